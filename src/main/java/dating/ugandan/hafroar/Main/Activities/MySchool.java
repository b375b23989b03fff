/*
 * Lets the user search for a school and choose one as their profile school. Each non-empty edit
 * schedules a search 800 ms later. callApiShowSchool posts the text with the country code to the
 * "MySchools" action and refills the list that SchoolAdapter displays, putting the typed text
 * first as a custom entry. Choosing an entry stores its name in preferences, in App and on the
 * server. The cross button clears the field and the server value, and it is visible only while the
 * field has text.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.SchoolAdapter;
import dating.ugandan.hafroar.Main.Helpers.AdapterClickListener;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.MySchoolModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySchool extends AppCompatActivity implements View.OnClickListener {
    EditText searchSchoolEt;
    TextView toolbarTitle,schoolTv;
    ProgressBar progressBar;
    ImageButton backButton;
    Context context;
    SchoolAdapter adapter;
    RecyclerView school;
    ImageView crossButton;

    /**
     * Shared with SchoolAdapter by reference, so callApiShowSchool changes it in place and then
     * notifies the adapter.
     */
    ArrayList<MySchoolModel> list= new ArrayList<>();

    RelativeLayout searchSchool_rl,universityRl;
    /**
     * Id of the last chosen entry. The entry built from typed text has no id set.
     */
    String selectedSchoolId;
    SharedPreference preference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_school);
        context=this;
        preference=new SharedPreference(this);
        toolbarTitle=findViewById(R.id.toolbarTitle);
        schoolTv=findViewById(R.id.schoolTv);
        searchSchoolEt=findViewById(R.id.searchSchool);
        progressBar=findViewById(R.id.progress_bar);
        crossButton=findViewById(R.id.crossButton);
        crossButton.setOnClickListener(this);

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            if (bundle.getString("school")!=null){
                schoolTv.setText(bundle.getString("school"));
            }

            // The cross button's visibility follows whether the field holds text.
            if (schoolTv.getText().toString().isEmpty()) crossButton.setVisibility(View.GONE);
            else crossButton.setVisibility(View.VISIBLE);

        }

        // App's stored school replaces whatever the "school" extra put in the field, so the field
        // ends up showing App's value.
        schoolTv.setText(App.getInstance().getSchool());
        if (schoolTv.getText().toString().isEmpty()) crossButton.setVisibility(View.GONE);
        else crossButton.setVisibility(View.VISIBLE);

        backButton=findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        searchSchool_rl=findViewById(R.id.searchSchool_rl);
        universityRl=findViewById(R.id.universityRl);
        universityRl.setOnClickListener(this);

        school=findViewById(R.id.rv_school);
        school.setLayoutManager(new LinearLayoutManager(this));
        school.setHasFixedSize(false);
         // The click handler fills the field with the chosen name, collapses the search panel and
         // saves the choice.
         adapter=new SchoolAdapter(this, list, new AdapterClickListener() {
            @Override
            public void onItemClick(int position, Object Obj, View view) {
                MySchoolModel model=(MySchoolModel)Obj;
                // Hides the keyboard first so the updated field is not covered.
                Library.hideSoftKeyboard(MySchool.this);
                selectedSchoolId=model.getId();

                schoolTv.setText(model.getSchoolName());
                schoolTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                crossButton.setVisibility(View.VISIBLE);

                searchSchool_rl.setVisibility(View.GONE);
                // The name is saved in three places: local preferences, App's in-memory value and
                // the server field "school".
                preference.saveString("school",model.getSchoolName());
                App.getInstance().setSchool(model.getSchoolName());

                Library.update(context, "school", model.getSchoolName());


            }

            @Override
            public void onLongItemClick(int position, Object Obj, View view) {

            }


        });
        school.setAdapter(adapter);

        searchSchoolEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }
            @Override
            public void afterTextChanged(Editable editable){

                // Each non-empty edit posts its own delayed search, and nothing cancels the
                // earlier ones. An empty field schedules nothing and leaves the last results on
                // screen.
                if (editable.length()>0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String code=editable.toString();
                            callApiShowSchool(code+"");
                        }
                    },800);
                }
            }
        });


        // The initial search uses empty text. Its reply is shown only if the field is still empty,
        // and in that case no typed entry is added.
        callApiShowSchool("");

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.crossButton) {
            // Clears only when the field shows something other than the "add university" prompt.
            if (!schoolTv.getText().toString().equals(getString(R.string.add_university))) {
                // Only the field and the server value are cleared here; preferences and App are
                // not touched.
                schoolTv.setText("");
                Library.update(context, "school", "");
                crossButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends s as "code" with action "search" and the user's country code, then rebuilds the shared
     * list from the reply's "data" array and refreshes the adapter. The progress bar is shown for
     * the request and hidden on any reply.
     */
    private void callApiShowSchool(String s) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject body = new JSONObject();
        try {
            body.put("code", s);
            body.put("actionn", "search");
            body.put("countrycode", Library.getCountryCodeLib(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(this, "https://www.dating-service.example/app/usd/v2/apiv4.php", "MySchools", body,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    // A reply for text that has since changed is stale; the newer search shows.
                    if (!s.equals(searchSchoolEt.getText().toString())) return;
                    // Cleared only after the staleness check, so a dropped reply leaves the
                    // current results in place.
                    list.clear();

                    try {
                        // When s is not empty, the typed text is passed through Library.Capitalize
                        // and offered first with the user's country flag. This lets the user
                        // choose a school the server does not list.
                        if (!s.isEmpty()) {
                            MySchoolModel mySchoolModel= new MySchoolModel();
                            mySchoolModel.setSchoolName(Library.Capitalize(s));
                            // The flag file name is the lower-cased country code followed by
                            // ".png".
                            mySchoolModel.setFlag("https://www.dating-service.example/app/flags-medium/"+Library.getCountryCodeLib(this).toLowerCase()+".png");
                            list.add(mySchoolModel);
                        }
                        JSONObject object= new JSONObject(response);
                        JSONArray data =object.getJSONArray("data");
                        for(int i=0;i<data.length();i++){
                            MySchoolModel model= new MySchoolModel();
                            JSONObject data1= data.getJSONObject(i);
                            model.setId(data1.getString("id"));
                            // The server's flag value is appended to the same base path used for
                            // the typed entry.
                            model.setFlag("https://www.dating-service.example/app/flags-medium/"+data1.getString("flag"));
                            model.setSchoolName(data1.getString("name"));
                            model.setCountryId(data1.getString("country"));
                            // The url field also takes the school name.
                            model.setUrl(data1.getString("name"));
                           list.add(model);
                        }

                        adapter.notifyDataSetChanged();



                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);

                        e.printStackTrace();
                    }

                });
    }
}
