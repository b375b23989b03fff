/*
 * Shows a vertical list of countries fetched from the app's API when the screen opens. onCreate
 * binds the list and the back button, sets the layout manager, then calls callApiCountries. The
 * reply callback turns each entry into a CountryModel holding its ISO code and a flag image URL,
 * and hands the finished list to a new CountriesAdapter. Nothing is cached, so each creation of
 * the screen makes a fresh request.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.CountriesAdapter;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Models.CountryModel;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class Countries extends AppCompatActivity {

    public static Countries ma;
    Boolean is_from_tab = false;

    private List<CountryModel> listItems;
    private RecyclerView myLikes;
    private CountriesAdapter adapterr;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        myLikes = findViewById(R.id.messages);
        imgBack = findViewById(R.id.imgBack);
        listItems = new ArrayList<>();

        // View click listeners
        imgBack.setOnClickListener(view -> finish());

        // RecyclerView's
        myLikes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        myLikes.setFocusable(false);

        // The request starts only after the layout manager is set, so the adapter that the reply
        // installs can lay out rows at once.
        callApiCountries();
    }

    /**
     * Sends the account email with the "getCountries" action. The list is built only when the
     * reply parses and has "data"; a reply that does not parse shows an error notice.
     */
    private void callApiCountries() {
        String myAccEmail = Library.MyAccEmail(this);
        JSONObject json = new JSONObject();
        try {
            json.put("email", myAccEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Libs.showLoader(this, true, true);
        ApiRequests.callApi(this, "https://www.dating-api.example/app/usd/v2/apiv4.php", "getCountries", json, response -> {
            // The loader closes before parsing starts, so it is gone on every reply path, a parse
            // failure included.
            Libs.cancelLoader();
            Library.log("homerespmylikes", response);
            try {
                JSONObject objectData = new JSONObject(response);

                if (objectData.has("data")) {
                    JSONArray array = objectData.getJSONArray("data");
                    ArrayList<CountryModel> countries = new ArrayList<>();
                    // Each entry needs both "iso2" and "emoji". A missing key throws, and the
                    // catch shows the error notice. No partial list appears, because the adapter
                    // is set only after the loop ends.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.getJSONObject(i);
                        CountryModel countryModel = new CountryModel();
                        countryModel.setIso2(child.getString("iso2"));
                        // The flag is stored as a full image URL. For example, an "emoji" value of
                        // ug.png becomes the flags-medium base followed by ug.png.
                        countryModel.setEmoji("https://www.dating-api.example/app/flags-medium/" + child.getString("emoji"));
                        countries.add(countryModel);
                    }
                    // A new adapter replaces any earlier one, so the list shows only the last
                    // reply that parsed.
                    adapterr = new CountriesAdapter(countries, this);
                    myLikes.setAdapter(adapterr);
                }
            } catch (Exception e) {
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
        super.onResume();
    }


}
