/*
 * Shows the accounts that visited the signed-in user's profile. onCreate wires the back button and
 * a vertical list, then LikedMeImgs posts the stored account email to the getVisitors action. It
 * turns the myVisitors array of the reply into UserModel entries and hands them to a new
 * MyVisitorsAdapter. The loader is shown before the request and closed when the reply arrives.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Adapters.MyVisitorsAdapter;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Models.Model;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class ProfileVisitors extends AppCompatActivity {

    private RecyclerView myLikes;
    private MyVisitorsAdapter adapterr;
    private List<Model> listItems;
    private ImageView imgBack;
    public static ProfileVisitors ma;
    Boolean is_from_tab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitors);


        myLikes = findViewById(R.id.messages);
        imgBack = findViewById(R.id.imgBack);

        listItems = new ArrayList<>();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myLikes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        myLikes.setFocusable(false);

        // The fetch runs from onCreate alone, so the list is loaded again only when the activity
        // is created again.
        LikedMeImgs();
    }

    private void LikedMeImgs() {
        // The account email is the only key the server gets for finding this user's visitors.
        String myAcc = Library.MyAccEmail(ProfileVisitors.this);
        JSONObject params = new JSONObject();
        try {
            params.put("email", myAcc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Libs.showLoader(ProfileVisitors.this, true, true);
        ApiRequests.callApi(ProfileVisitors.this, "https://www.app-backend.example/api/usd/v2/apiv4.php",
                "getVisitors", params, resp -> {
                    // The loader is closed before parsing, so a bad reply still dismisses it
                    // before the toast appears.
                    Libs.cancelLoader();
                    Library.log("homerespmylikes", resp);

                    try {
                        JSONObject jsonObject = new JSONObject(resp);

                        // A reply without myVisitors sets no adapter and shows no notice, so the
                        // list stays blank.
                        if (jsonObject.has("myVisitors")) {
                            JSONArray arr = jsonObject.getJSONArray("myVisitors");
                            ArrayList<UserModel> users = new ArrayList<>();
                            // Every entry must have username, email, id, image1 and timest. One
                            // missing field throws, and the catch below then drops the whole list
                            // and shows an error notice.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                UserModel accmodel = new UserModel();
                                accmodel.setFirst_name(obj.getString("username"));
                                // The visitor's email is stored through setFb_id and the username
                                // through setFirst_name; anything reading these models must look
                                // in those fields.
                                accmodel.setFb_id(obj.getString("email"));
                                accmodel.setId(obj.getString("id"));
                                accmodel.setImage1(obj.getString("image1"));
                                accmodel.setTimest(obj.getString("timest"));
                                users.add(accmodel);
                            }
                            // A new adapter replaces any earlier one instead of updating it in
                            // place.
                            adapterr = new MyVisitorsAdapter(users, ProfileVisitors.this);
                            myLikes.setAdapter(adapterr);
                        }
                    } catch (Exception e) {
                        // Catches any exception, not only JSON errors, and shows a generic error
                        // toast; no partial list is set.
                        Toasty.error(this, getString(R.string.something_wrong)).show();
                    }

                });
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        // Only calls super; no refresh happens on resume either.
        super.onResume();
    }
}
