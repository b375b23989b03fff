/*
 * Shows, in a two-column grid, the users the server lists under "myLikes" for the signed-in
 * account's email. onCreate wires the views, starts the request through LikedMeImgs, and hides the
 * upgrade button for premium users; otherwise that button opens the premium purchase screen. The
 * bouncing loader drawable runs between onResume and onStop, and the progress bar is hidden once a
 * reply arrives. The static field ma holds the instance most recently created.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thonsi.android.spinkit.style.ThreeBounce;

import dating.ugandan.hafroar.Main.Adapters.MyLikesAdapter;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class LikesMe extends ActivityBase{
    /**
     * Visible until the first reply. LikedMeImgs hides it but never shows it again.
     */
    private ProgressBar idPBLoading;
    private RecyclerView myLikes;
    private LinearLayout noLikes;
    Button btnSeeLikes;
    /**
     * Set to this in onCreate; the shown code never clears it.
     */
    public static LikesMe ma;

    private MyLikesAdapter adapterr;
    /**
     * Backing list for the grid. It is cleared at the start of each LikedMeImgs call and refilled
     * from the reply.
     */
    ArrayList<UserModel> listusers;
    private RelativeLayout action_bar;

    private ThreeBounce doubleBounce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likes_fragment);

        ma = this;
        listusers = new ArrayList<>();

        myLikes = findViewById(R.id.myLikes);
        btnSeeLikes = findViewById(R.id.btnSeeLikes);
        noLikes = findViewById(R.id.noLikes);
        idPBLoading = findViewById(R.id.idPBLoading);
        action_bar=findViewById(R.id.action_bar);
        doubleBounce = new ThreeBounce();
        // The 100 by 100 bounds size the drawable, and its colour is entry 7 of the shared
        // palette.
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        idPBLoading.setIndeterminateDrawable(doubleBounce);
        // Two columns, scrolling vertically, not reversed.
        myLikes.setLayoutManager(new GridLayoutManager(LikesMe.this,2, GridLayoutManager.VERTICAL,false));
        myLikes.setFocusable(false);

        // Runs before the premium check below, so the request goes out for premium and non-premium
        // users alike.
        LikedMeImgs();

        btnSeeLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Library.openActivity(LikesMe.this, InAppPremium.class);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // if user has already premium we don't display the button
        if (App.getInstance().getPremium()){

            btnSeeLikes.setVisibility(View.GONE);

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pauses the animation while the screen is hidden; onResume restarts it.
        doubleBounce.stop();
    }

    /**
     * Posts the account email to the "getLikes" action and rebuilds the grid from the reply. Each
     * "myLikes" entry becomes a UserModel with username, email (stored as the fb id), id and
     * image1. A missing key throws and falls through to the error toast. A reply without "myLikes"
     * leaves the grid and the empty message as they were. Each successful reply sets a new adapter
     * instead of notifying the old one.
     */
    public void LikedMeImgs(){

        // The list is cleared before the request is sent, so it stays empty until the reply
        // arrives.
        listusers.clear();


        String email = Library.MyAccEmail(LikesMe.this);

        JSONObject body = new JSONObject();

        try {
            body.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(this, "https://www.dating-service.example/app/usd/v2/apiv4.php", "getLikes", body,
                response -> {


                    Library.log("homerespmylikes", response);
                    // Hidden on every reply, including one that later fails to parse.
                    idPBLoading.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject= new JSONObject(response);

                        if(jsonObject.has("myLikes")) {

                            JSONArray array = jsonObject.getJSONArray("myLikes");
                            for (int i = 0; i < array.length(); i++) {


                                JSONObject object = array.getJSONObject(i);
                                UserModel user = new UserModel();

                                user.setFirst_name(object.getString("username"));
                                user.setFb_id(object.getString("email"));
                                user.setId(object.getString("id"));
                                 user.setImage1(object.getString("image1"));


                                listusers.add(user);
                            }
                            // An empty array shows the no-likes layout; an array of three entries
                            // hides it.
                            if(listusers.size()<1){
                                noLikes.setVisibility(View.VISIBLE);
                            }else {
                                noLikes.setVisibility(View.GONE);
                            }

                            adapterr = new MyLikesAdapter(listusers,this );
                            myLikes.setAdapter(adapterr);
                        }
                    } catch (Exception e) {
                        // Any parse failure or missing field lands here. Users added before the
                        // failure stay in listusers, but no adapter is set on this pass.
                        Toasty.error(this, getString(R.string.something_wrong)).show();

                    }

                });
    }
    @Override
    public void onResume() {
        super.onResume();
        doubleBounce.start();
    }
}
