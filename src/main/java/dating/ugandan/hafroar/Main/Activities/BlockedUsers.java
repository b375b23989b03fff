/*
 * Fetches the signed-in account's blocked users from the server and shows them in a vertical list.
 * onCreate wires the header and the list, then calls callApiGetBlocked. That method's response
 * callback parses the "myBlocks" array into UserModel entries and installs a new BlockedAdapter
 * over them. The list stays blank until that callback runs, and a response that fails to parse
 * shows an error toast instead.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.BlockedAdapter;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Models.Model;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class BlockedUsers extends AppCompatActivity {

    private RecyclerView myBlocks;
    private BlockedAdapter adapterr;
    private List<Model> listItems;
    private ImageView imgBack;
    private TextView titleTxt;
    Boolean is_from_tab = false;

    public static BlockedUsers ma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The visitors layout is reused for this screen; only the title text changes, set from the
        // blocked_users string below.
        setContentView(R.layout.activity_visitors);

        myBlocks = findViewById(R.id.messages);
        imgBack = findViewById(R.id.imgBack);
        titleTxt = findViewById(R.id.titleTxt);
        listItems = new ArrayList<>();

        titleTxt.setText(getString(R.string.blocked_users));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myBlocks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myBlocks.setFocusable(false);

        callApiGetBlocked();
    }

    private void callApiGetBlocked() {

        // The account email is the only field put in the request body; a JSONException from put is
        // printed and the call still goes out.
        String email = Library.MyAccEmail(this);

        JSONObject postData = new JSONObject();
        try {
            postData.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Libs.showLoader(this, true, true);
        ApiRequests.callApi(this,
                "https://www.datingapp.example/api/usd/v2/apiv4.php",
                "getBlocked",
                postData, response -> {

                    // The loader is dismissed before parsing, so it closes whether the parsing
                    // below succeeds or throws.
                    Libs.cancelLoader();

                    Library.log("homerespmylikes", response);

                    try {

                        JSONObject resObj = new JSONObject(response);

                        // Without a "myBlocks" key no adapter is set, the list stays blank and no
                        // toast is shown.
                        if (resObj.has("myBlocks")) {

                            JSONArray mMyBlocks = resObj.getJSONArray("myBlocks");
                            ArrayList<UserModel> mSuggestionsList = new ArrayList<UserModel>();

                            for (int b = 0; b < mMyBlocks.length(); b++) {

                                // Each entry must hold all five string fields; getString throws on
                                // a missing one, and the outer catch then drops the whole list,
                                // not just that entry. The username goes into first_name and the
                                // email into fb_id, which is how BlockedAdapter receives them.
                                JSONObject dataObj = mMyBlocks.getJSONObject(b);

                                UserModel earnModel = new UserModel();
                                earnModel.setFirst_name(dataObj.getString("username"));
                                earnModel.setFb_id(dataObj.getString("email"));
                                earnModel.setId(dataObj.getString("id"));
                                earnModel.setImage1(dataObj.getString("image1"));
                                earnModel.setTimest(dataObj.getString("timest"));

                                mSuggestionsList.add(earnModel);

                            }

                            // A new adapter is built over the freshly parsed list on each
                            // successful response.
                            adapterr = new BlockedAdapter(mSuggestionsList, this);
                            myBlocks.setAdapter(adapterr);


                        }

                    } catch (Exception ex) {
                        Toasty.error(this, getString(R.string.something_wrong)).show();

                    }

                }
        );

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
