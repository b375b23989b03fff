/*
 * Screen that lists the signed-in user's activity entries fetched from the server. A shimmer
 * placeholder is shown until the response arrives. callApiActivities posts the account email,
 * parses the "myActs" array into UserModel rows in listusers and attaches a new ActivitiesAdapter
 * on each response. Selection uses an ActionMode whose state is shared by MultiSelect, SelectAll,
 * multi_select and the callback: dataSelected, isMultiSelect and actionMode. onResume reloads only
 * when Constant.reloadActs has been set, and onCreate clears that flag before its own first load.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import dating.ugandan.hafroar.Main.Adapters.ActivitiesAdapter;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities extends AppCompatActivity {

    private RecyclerView myLikes;
    /**
     * Static reference to the most recently created instance, assigned in onCreate so other
     * classes can reach this screen.
     */
    public static Activities ma;
    private ImageView imgBack;
    private ShimmerFrameLayout mShimmerViewContainer;
    private ArrayList<UserModel> listusers;
    private ActivitiesAdapter adapterr;
    Menu contextMenu;
    /**
     * Selected rows, matched through contains and remove, so UserModel equality decides what
     * counts as the same row.
     */
    ArrayList<UserModel> dataSelected = new ArrayList<>();
    boolean isMultiSelect = false;
    ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activities);

        ma = this;

        myLikes = findViewById(R.id.messages);
        imgBack = findViewById(R.id.imgBack);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();
        myLikes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myLikes.setFocusable(false);
        listusers = new ArrayList<>();


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This first load is fresh, so onResume must not load (and append) it a second time.
        Constant.reloadActs = false;
        callApiActivities();
    }

    /**
     * Toggles select-all. The first call enters selection mode with an empty selection and starts
     * the action mode once. If every row is already selected, the selection is cleared and the
     * mode finished; otherwise every row is selected. Example: 3 rows with 1 selected gives 3
     * selected, and a second call clears them. With no rows, 0 equals 0, so the mode finishes at
     * once.
     */
    public void MultiSelect() {
        if (!isMultiSelect) {
            dataSelected = new ArrayList<>();
            isMultiSelect = true;

            if (actionMode == null) {
                actionMode = startActionMode(mActionModeCallback);
            }
        }
        if(dataSelected.size() == listusers.size()){
           dataSelected.clear();
            if (actionMode != null) {
                actionMode.finish();
            }
            isMultiSelect = false;
            refreshAdapter();
        } else {
            for (int i = 0; i < listusers.size(); i++) {
                SelectAll(i);
            }
        }
    }

    public void SelectAll(int i) {
        if (actionMode != null) {
            // Removing before adding keeps each user in the selection exactly once. The title and
            // the adapter are refreshed once per row.
            if (dataSelected.contains(listusers.get(i))) {
                dataSelected.remove(listusers.get(i));
            }
            dataSelected.add(listusers.get(i));
            if (dataSelected.size() > 0)
                actionMode.setTitle("" + dataSelected.size() + " Selected");
            else
                actionMode.setTitle("");
            refreshAdapter();
        }
    }

     public void multi_select(int i) {
        if (actionMode != null) {
            // Toggles a single row. The call does nothing unless the action mode is active.
            if (dataSelected.contains(listusers.get(i)))
                dataSelected.remove(listusers.get(i));
            else
                dataSelected.add(listusers.get(i));

            if (dataSelected.size() > 0)
                actionMode.setTitle("" + dataSelected.size() + " Selected");
            else
                actionMode.setTitle("");

            refreshAdapter();

        }
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_select, menu);
            // The inflated menu is kept in contextMenu for later access.
            contextMenu = menu;
            return true;
        }

        // the user selected a menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.action_shared:
                    MultiSelect();
                    return true;

                case R.id.action_save:
                    // The loop body is empty, so this item only refreshes the list and closes the
                    // action mode.
                    for (int i = 0; i < dataSelected.size(); i++) {
                    }
                    adapterr.notifyDataSetChanged();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    return true;

                default:
                    return false;
            }
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including through actionMode.finish(), and resets all
            // selection state so the next MultiSelect starts fresh.
            actionMode = null;
            isMultiSelect = false;
            dataSelected = new ArrayList<>();
            refreshAdapter();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };

    private androidx.appcompat.view.ActionMode mActionMode;

        public void refreshActs(){
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        // A non-empty list means a response has already created adapterr, so notifying it here is
        // guarded by the size check.
        if (listusers.size()>0){
            listusers.clear();
            adapterr.notifyDataSetChanged();
        }
        callApiActivities();
    }

    public void refreshAdapter(){
        // Depends on adapterr, which exists only after the first response has been parsed.
        adapterr.notifyDataSetChanged();
    }


    //****** CALL API ACTIVITIES *******//
    private void callApiActivities() {
        // Clearing first keeps a repeated call from appending the same rows twice.
        listusers.clear();

        String s = Library.MyAccEmail(this);
        JSONObject jsonObjectParser = new JSONObject();

        try {
            jsonObjectParser.put("email", s);
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        // The request sends only the account email, under the action name "getActivities".
        ApiRequests.callApi(this, "https://www.api.example/app/usd/v2/apiv4.php", "getActivities", jsonObjectParser, response -> {
            try {
                // The shimmer is hidden before parsing, so it goes away even when the response
                // cannot be parsed.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("myActs")) {
                        JSONArray ja = obj.getJSONArray("myActs");
                        for (int i = 0; i < ja.length(); i++) {
                            // A missing key in any entry throws JSONException, which ends the
                            // loop. The rows added so far stay in listusers, but no new adapter is
                            // attached. A response without "myActs" leaves the list as it is.
                            JSONObject jo = ja.getJSONObject(i);

                            //set data in model
                            UserModel cu = new UserModel();
                            cu.setFirst_name(jo.getString("username"));
                            cu.setFb_id(jo.getString("email"));
                            cu.setId(jo.getString("id"));
                            cu.setImage1(jo.getString("image1"));
                            cu.setTimest(jo.getString("timest"));
                            cu.setAid(jo.getString("aid"));
                            cu.setType(jo.getString("type"));
                            listusers.add(cu);
                        }
                        // A fresh adapter is built over the same listusers instance on each
                        // successful response.
                        adapterr = new ActivitiesAdapter(listusers, this);
                        myLikes.setAdapter(adapterr);
                    }
                } catch (JSONException e) {
                }
            } catch (Exception e) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen sets reloadActs to ask for a fresh list. adapterr may still be null here
        // if no response has arrived yet. The flag is cleared after the request starts, so the
        // next resume does not reload again.
        if (Constant.reloadActs) {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmerAnimation();
            listusers.clear();
            if (adapterr != null) adapterr.notifyDataSetChanged();
            callApiActivities();
            Constant.reloadActs = false;
        }
    }
}
