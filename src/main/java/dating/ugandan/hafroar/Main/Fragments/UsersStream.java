/*
 * Shows a paged grid of user profiles loaded by POST requests and keeps it in step with blocked
 * users, filter changes and grid-size changes. onCreateView builds the views and registers a
 * broadcast receiver, then starts the first load through callData, which needs a profile image
 * before encountersGv posts a request. Each response appends rows to encountersLists and ends in
 * loadingComplete, which rebinds the adapter. paginationIndex and isOver are shared state:
 * ReloadUsers resets them to page 1 and not over, the endless scroll listener advances the page,
 * and an empty page sets isOver. A second scroll listener collapses or expands the mood button as
 * the scroll direction changes.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.thonsi.android.spinkit.style.ThreeBounce;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.EnableLocation;
import dating.ugandan.hafroar.Main.Adapters.ItemOffsetDecoration;
import dating.ugandan.hafroar.Main.Adapters.UsersStreamAdapter;
import dating.ugandan.hafroar.Main.Dialogs.DialogGrid;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Interfaces.RvOnClickListener;
import dating.ugandan.hafroar.Main.Models.StreamList;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.CustomRequest;
import dating.ugandan.hafroar.Main.services.EndlessRecyclerViewScrollListener;
import dating.ugandan.hafroar.Main.services.Method;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersStream extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DialogFilter.OnDismissListener {

    /**
     * Set to this in every onCreateView, so it points at the most recently created instance;
     * nothing in this class clears it.
     */
    public static UsersStream ma;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, so each add, clear or removal here must be
     * followed by an adapter notification for the grid to match.
     */
    private List<StreamList> encountersLists;
    private RelativeLayout apiError, addImage, filterRL;
    private LinearLayout locatedFL, moodBtn;
    private CardView btnError, btnContinue, cardView, btnGlobal, btnAddImg;
    private ImageView icon_filter, icon_grid;
    private TextView moodTxt, moods;
    private Method method;
    private SharedPreference preference;
    private String defaultGender, dfltCtry;
    /**
     * Together with isScrollingUp, holds the last detected direction so the hide and show
     * animations run once per change of direction and not on every scroll event.
     */
    private boolean isScrollingDown;
    private boolean isScrollingUp;
    private UsersStreamAdapter streamAdapter;
    private LayoutAnimationController animation;
    /**
     * Once true, onLoadMore only hides the adapter header and requests no more pages; only
     * ReloadUsers sets it back to false.
     */
    private Boolean isOver = false;
    private ThreeBounce doubleBounce;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * One-based page number sent as the "page" field; onLoadMore increments it before each extra
     * request and ReloadUsers resets it to 1.
     */
    private int paginationIndex = 1;
    /**
     * Item count of the latest response; reset to 0 at the start of each response, so a reply
     * without "items" leaves it at 0.
     */
    private int arrayLength = 0;
    GridLayoutManager gridLayoutManager;
    //This is the scroll threshold which is used to differentiate the small and large scrolls of the
    //recyclerview.
    final int SCROLL_THRESHOLD = 150;
    //This is used in the scrollListener of the recyclerview.
    private int previousScrollY = 0;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * BroadcastReceivers Declaration
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with the "UsersStream" action reach here; the "activity" extra picks
            // the task, and "removeUser" drops the row whose email matches the "email" extra. Any
            // exception is caught and ignored.
            try {
                if (intent.getExtras() != null) {
                    // The "" default keeps the switch from getting null, which would throw; a
                    // missing extra matches no case and does nothing.
                    String task = intent.getExtras().getString("activity", "");
                    switch (task) {
                        case "removeUser":
                            String email = intent.getStringExtra("email");
                            removeUserFlow(email);
                            break;
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    public UsersStream() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_encounters, container, false);
        ma = this;

        encountersLists = new ArrayList<>();
        preference = new SharedPreference(getActivity());

        // The receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("UsersStream");
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(messageReceiver, filter);
        }

        method = new Method(getActivity());
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = rootView.findViewById(R.id.progressBar_book_fragment);
        cardView = rootView.findViewById(R.id.cardView_book_fragment);
        recyclerView = rootView.findViewById(R.id.recyclerView_book_fragment);
        icon_filter = rootView.findViewById(R.id.icon_filter);
        icon_grid = rootView.findViewById(R.id.icon_grid);
        moodTxt = rootView.findViewById(R.id.moodTxt);
        moodBtn = rootView.findViewById(R.id.moodBtn);
        moods = rootView.findViewById(R.id.moods);
        filterRL = rootView.findViewById(R.id.filterUsers);
        btnGlobal = rootView.findViewById(R.id.btnGlobal);
        btnAddImg = rootView.findViewById(R.id.btnAddImg);
        addImage = rootView.findViewById(R.id.addImage);
        apiError = rootView.findViewById(R.id.apiError);
        btnError = rootView.findViewById(R.id.btnError);
        locatedFL = rootView.findViewById(R.id.locatedFL);
        btnContinue = rootView.findViewById(R.id.btnContinue);

        // Indeterminate drawable for the progress bar, 100 by 100 px; onResume starts it and
        // onStop stops it.
        doubleBounce = new ThreeBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        progressBar.setIndeterminateDrawable(doubleBounce);

        String[] moodsArray = new String[]{"Craving coffee","Feeling flirty","Looking for love","Thinking long-term","Make me laugh","Ready to eat","Seeking positive vibes","Message me","Let's grab a drink","Ask me anything"};
        // Math.random() is in [0, 1), so times 10 and truncated gives 0 to 9, one index per entry;
        // for example 0.57 gives 5, "Ready to eat". Adding entries requires changing the 10.
        String moodsTxt = moodsArray[ (int) (Math.random() * 10)];
        moodTxt.setText(Library.moods(moodsTxt));

        // Hidden at first; encountersGv shows it only while encountersLists is empty.
        progressBar.setVisibility(View.GONE);

        btnAddImg.setOnClickListener(v -> {
            // onResume sees this flag after EditProfile closes, calls ReloadUsers and clears it,
            // so a newly added image lets loading start.
            Constant.reloadBooks = true;
            Libs.openActivity(getActivity(), EditProfile.class);
        });

        moodBtn.setOnClickListener(view -> openMoodBSD("open"));
        icon_filter.setOnClickListener(view -> openFilterBSD("encounters"));
        icon_grid.setOnClickListener(view -> openGridBSD());
        btnGlobal.setOnClickListener(v -> openFilterBSD("encounters"));
        // Retrying hides the error panel and restarts paging from page 1.
        btnError.setOnClickListener(view -> {
            apiError.setVisibility(View.GONE);
            ReloadUsers();
        });
        btnContinue.setOnClickListener(view -> startActivity(new Intent(getActivity(), EnableLocation.class)));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_dec);
        recyclerView.addItemDecoration(itemDecoration);

        // Span count equals the stored grid setting; ReloadGrid updates it when that setting
        // changes.
        gridLayoutManager = new GridLayoutManager(getActivity(),App.getInstance().getGrid());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 0 or 2 take the whole row. Other rows are sized from the grid
                // setting; because the span count equals that setting, grid 2 gives 2/2 = 1 (two
                // cards per row) and grid 3 gives 3/3 = 1 (three per row), while grid 1 gives one
                // full-width card.
                int viewType = streamAdapter.getItemViewType(position);
                if (viewType == 2 || viewType == 0) {
                    return gridLayoutManager.getSpanCount();
                }else {
                    int grid = App.getInstance().getGrid();
                    if (grid == 1) {
                        return gridLayoutManager.getSpanCount();
                    }else if (grid == 2) {
                        return gridLayoutManager.getSpanCount() / 2;
                    }else if (grid == 3) {
                        return gridLayoutManager.getSpanCount()/3;
                    }else {
                        return 1;
                    }
                }
            }

        });

        recyclerView.setLayoutManager(gridLayoutManager);
        streamAdapter = new UsersStreamAdapter(getActivity(), encountersLists);
        recyclerView.setAdapter(streamAdapter);
        streamAdapter.setOnItemClickListener(new RvOnClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        // The Nearby filter needs a stored latitude and longitude; without both, only the location
        // prompt is shown and no request is sent. Any other filter loads immediately.
        String filterPrefs = preference.getMyString("filterU");
        if (filterPrefs.equals("Nearby")) {
            if (!App.getInstance().getLat().isEmpty() && !App.getInstance().getLng().isEmpty()) {
                locatedFL.setVisibility(View.GONE);
                callData();
            }else {
                locatedFL.setVisibility(View.VISIBLE);
            }
        }else {
            locatedFL.setVisibility(View.GONE);
            callData();
        }
        // Paging follows paginationIndex, not the page argument. After a 1000 ms delay, users who
        // are neither premium nor free load pages up to App.getPages(); for example with 3 pages,
        // pages 2 and 3 load, and the next call hides the header and shows the premium row.
        // Premium or free users stop after page 6.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    new Handler().postDelayed(() -> {
                        if (!App.getInstance().getPremium() && !App.getInstance().getIsFree()) {
                            if (paginationIndex < App.getInstance().getPages()) {
                                paginationIndex++;
                                callData();
                            } else {
                                streamAdapter.hideHeader();
                                streamAdapter.showPremium();
                            }
                        }else {
                            if (paginationIndex < 6) {
                                paginationIndex++;
                                callData();
                            } else {
                                streamAdapter.hideHeader();
                            }
                        }
                    }, 1000);
                }else {
                    streamAdapter.hideHeader();
                }
            }
        });
        // computeVerticalScrollOffset is the absolute offset in px. previousScrollY only moves
        // once the offset has changed by more than 150, so small moves add up. Example: previous 0
        // and offset 200 means a downward scroll, so the mood label hides and previous becomes
        // 200. An offset of 120 changes nothing. An offset of 40 differs by 160, so it counts as
        // an upward scroll and the label shows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                //Check for scroll down
                if (scrollY - previousScrollY > SCROLL_THRESHOLD) {
                    //Scrolling down
                    if (!isScrollingDown) {
                        isScrollingDown = true;
                        isScrollingUp = false;
                        hideTextViewMoods();
                    }
                }
                if (previousScrollY - scrollY > SCROLL_THRESHOLD) {
                    //Scrolling up
                    if (!isScrollingUp) {
                        isScrollingUp = true;
                        isScrollingDown = false;
                        showTextViewMoods();
                    }
                }
                if (Math.abs(scrollY - previousScrollY) > SCROLL_THRESHOLD) {
                    previousScrollY = scrollY;
                }
            }
        });

        Library.UsersBlocked(getActivity());

        return rootView;
    }

    @Override
    public void onDialogDismissed(boolean isPaid) {
        // Called back through DialogFilter.OnDismissListener. It only shows a toast with the flag
        // appended, such as "Dialog dismissedtrue", and does not reload.
        Toast.makeText(getActivity(), "Dialog dismissed" + isPaid, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method is used to remove the user with the given email from the stream.
     */
    public void removeUserFlow(String email) {
        // Looks up the adapter position by email and removes that position; this does nothing
        // before the adapter exists.
        if (streamAdapter != null) {
            int result = streamAdapter.getPosition(email);
            streamAdapter.removeAt(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; that and a null activity are ignored so onDestroy finishes.
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            // Ignore this exception
        }
    }

    private void hideTextViewMoods() {
        // Shrinks the button from its current width to the mood text width plus 12 px over 1000
        // ms. Each frame writes the width to the layout params and calls requestLayout so the
        // parent measures the button again.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(moodBtn.getWidth(), moodTxt.getWidth() + 12);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                moodBtn.getLayoutParams().width = value; // Set the new width
                moodBtn.requestLayout();
            }
        });
        valueAnimator.setDuration(1000); // Set animation duration

        // The "Moods" label starts its slide-out animation and is set to GONE in the same step.
        Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_from_left);
        moods.startAnimation(hideAnimation);
        moods.setVisibility(View.GONE);

        valueAnimator.start(); // Start the animation
    }

    private void showTextViewMoods() {
        // Set the target width based on the content of the TextView
        int paddingStart = (int) moodTxt.getTextSize();
        int paddingEndMoods = (int) getResources().getDimension(R.dimen.mood_btn_margin);
        int newWidth = moodTxt.getWidth() + paddingStart + (paddingEndMoods*2);
        // Set the animation to the calculated width
        ValueAnimator valueAnimator = ValueAnimator.ofInt(moodBtn.getWidth(), newWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                moodBtn.getLayoutParams().width = value; // Set the new width
                moodBtn.requestLayout();
            }
        });
        valueAnimator.setDuration(1000); // Set animation duration

        Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_right);
        moods.startAnimation(showAnimation);
        moods.setVisibility(View.VISIBLE);
        // The label text is set again each time it reappears.
        moods.setText("Moods");

        valueAnimator.start(); // Start the animation
    }

    @Override
    public void onRefresh() {
        // An empty list always reloads. Once rows exist, only premium users can reload; for others
        // the spinner is just stopped and the list stays as it is.
        if (encountersLists.size() < 1) {
            mSwipeRefreshLayout.setRefreshing(true);
            ReloadUsers();
        } else {
            if (App.getInstance().getPremium()) {
                mSwipeRefreshLayout.setRefreshing(true);
                ReloadUsers();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with doubleBounce.stop() in onStop, so the spinner animates only while the
        // fragment is visible.
        doubleBounce.start();
        // Set before opening EditProfile; it is cleared after one reload so later resumes do not
        // reload again.
        if(Constant.reloadBooks){
            ReloadUsers();
            Constant.reloadBooks = false;
        }
        Library.UsersBlocked(getActivity());
        try {
            // Users blocked while this screen was away are removed. For each row whose id is now
            // stored in the preferences, its adapter position is found by email and removed. Any
            // exception is ignored.
            if (encountersLists != null && !encountersLists.isEmpty()) {
                for (int index = 0; index < encountersLists.size(); index++) {
                    StreamList streamItem = encountersLists.get(index);
                    if (preference.containsValue(streamItem.getId())) {
                        removeUser(streamAdapter.getPosition(streamItem.getEmail()));
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * This method loads the users if the profile has an image,
     * otherwise the 'Add Image' prompt is shown.
     */
    public void callData() {
        // Skips all work when the fragment is not attached, because this runs from delayed
        // handlers and callbacks too.
        if (isAdded()) {
            // With no first profile image, no request is sent; spinners stop and the Add Image
            // prompt appears.
            if (App.getInstance().getImage1().isEmpty()) {
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
            } else {
                addImage.setVisibility(View.GONE);
                apiError.setVisibility(View.GONE);
                encountersGv();
            }
        }
    }

    /**
     * This method is used to switch between grid views.
     */
    public void ReloadGrid() {
        // Applies the current grid setting as the span count. The full rebind makes the span
        // lookup size each row with the new count.
        gridLayoutManager.setSpanCount(App.getInstance().getGrid());
        recyclerView.requestLayout();
        streamAdapter.notifyDataSetChanged();
    }

    /**
     * This method is used to reset the pagination and reload the users.
     */
    public void ReloadUsers() {
        try {
            // Both branches reset paging the same way: isOver false, page 1, no kept end of the
            // list, and the list cleared before callData. A Nearby filter without a stored location
            // only shows the location prompt and ends the refresh spinner.
            String filterPrefs = preference.getMyString("filterU");
            if (filterPrefs.equals("Nearby")) {
                if (!App.getInstance().getLat().isEmpty() && !App.getInstance().getLng().isEmpty()) {
                    locatedFL.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    apiError.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    isOver = false;
                    paginationIndex = 1;
                    streamAdapter.clearEnd();
                    // The list is cleared, cached views are discarded and the adapter is told, all
                    // before callData, so page 1 starts from an empty grid.
                    if (encountersLists.size() > 0) {
                        encountersLists.clear();
                        recyclerView.getRecycledViewPool().clear();
                        streamAdapter.notifyDataSetChanged();
                    }
                    callData();
                    recyclerView.requestLayout();
                    recyclerView.invalidate();
                }else {
                    locatedFL.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }else {
                locatedFL.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                apiError.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                isOver = false;
                paginationIndex = 1;
                streamAdapter.clearEnd();
                if (encountersLists.size() > 0) {
                    encountersLists.clear();
                    recyclerView.getRecycledViewPool().clear();
                    streamAdapter.notifyDataSetChanged();
                }
                callData();
                recyclerView.requestLayout();
                recyclerView.invalidate();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to show that no more records are available.
     */
    private void dataAvailable(boolean available) {
        // true shows filterRL and false hides it; loadingComplete passes true only when
        // encountersLists is empty.
        if (available) {
            filterRL.setVisibility(View.VISIBLE);
        } else {
            filterRL.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to load and refresh the encounters users.
     */
    public void encountersGv() {
        if (getActivity() != null) {
            // The large spinner is shown only before the first rows arrive; later pages load
            // without it.
            if (encountersLists.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Volley calls both listeners on the main thread, so they may touch views directly.
            CustomRequest request = new CustomRequest(Request.Method.POST, "https://api.dating-app.example/usd/v2/encv5.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Spinners and the error panel are reset before the attachment check, on any
                    // response.
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    apiError.setVisibility(View.GONE);
                    if (isAdded() && getActivity() != null) {
                        try {
                            arrayLength = 0;
                            if (response.has("items")) {
                                JSONArray jsonArray = response.getJSONArray("items");

                                Library.log("METHOD_GALLERY_STREAM", jsonArray.toString());
                                arrayLength = jsonArray.length();
                                // An empty page ends paging. If rows already exist, the panel
                                // stays hidden and the adapter shows its filter row; if there are
                                // none, the panel is shown. Either way isOver becomes true and the
                                // header is hidden.
                                if (arrayLength < 1) {
                                    if (!encountersLists.isEmpty()) {
                                        dataAvailable(false);
                                        streamAdapter.showFilter();
                                    } else {
                                        dataAvailable(true);
                                    }
                                    isOver = true;
                                    streamAdapter.hideHeader();
                                }

                                if (arrayLength > 0) {

                                    Library.log("METHOD_GALLERY_STREAM", jsonArray.toString());
                                    // Skip users that are stored in the preferences (blocked)
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        StreamList streamItem = new StreamList(jsonObject);
                                        if (!preference.containsValue(streamItem.getId())) {
                                            encountersLists.add(streamItem);
                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure shows the error panel only when nothing is listed,
                            // and any rows already shown are kept.
                            Library.log("METHOD_GALLERY_STREAMe", e.getMessage());
                            if(encountersLists.isEmpty()){
                                apiError.setVisibility(View.VISIBLE);
                            }
                        } finally {
                            // Runs after a parsed page and after a parse failure, so the adapter
                            // is always rebound.
                            loadingComplete();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Library.log("METHOD_GALLERY_STREAMerror", error.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // A network failure does not show apiError; with an empty list,
                    // loadingComplete instead sets isOver and shows filterRL.
                    if (isAdded() && getActivity() != null) {
                        loadingComplete();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The page sent is paginationIndex as it stands when Volley builds the request
                    // body.
                    params.put("page", String.valueOf(paginationIndex));
                    params.put("genderPrefs", Library.dfltGender());
                    params.put("filterPrefs", preference.getMyStringDflt("filterU", "Recent"));
                    params.put("user2", App.getInstance().getEmail());
                    params.put("myId", App.getInstance().getId());
                    params.put("lat", Library.stringDflt(App.getInstance().getLat(), "41.2852315"));
                    params.put("lng", Library.stringDflt(App.getInstance().getLng(), "69.3455624"));
                    params.put("minage", String.valueOf(App.getInstance().getMinAge()));
                    params.put("maxage", String.valueOf(App.getInstance().getMaxAge()));
                    params.put("gender", App.getInstance().getGender());
                    params.put("verified", String.valueOf(preference.getBoolean("verifiedp")));
                    params.put("lookingfor", App.getInstance().getLookingfor());
                    params.put("passions", String.valueOf(App.getInstance().getPassions()));
                    return params;
                }
            };
            // The timeout is Constant.VOLLEY_REQUEST_SECONDS in milliseconds; for example 30 s
            // gives 30000 ms. Volley's default retry count and backoff multiplier are used.
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(Constant.VOLLEY_REQUEST_SECONDS);
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(retryPolicy);
            App.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * This method is to notify the adapter when
     * the loading of the records is complete.
     */
    public void loadingComplete() {
        // With rows present, the panel is hidden. With none, paging ends, the header goes and the
        // panel shows. In both cases the cached views are cleared and the adapter is fully
        // rebound.
        if (!encountersLists.isEmpty()) {
            dataAvailable(false);
        } else {
            isOver = true;
            streamAdapter.hideHeader();
            dataAvailable(true);
        }
        recyclerView.getRecycledViewPool().clear();
        streamAdapter.notifyDataSetChanged();
    }

    /**
     * This is the Bottom Sheet method to show the changing mood.
     */
    public void openMoodBSD(String dataAll){
        try {
            // The mood sheet gets the caller's string under "dataAll"; the mood button passes
            // "open". Any exception is printed and the sheet is not shown.
            BSDmoods bsdFragment = new BSDmoods();
            Bundle args = new Bundle();
            args.putSerializable("dataAll", dataAll);
            bsdFragment.setArguments(args);
            bsdFragment.show(getActivity().getSupportFragmentManager(), bsdFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to remove a user from the user list.
     */
    public void removeUser(int position) {
        if (streamAdapter != null) {
            streamAdapter.removeAt(position);
        }
    }

    /**
     * This method is used to show the BSD for grid changes.
     */
    public void openGridBSD() {
        // DialogGrid is added as a fragment over android.R.id.content and put on the back stack,
        // so Back removes it.
        if (getActivity() !=null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            DialogGrid alertDialog = new DialogGrid();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, alertDialog)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * This is the Bottom Sheet method to show the filter data.
     */
    public void openFilterBSD(String task){
        // Both the filter icon and btnGlobal end here and open DialogFilter with "paid" set to
        // true.
        try {
            showDialogPaymentSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to show the filter dialog.
     */
    private void showDialogPaymentSuccess(boolean dataAll) {
        // DialogFilter is added over android.R.id.content with a back-stack entry, like
        // DialogGrid; the boolean goes in as the "paid" argument.
        if (getActivity() !=null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Bundle args = new Bundle();
            args.putBoolean("paid",dataAll);
            DialogFilter alertDialog = new DialogFilter();
            alertDialog.setArguments(args);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, alertDialog)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the spinner animation that onResume starts.
        doubleBounce.stop();
    }

}
