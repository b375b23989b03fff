/*
 * Drives the messaging tab: a horizontal strip of matches, a vertical list of chats, a likes
 * teaser, the latest activity card, the team chat preview and an archive counter. onCreateView
 * builds the views and adapters, registers a receiver for "UpdateLikes" broadcasts, and then runs
 * a first load that is held back for blacklisted users who are not verified. chatsList() fetches
 * the first page and sorts each chat into either chatsList or Constant.chatsListArchived, and the
 * Load More button pages further through chatsListPaged(). Broadcasts feed new messages, activity,
 * verification changes and deletions into the same list. Swiping a row left archives it and
 * swiping right deletes it, either at once or after a confirmation dialog, depending on saved
 * preferences. The counts Constant.archCt and Constant.unreadMsgs and the archived list live in
 * Constant and are shared with other screens.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;
import com.thonsi.android.spinkit.style.ThreeBounce;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.Main.Activities.BlockedUsers;
import dating.ugandan.hafroar.Main.Activities.ChatTeamHafroar;
import dating.ugandan.hafroar.Main.Activities.ChatsListArchived;
import dating.ugandan.hafroar.Main.Activities.LikesMe;
import dating.ugandan.hafroar.Main.Activities.Settings;
import dating.ugandan.hafroar.Main.Adapters.ChatsListsAdapter;
import dating.ugandan.hafroar.Main.Adapters.MatchesAdapter;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.LinearLayoutManagerWrapper;
import dating.ugandan.hafroar.Main.Helpers.RoundRectCornerImageView;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.SwipeControllActions;
import dating.ugandan.hafroar.Main.Helpers.SwipeReplyLR;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Models.Like;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe container calls onRefresh when the user pulls
 * down; onCreateView registers this fragment as that listener.
 */
public class ChatsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Single endpoint for both list requests; the action name given to ApiRequests.callApi
     * ("chatslist_likes" or "chats_list") selects which response comes back.
     */
    private static final String URL = "https://www.api.example/app/usd/v2/apiv4.php";

    /**
     * matchesRecycler shows likeList through matchesAdapter, while myLikes shows chatsList through
     * adapterr.
     */
    private RecyclerView matchesRecycler, myLikes;
    private TextView newMatchesCount, countLikes, verifyBtn, likesMsgsUsername;
    TextView thatsallTv, btnGlobal;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout noMsgs, blacklistedLL;
    private List<Like> likeList;
    private MatchesAdapter matchesAdapter;
    private ChatsListsAdapter adapterr;
    Context context;
    private RelativeLayout archived, adminMsgsRL;
    private RoundRectCornerImageView likedImgg;
    private ShimmerFrameLayout mShimmerViewContainer;
    private TextView countArchives, actType;
    ProgressBar progressBar_loading;
    private TextView tvLastMsg;
    private ImageView unread, icon_blocked, filterMsgs;
    private View mViewInflatedialogLogout;
    private TextView countUnread;
    private ThreeBounce doubleBounce;
    /**
     * Assigned the newest instance in onCreateView, giving code outside the fragment a handle to
     * the live list.
     */
    public static ChatsListFragment ma;
    ShapeableImageView likesMsgImg;
    /**
     * The same list instance is handed to adapterr, so every add or remove here must be followed
     * by a notify call on adapterr for the rows to match.
     */
    private List<SChatsModel> chatsList;
    View rootLayout;
    SqliteDbManager sqliteDbManager;
    /**
     * Becomes true once a load yields no visible chats; the Load More handler then does nothing
     * until refreshChats sets it back to false.
     */
    private Boolean isOver = false;
    /**
     * Page number sent with every request. It starts at 1, the Load More handler increments it
     * before chatsListPaged, and refreshChats resets it to 1.
     */
    private int paginationIndex = 1;
    SharedPreference preference;
    SwipeReplyLR swipeReplyController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.fragment_messaging_likes, container, false);
        context = getContext();
        // Overwritten each time the view is rebuilt, so ma always points at the fragment that
        // inflated the current layout.
        ma = ChatsListFragment.this;
        preference = new SharedPreference(getActivity());
        sqliteDbManager = new SqliteDbManager(getActivity());
        // The application object keeps a copy of adapterr; the receiver's "msgs" branch reads it
        // back through getAdapter.
        App myApp = (App) requireContext().getApplicationContext();

        // Registered on the host activity here and unregistered in onDestroy. From Android 13 the
        // export flag is mandatory, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        IntentFilter filter = new IntentFilter("UpdateLikes");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(messageReceiver, filter);
        }

        // Must run before any step below, because they use fields such as btnGlobal, myLikes and
        // mShimmerViewContainer that it assigns.
        initializeViews();
        Library.TextViewUnderline(btnGlobal, R.color.red_yello, "Load More");
        matchesRecycler.setItemAnimator(new DefaultItemAnimator());
        matchesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The chat list scrolls vertically, while the matches strip above uses a plain horizontal
        // LinearLayoutManager.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getActivity(), RecyclerView.VERTICAL, false);
        myLikes.setLayoutManager(layoutManager);
        myLikes.setFocusable(false);

        chatsList = new ArrayList<>();
        adapterr = new ChatsListsAdapter(chatsList, getActivity(), false);
        myLikes.setAdapter(adapterr);
        // Without this, the "msgs" broadcast finds a null adapter and drops the incoming message.
        myApp.setAdapter(adapterr);

        mSwipeRefreshLayout = rootLayout.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorAccentDark);

        // Posted to the swipe container's queue so the first load runs after view creation.
        // isAdded guards against the fragment having been detached before the runnable runs.
        mSwipeRefreshLayout.post(() -> {
            mShimmerViewContainer.startShimmerAnimation();
            if (isAdded()) {
                // Blacklisted users see their chats only when getVerified() is the string "true";
                // otherwise refreshing stops and the blacklisted panel is shown in place of the
                // list. Users who are not blacklisted always load.
                if (App.getInstance().getBlacklisted()) {
                    if (App.getInstance().getVerified().equals("true")) {
                        blacklistedLL.setVisibility(View.GONE);
                        chatsList();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        blacklistedLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    blacklistedLL.setVisibility(View.GONE);
                    chatsList();
                }
                // The team chat preview comes from the local database, so it loads whether or not
                // the chat list was fetched.
                loadTeamChat();
            }
        });

        rootLayout.findViewById(R.id.openLikes).setOnClickListener(v -> Library.openActivity(getActivity(), LikesMe.class));
        // The fragment's context may be a ContextWrapper, so unwrap walks down to the Activity
        // that owns the support FragmentManager. The dialog is added over android.R.id.content and
        // put on the back stack, so Back removes it.
        verifyBtn.setOnClickListener(v -> {
            AppCompatActivity activity = (AppCompatActivity) unwrap(getContext());
            DialogVerifyTuts activescreenDialog = new DialogVerifyTuts();
            FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
            fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fTransaction.add(android.R.id.content, activescreenDialog).addToBackStack(null).commit();
        });
        rootLayout.findViewById(R.id.likesMsgs).setOnClickListener(v -> Library.openActivity(getActivity(), Activities.class));
        icon_blocked.setOnClickListener(view -> Library.openActivity(getActivity(), BlockedUsers.class));
        archived.setOnClickListener(view -> startActivity(new Intent(getActivity(), ChatsListArchived.class)));
        filterMsgs.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(getContext(), view);
            MenuInflater inflater1 = popup.getMenuInflater();
            inflater1.inflate(R.menu.filter_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.filter_unseen) {
                        return true;
                    } else if (id == R.id.show_recent) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            popup.show();
        });
        // Each tap asks for the next page, for example page 2 after the first load. Once a page
        // comes back empty, isOver blocks further requests.
        btnGlobal.setOnClickListener(view -> {
            if (!isOver) {
                paginationIndex++;
                chatsListPaged();
            }
        });

        // Implement the swipe controller action with left and right directions
        swipeReplyController = new SwipeReplyLR(getActivity(), new SwipeControllActions() {
            // Called by SwipeReplyLR with the swiped row and "left" or "right".
            @Override
            public void showReplyUi(int adapterPosition, String direction) {
                // Rejects positions that no longer fall inside the adapter, for example a row that
                // was swiped while the list was being cleared.
                if (adapterPosition != -1 && adapterPosition >= 0 && adapterPosition < adapterr.getItemCount()) {
                    if (direction.equals("left")) {
                        // With "confirmArchive" on, the archive waits for the dialog; otherwise it
                        // happens at once through the same steps startDialog runs on confirm.
                        if (ChatsListFragment.this.preference.getBooleanDflt("confirmArchive")) {
                            ChatsListFragment.this.startDialog(adapterPosition, direction);
                        } else {
                            // The counter is raised and its label updated before the move, so a
                            // failure inside the try still leaves the count raised.
                            Constant.archCt += 1;
                            ChatsListFragment.this.countArchives.setText("" + Constant.archCt);
                            // The id is saved through archiveUser; the load methods later send
                            // chats whose id preference.isUserArchived reports to the archive list
                            // instead of the main list.
                            ChatsListFragment.this.preference.archiveUser(ChatsListFragment.this.chatsList.get(adapterPosition).getId());
                            try {
                                // The model is read before remove() so that the same object goes
                                // into Constant.chatsListArchived.
                                SChatsModel item = ChatsListFragment.this.chatsList.get(adapterPosition);
                                Constant.chatsListArchived.add(item);
                                ChatsListFragment.this.chatsList.remove(adapterPosition);
                                ChatsListFragment.this.adapterr.notifyItemRemoved(adapterPosition);
                                if (ChatsListFragment.this.adapterr.getItemCount() > 0) {
                                    ChatsListFragment.this.noMsgs.setVisibility(View.GONE);
                                } else {
                                    ChatsListFragment.this.noMsgs.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) { }
                        }
                    } else if (direction.equals("right")) {
                        // "confirmDelete" works for deletion the way "confirmArchive" does for
                        // archiving.
                        if (ChatsListFragment.this.preference.getBooleanDflt("confirmDelete")) {
                            ChatsListFragment.this.startDialog(adapterPosition, direction);
                        } else {
                            if (!ChatsListFragment.this.chatsList.isEmpty() && adapterPosition < ChatsListFragment.this.chatsList.size()) {
                                // Library.removeChat receives the chat's id before the row leaves
                                // the list. The range notify then rebinds the rows that moved up;
                                // deleting index 1 of 5 leaves 4 rows and rebinds from index 1.
                                Library.removeChat(ChatsListFragment.this.getActivity(), ChatsListFragment.this.chatsList.get(adapterPosition).getId());
                                ChatsListFragment.this.chatsList.remove(adapterPosition);
                                ChatsListFragment.this.adapterr.notifyItemRemoved(adapterPosition);
                                ChatsListFragment.this.adapterr.notifyItemRangeChanged(adapterPosition, ChatsListFragment.this.chatsList.size());
                            }
                        }
                    }
                }
            }
        });

        // Swipe gestures are attached only to the chat list, not to the matches strip.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeReplyController);
        itemTouchhelper.attachToRecyclerView(myLikes);
        return rootLayout;
    }

    private void startDialog(int adapterPosition, String direction) {
        // The swiped chat itself is kept: the list can change while the dialog is open.
        SChatsModel swiped = chatsList.get(adapterPosition);
        // Inflated with a null parent because the AlertDialog supplies the window the view ends up
        // in.
        mViewInflatedialogLogout = this.getLayoutInflater().inflate(R.layout.dialog_delete_act, (ViewGroup) null);
        TextView btnCancel = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView btnYes = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        TextView descTv = mViewInflatedialogLogout.findViewById(R.id.descTv);
        TextView titleTv = mViewInflatedialogLogout.findViewById(R.id.titleTv);

        AlertDialog.Builder mBuilder = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, getActivity());
        final AlertDialog alertDialog = mBuilder.create();

        String decorateThis = "";
        // A transparent window background lets the custom layout's own shape and colours show
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both descriptions take dlt_chat_desc_confirm as a format argument. That same substring
        // is then made clickable, coloured and bold, and tapping it opens Settings with the
        // clicked text as the "type" extra.
        if (direction.equals("left")) {
            titleTv.setText(getString(R.string.arch_chat));
            decorateThis = getString(R.string.arch_chat_desc_clf, getString(R.string.dlt_chat_desc_confirm));
        } else if (direction.equals("right")) {
            titleTv.setText(getString(R.string.dlt_chat));
            decorateThis = getString(R.string.dlt_chat_desc_clf, getString(R.string.dlt_chat_desc_confirm));
        }
        // Any exception thrown while decorating the text is swallowed; the dialog is still built
        // and shown below.
        try {
            TextDecorator.decorate(descTv, decorateThis).makeTextClickable(new OnTextClickListener() {
                @Override
                public void onClick(View view, String originalText) {
                    alertDialog.cancel();
                    alertDialog.dismiss();
                    Intent mIntent = new Intent(getActivity(), Settings.class);
                    mIntent.putExtra("type", originalText);
                    startActivity(mIntent);
                }
            }, true, getString(R.string.dlt_chat_desc_confirm))
                    .setTextColor(R.color.red_yello, getString(R.string.dlt_chat_desc_confirm))
                    .setTextStyle(Typeface.BOLD, getString(R.string.dlt_chat_desc_confirm))
                    .build();
        } catch (Exception e) { }

        // Skips showing the dialog when the host activity is finishing, since a dialog window
        // cannot be attached to an activity that is closing.
        if (!(requireActivity().isFinishing())) {
            //show dialog
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            // With cancelable off, only the two buttons close the dialog, so Back and outside taps
            // cannot dismiss it without a choice.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Both listeners run only after a tap, so wiring them after show() still catches every
        // press.
        btnYes.setOnClickListener(v -> {
            alertDialog.cancel();
            alertDialog.dismiss();
            // The swiped chat's current index: -1 once it left the list, which both branches skip.
            int at = chatsList.indexOf(swiped);
            // Same archive steps as the immediate swipe path, only applied to the index found by
            // indexOf.
            if (direction.equals("left") && at != -1) {
                Constant.archCt += 1;
                ChatsListFragment.this.countArchives.setText("" + Constant.archCt);
                ChatsListFragment.this.preference.archiveUser(ChatsListFragment.this.chatsList.get(at).getId());
                try {
                    SChatsModel item = ChatsListFragment.this.chatsList.get(at);
                    Constant.chatsListArchived.add(item);
                    ChatsListFragment.this.chatsList.remove(at);
                    ChatsListFragment.this.adapterr.notifyItemRemoved(at);
                    if (ChatsListFragment.this.adapterr.getItemCount() > 0) {
                        ChatsListFragment.this.noMsgs.setVisibility(View.GONE);
                    } else {
                        ChatsListFragment.this.noMsgs.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) { }
            } else if (direction.equals("right")) {
                // The checks on at stop a delete when the chat has already gone, for example after
                // a refresh while the dialog was open.
                if (!ChatsListFragment.this.chatsList.isEmpty() && at >= 0 && at < ChatsListFragment.this.chatsList.size()) {
                    Library.removeChat(ChatsListFragment.this.getActivity(), ChatsListFragment.this.chatsList.get(at).getId());
                    ChatsListFragment.this.chatsList.remove(at);
                    ChatsListFragment.this.adapterr.notifyItemRemoved(at);
                    ChatsListFragment.this.adapterr.notifyItemRangeChanged(at, ChatsListFragment.this.chatsList.size());
                }
            }
        });

        // Cancel only closes the dialog; the swiped row was never removed, so it stays in place.
        btnCancel.setOnClickListener(v -> {
            alertDialog.cancel();
            alertDialog.dismiss();
        });
    }

    /**
     * A simpler delete confirmation built with the stock AlertDialog. It checks the position
     * against the current list size before Library.removeChat, and Cancel does nothing.
     */
    private void startDialsssog(int adapterPosition) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.dlt_chat));
        alert.setMessage(getString(R.string.dlt_chat_desc));
        alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!chatsList.isEmpty() && adapterPosition >= 0 && adapterPosition < chatsList.size()) {
                    Library.removeChat(getActivity(), chatsList.get(adapterPosition).getId());
                    chatsList.remove(adapterPosition);
                    adapterr.notifyItemRemoved(adapterPosition);
                    adapterr.notifyItemRangeChanged(adapterPosition, chatsList.size());
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        alert.show();
    }

    /**
     * Hides the team row when the local team table is empty. Otherwise it shows the last team
     * message with every run of braces removed, so "{{hi}}" becomes "hi". The unread dot and the
     * bold red text follow the seen flag of sqliteDbManager.getLastMessage().
     */
    public void loadTeamChat() {
        // Any database or view exception leaves the team row as it was.
        try {
            if (sqliteDbManager.isTeamTableEmpty()) {
                adminMsgsRL.setVisibility(View.GONE);
            } else {
                tvLastMsg.setText(sqliteDbManager.getLastTeamMsg().replaceAll("\\{+|\\}+", ""));
                if (!sqliteDbManager.getLastMessage().getSeen()) {
                    unread.setVisibility(View.VISIBLE); //visible
                    tvLastMsg.setTypeface(null, Typeface.BOLD);
                    tvLastMsg.setTextColor(ContextCompat.getColor(context, R.color.red_yello));
                } else {
                    unread.setVisibility(View.GONE); //hide
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Called for the "adminMsg" broadcast. The text comes from the broadcast and the row is always
     * made visible, but the unread styling still comes from the seen flag of the last message in
     * the local database.
     */
    public void updateTeamChat(String message, String datetime) {
        try {
            tvLastMsg.setText(message.replaceAll("\\{+|\\}+", ""));
            adminMsgsRL.setVisibility(View.VISIBLE);
            if (!sqliteDbManager.getLastMessage().getSeen()) {
                unread.setVisibility(View.VISIBLE); //visible
                tvLastMsg.setTypeface(null, Typeface.BOLD);
                tvLastMsg.setTextColor(ContextCompat.getColor(context, R.color.red_yello));
            } else {
                unread.setVisibility(View.GONE); //hide
            }
        } catch (Exception e) { }
    }


    /**
     * The position comes from the caller, for example the receiver's adapter.getPosition lookup;
     * nothing is checked here beyond the adapter existing.
     */
    public void updateChat(int pos, String message, String senderId, boolean seen) {
        if (adapterr != null) {
            adapterr.updateChat(pos, message, senderId, seen);
        }
    }

    //add chat to the top of the chatList
    public void addChat(SChatsModel chatsModel) {
        // A model is dropped only when both id and email are empty; an empty id with email "a@b"
        // is still added.
        if (adapterr != null && !(chatsModel.getId().isEmpty() && chatsModel.getEmail().isEmpty())) {
            chatsList.add(0, chatsModel); // Add chat to 1st position
            adapterr.notifyItemInserted(0);
        }
    }

    //add chat back from the archives to the bottom of the chatList
    public void addChatAB(SChatsModel chatsModel) {
        // Used when a chat comes back from the archive. It appends to the end, hides the
        // empty-state panel and lowers Constant.archCt by one to match the chat leaving the
        // archive.
        if (adapterr != null && !(chatsModel.getId().isEmpty() && chatsModel.getEmail().isEmpty())) {
            noMsgs.setVisibility(View.GONE); //means there is chats available
            // Inserting at index size appends, so the insert notification uses size - 1, the new
            // last index.
            chatsList.add(chatsList.size(), chatsModel); // Add chat to the last position
            adapterr.notifyItemInserted(chatsList.size() - 1);
            Constant.archCt -= 1;
            countArchives.setText("" + Constant.archCt);
        }
    }

    /**
     * Handles the "deleteChats" broadcast and the onResume cleanup. The adapter maps the email to
     * a position, and after removeAt the empty-state panel follows the remaining item count.
     */
    public void removeChats(String email) {
        int pos = this.adapterr.getPosition(email);
        if (adapterr != null) {
            adapterr.removeAt(pos);
            if (adapterr.getItemCount() > 0) {
                noMsgs.setVisibility(View.GONE); //means there is chats available
            } else {
                noMsgs.setVisibility(View.VISIBLE); //means there are no chats available
            }
        }
    }

    /**
     * Handles the "deleteChat" broadcast, whose position defaults to -1 when the extra is missing.
     */
    public void removeChat(int pos) {
        if (adapterr != null) {
            adapterr.removeAt(pos);
            if (adapterr.getItemCount() > 0) {
                noMsgs.setVisibility(View.GONE); //means there is chats available
            } else {
                noMsgs.setVisibility(View.VISIBLE); //means there are no chats available
            }
        }
    }

    /**
     * Routes an incoming message. A chat already in the adapter, matched by email, is updated in
     * place at pos. A chat whose email is in Constant.chatsListArchived is handed to
     * ChatsListArchived.ma and nothing more happens here. Otherwise the model's archived flag
     * decides between adding it to the archive and counting it, or inserting it at the top of the
     * visible list.
     */
    public void NewChat(int pos, String sms, SChatsModel chatsModel, boolean seen) {
        if (adapterr != null) {
            if (adapterr.containsEmail(chatsModel.getEmail())) {
                updateChat(pos, sms, chatsModel.getLastsender(), seen);
            } else {
                for (SChatsModel archivedChat : Constant.chatsListArchived) {
                    if (archivedChat.getEmail() != null && archivedChat.getEmail().equals(chatsModel.getEmail())) {
                        // The return stops the loop at the first archived match, so a chat never
                        // reaches both lists from one message.
                        ChatsListArchived.ma.NewChat(pos, sms, chatsModel);
                        return;
                    }
                }
                // An archived new chat changes only the counter and the archive list; the visible
                // list is unchanged, so the empty-state panel just follows the current item count.
                if (chatsModel.getArchived()) {
                    Constant.chatsListArchived.add(chatsModel);
                    Constant.archCt += 1;
                    countArchives.setText("" + Constant.archCt);
                    if (adapterr.getItemCount() > 0) {
                        noMsgs.setVisibility(View.GONE); //means there is chats available
                    } else {
                        noMsgs.setVisibility(View.VISIBLE); //means there are no chats available
                    }
                } else {
                    noMsgs.setVisibility(View.GONE); //means there is chats available
                    addChat(chatsModel);
                }
            }
        }
    }

    /**
     * Paging variant of NewChat. It does not look in Constant.chatsListArchived first, and new
     * chats are appended at the bottom instead of at the top.
     */
    public void NewChat2(int pos, String sms, SChatsModel chatsModel) {
        // pos comes from findPositionByEmail, and the seen flag passed to updateChat is always
        // false, so a row updated during paging shows as unseen.
        if (adapterr != null) {
            if (adapterr.containsEmail(chatsModel.getEmail())) {
                updateChat(pos, sms, chatsModel.getLastsender(), false);
            } else {
                if (chatsModel.getArchived()) {
                    Constant.chatsListArchived.add(chatsModel);
                    Constant.archCt += 1;
                    countArchives.setText("" + Constant.archCt);
                    if (adapterr.getItemCount() > 0) {
                        noMsgs.setVisibility(View.GONE); //means there is chats available
                    } else {
                        noMsgs.setVisibility(View.VISIBLE); //means there are no chats available
                    }
                } else {
                    noMsgs.setVisibility(View.GONE); //means there is chats available
                    // addChat2 appends without notifying; chatsListPaged calls
                    // notifyDataSetChanged once after its loop so all appended rows appear
                    // together.
                    addChat2(chatsModel);
                }
            }
        }
    }

    //add chat to the bottom ot the chatList
    public void addChat2(SChatsModel chatsModel) {
        // Add chat to the last position
        if (adapterr != null && !(chatsModel.getId().isEmpty() && chatsModel.getEmail().isEmpty())) {
            // Uses the same empty id and email rule as addChat, but leaves the adapter
            // notification to the caller.
            chatsList.add(chatsModel);
        }
    }

    /**
     * Linear scan that returns the index of the first chat whose email equals the argument, or -1
     * when none does.
     */
    public int findPositionByEmail(String email) {
        for (int i = 0; i < chatsList.size(); i++) {
            if (chatsList.get(i).getEmail().equals(email)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The pull is honoured only after a first chatsList response has been handled; before that the
     * spinner is simply turned off again.
     */
    @Override
    public void onRefresh() {
        // Team chat is reloaded next to the list, so the preview row also picks up new local
        // messages on pull.
        if (refreshEnabled) {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshChats();
            loadTeamChat();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Set to true only inside the chatsList response handler, in both the success and the JSON
     * error paths.
     */
    private Boolean refreshEnabled = false;
    /**
     * Dispatches on the "activity" extra, which defaults to "" so that a broadcast without it
     * matches no case.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Any exception inside a branch is caught below and ignored, leaving the screen as it
            // was before the broadcast.
            try {
                if (intent.getExtras() != null) {
                    String value = intent.getExtras().getString("activity", "");
                    switch (value) {
                        case "msgs":
                            // Reads the adapter that onCreateView stored in App; if it is null,
                            // the message is not shown.
                            ChatsListsAdapter adapter = ((App) context.getApplicationContext()).getAdapter();
                            if (adapter != null) {
                                int position;
                                //intent data
                                String heremail = intent.getStringExtra("heremail");
                                String username = intent.getStringExtra("username");
                                String id = intent.getStringExtra("id");
                                String message = intent.getStringExtra("message");
                                String image = intent.getStringExtra("image");
                                String archivechat = intent.getStringExtra("archivechat");

                                // The adapter maps the sender's email to a row; NewChat uses that
                                // position only when the email is already present.
                                position = adapter.getPosition(heremail);
                                //New SChatsModel

                                SChatsModel chatsModel = new SChatsModel();
                                chatsModel.setEmail(heremail);
                                chatsModel.setId(id);
                                chatsModel.setPhoto(image);
                                chatsModel.setUsername(username);
                                chatsModel.setMsg(message);
                                // A pushed message always starts unseen, and the sender's id is
                                // stored as the last sender.
                                chatsModel.setSeen(false);
                                chatsModel.setType(Library.msgType(message));
                                chatsModel.setLastsender(id); //sender of the last message is the match
                                // Boolean.parseBoolean returns true only for "true" in any letter
                                // case, so a missing "archivechat" extra yields false and the chat
                                // is treated as not archived.
                                chatsModel.setArchived(Boolean.parseBoolean(archivechat));

                                int finalPosition = position;
                                ChatsListFragment.this.NewChat(finalPosition, message, chatsModel, false);
                            }
                            break;
                        // Shows the latest activity card with the pushed type, time, capitalised
                        // username and image, falling back to logo_circle when the image fails.
                        case "activitys":
                            String timest = intent.getStringExtra("timest");
                            String username = intent.getStringExtra("username");
                            String img = intent.getStringExtra("img");
                            String actype = intent.getStringExtra("actype");

                            ChatsListFragment.this.rootLayout.findViewById(R.id.likesMsgs).setVisibility(View.VISIBLE);
                            Library.activityRecs(actType, actype, timest, Library.Capitalize(username));
                            Glide.with(context.getApplicationContext()).load(img).error(R.drawable.logo_circle).into(likesMsgImg);
                            break;
                        // Stores the new status and saves it, then reads it back. A null status
                        // makes equals throw, which the outer catch ignores.
                        case "verify":
                            String status = intent.getStringExtra("status");
                            App.getInstance().setVerified(status);
                            App.getInstance().saveData();
                            App.getInstance().readData();
                            // The list is reloaded only when it is empty, so a user who already
                            // sees chats keeps them; chatsList() also hides the blacklisted panel
                            // once the status is "true".
                            if (status.equals("true")) {
                                if (ChatsListFragment.this.chatsList.isEmpty()) {
                                    ChatsListFragment.this.mShimmerViewContainer.setVisibility(View.VISIBLE);
                                    ChatsListFragment.this.mShimmerViewContainer.startShimmerAnimation();
                                    ChatsListFragment.this.chatsList();
                                }
                            }
                            break;
                        case "adminMsg":
                            String message = intent.getStringExtra("message");
                            String datetime = intent.getStringExtra("date");
                            ChatsListFragment.this.updateTeamChat(message, datetime);
                            break;
                        case "deleteChat":
                            // -1 is the default when the intent carries no position.
                            int position = intent.getIntExtra("position", -1);
                            ChatsListFragment.this.removeChat(position);
                            break;
                        case "deleteChats":
                            String email = intent.getStringExtra("email");
                            ChatsListFragment.this
                                    .removeChats(email);
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public void onPause() {
        // Stops the placeholder animation while the fragment is not in the foreground.
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the progress drawable built in initializeViews; onStop stops it.
        doubleBounce.start();
        // The reloadMatches flag is only cleared here; this method does not reload the matches.
        if (Constant.reloadMatches) {
            Constant.reloadMatches = false;
        }
        try {
            // Drops every chat whose id preference.containsValue reports, the same check the load
            // methods use to skip chats. Removal goes through removeChats by email.
            if (chatsList != null && !chatsList.isEmpty()) {
                for (int i = 0; i < chatsList.size(); i++) {
                    SChatsModel chatsModel = chatsList.get(i);
                    if (preference.containsValue(chatsModel.getId())) {
                        removeChats(chatsModel.getEmail());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets paging and isOver, empties the visible list, shows the shimmer and then applies the
     * same blacklist and verification gate as the first load before calling chatsList().
     */
    public void refreshChats() {
        isOver = false;
        paginationIndex = 1;
        // notifyDataSetChanged is called only when there were rows to clear.
        if (!chatsList.isEmpty()) {
            chatsList.clear();
            adapterr.notifyDataSetChanged();
        }
        noMsgs.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        if (App.getInstance().getBlacklisted()) {
            if (App.getInstance().getVerified().equals("true")) {
                blacklistedLL.setVisibility(View.GONE);
                chatsList();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                blacklistedLL.setVisibility(View.VISIBLE);
            }
        } else {
            blacklistedLL.setVisibility(View.GONE);
            chatsList();
        }
    }

    /**
     * Loads the first page: it clears the matches, counters, visible chats and archived chats,
     * then sends email, sender id and page to the "chatslist_likes" action. The response fills the
     * matches strip, the activity card, the likes teaser and the chat lists in that order.
     */
    public void chatsList() {
        // Hides the loading spinner, the "that's all" text and Load More while the first page is
        // in flight.
        toggleProgress(false, false, false);
        likeList.clear();
        matchesRecycler.getRecycledViewPool().clear();
        if (matchesAdapter != null) {
            matchesAdapter.notifyDataSetChanged();
        }
        // Both counters are rebuilt from this response, so they must start from zero here.
        Constant.archCt = 0;
        Constant.unreadMsgs = 0;
        chatsList.clear();
        Constant.chatsListArchived.clear();
        if (App.getInstance().getVerified().equals("true")) {
            blacklistedLL.setVisibility(View.GONE);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("email", Library.MyAccEmail(getActivity()));
            params.put("sender", App.getInstance().getId());
            params.put("page", paginationIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response handler stops the pull spinner and shimmer before parsing. A missing key
        // throws JSONException, which the catch below handles by enabling refresh and rethrowing.
        ApiRequests.callApi(getActivity(), URL, "chatslist_likes", params, response -> {
            try {
                Library.log("chatslist_likes", "" + response);
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                JSONObject respObj = new JSONObject(response);
                JSONArray jsonArray = respObj.getJSONArray("matches");
                // A new MatchesAdapter is created only when there are matches; with none,
                // matchesAdapter may stay null until addNewMatch creates one.
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject dataObj = (JSONObject) jsonArray.get(l);
                        Like like23 = new Like(dataObj.getString("id"), dataObj.getString("username"), dataObj.getString("image1"), dataObj.getBoolean("seen"), dataObj.getString("email"));
                        likeList.add(like23);
                    }
                    matchesAdapter = new MatchesAdapter(getActivity(), likeList);
                    matchesRecycler.setAdapter(matchesAdapter);
                }

                JSONArray jsonArray1 = respObj.getJSONArray("activities");
                if (jsonArray1.length() > 0) {
                    rootLayout.findViewById(R.id.likesMsgs).setVisibility(View.VISIBLE);
                    // Only the first activity entry is shown.
                    JSONObject myJsonObject = jsonArray1.getJSONObject(0);
                    Library.activityRecs(actType, myJsonObject.getString("type"), myJsonObject.getString("timest"), Library.Capitalize(myJsonObject.getString("username")));
                    Glide.with(context.getApplicationContext()).load(myJsonObject.getString("image1")).error(R.drawable.logo_circle).into(likesMsgImg);
                }

                JSONArray jsonArray0 = respObj.getJSONArray("likes");
                if (jsonArray0.length() > 0) {
                    JSONObject dataA = (JSONObject) jsonArray0.get(0);
                    String totalLikes = respObj.getString("totalLikes");
                    // Counts above 9 collapse to "9+": "12" shows "9+" and "7" shows "7". A value
                    // that is not a number makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(totalLikes) > 9) {
                        countLikes.setText("9+");
                    } else {
                        countLikes.setText(totalLikes);
                    }
                    try {
                        // Premium users get the first liker's photo unblurred through Picasso;
                        // everyone else gets a centre-cropped photo blurred with
                        // BlurTransformation(20, 2).
                        if (App.getInstance().getPremium()) {
                            Picasso.get().load(dataA.getString("image1")).placeholder(R.color.white).error(R.color.white).into(likedImgg);
                        } else {
                            Glide.with(context.getApplicationContext()).load(dataA.getString("image1")).apply(new RequestOptions().centerCrop()).transform(new BlurTransformation(20, 2)).error(R.drawable.logo_circle).into(likedImgg);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }


                JSONArray jsonArray2 = respObj.getJSONArray("chats");
                if (jsonArray2.length() > 0) {
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        JSONObject dataObj = (JSONObject) jsonArray2.get(k);
                        SChatsModel chatsModel = new SChatsModel();
                        chatsModel.setEmail(dataObj.getString("email"));
                        chatsModel.setId(dataObj.getString("id"));
                        chatsModel.setPhoto(dataObj.getString("image1"));
                        chatsModel.setUsername(dataObj.getString("username"));
                        chatsModel.setMsg(dataObj.getString("message"));
                        chatsModel.setSeen(Boolean.parseBoolean(dataObj.getString("seen")));
                        chatsModel.setType(dataObj.getString("type"));
                        chatsModel.setLastsender(dataObj.getString("sender")); //sender of the last message is the match
                        chatsModel.setArchived(dataObj.getBoolean("archived"));
                        chatsModel.setLastseen(dataObj.getString("lastseen"));
                        // Sorting rules: a chat archived in preferences goes to the archive.
                        // Otherwise, with message control on, a chat is shown only when its gender
                        // matches the preference (or the preference is "Both") and its age lies
                        // inside the inclusive min to max range; for a range of 18 to 30, age 30
                        // is shown and 31 is archived. Every path skips chats whose id
                        // preference.containsValue reports.
                        if (preference.isUserArchived(dataObj.getString("id"))) {
                            if (!preference.containsValue(dataObj.getString("id"))) {
                                Constant.chatsListArchived.add(chatsModel);
                                Constant.archCt += 1;
                            }
                        } else {
                            int age = dataObj.getInt("age");
                            String gender = dataObj.getString("gender");
                            // with message control on, chats outside the gender and age preferences go to the archive
                            if (App.getInstance().getMsgCtrl()) {
                                if (App.getInstance().getGenderPrefs().equals("Both") || gender.equals(App.getInstance().getGenderPrefs())) {
                                    if (age < App.getInstance().getMinAge() || age > App.getInstance().getMaxAge()) {
                                        if (!preference.containsValue(dataObj.getString("id"))) {
                                            Constant.chatsListArchived.add(chatsModel);
                                            Constant.archCt += 1;
                                        }
                                    } else {
                                        if (!preference.containsValue(dataObj.getString("id"))) {
                                            chatsList.add(chatsModel);
                                        }
                                    }
                                } else {
                                    if (!preference.containsValue(dataObj.getString("id"))) {
                                        Constant.chatsListArchived.add(chatsModel);
                                        Constant.archCt += 1;
                                    }
                                }
                            } else {
                                if (!preference.containsValue(dataObj.getString("id"))) {
                                    chatsList.add(chatsModel);
                                }
                            }
                        }
                        // Every chat in the response is counted here, including ones sent to the
                        // archive or skipped by containsValue.
                        Boolean seen = chatsModel.getSeen();
                        if (!seen) {
                            ++Constant.unreadMsgs;
                        }
                    }
                    countUnread.setText(String.valueOf(Constant.unreadMsgs));
                    myLikes.getRecycledViewPool().clear();
                    countArchives.setText("");
                    countArchives.setText("" + Constant.archCt);
                    // When every returned chat went to the archive or was skipped, the visible
                    // list is empty, so isOver is set and Load More stays hidden.
                    if (!chatsList.isEmpty()) {
                        adapterr.notifyDataSetChanged();
                        noMsgs.setVisibility(View.GONE);
                        toggleProgress(false, false, true);
                    } else {
                        isOver = true;
                        noMsgs.setVisibility(View.VISIBLE);
                    }
                } else {
                    isOver = true;
                    noMsgs.setVisibility(View.VISIBLE);
                }
                // The first handled response unlocks pull to refresh.
                refreshEnabled = true;
            } catch (JSONException e) {
                refreshEnabled = true;
                throw new RuntimeException(e);
            }
        });

    }

    /**
     * Loads the page in paginationIndex from the "chats_list" action and merges each visible chat
     * through NewChat2, which updates known emails and appends new ones. State is reset only for
     * page 1; Load More always sends page 2 or higher, so earlier rows and counts are kept.
     */
    public void chatsListPaged() {
        // Shows the loading spinner and hides Load More, so a second tap cannot be made while a
        // page is in flight.
        toggleProgress(true, false, false);
        if (paginationIndex < 2) {
            Constant.archCt = 0;
            chatsList.clear();
            Constant.chatsListArchived.clear();
        }
        if (App.getInstance().getVerified().equals("true")) {
            blacklistedLL.setVisibility(View.GONE);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("email", Library.MyAccEmail(getActivity()));
            params.put("sender", App.getInstance().getId());
            params.put("page", paginationIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(getActivity(), URL, "chats_list", params, response -> {
            try {
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                JSONObject respObj = new JSONObject(response);
                JSONArray jsonArray2 = respObj.getJSONArray("myChats");
                if (jsonArray2.length() > 0) {
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        JSONObject dataObj = (JSONObject) jsonArray2.get(k);
                        SChatsModel chatsModel = new SChatsModel();
                        chatsModel.setEmail(dataObj.getString("email"));
                        chatsModel.setId(dataObj.getString("id"));
                        chatsModel.setPhoto(dataObj.getString("image1"));
                        chatsModel.setUsername(dataObj.getString("username"));
                        chatsModel.setMsg(dataObj.getString("message"));
                        chatsModel.setSeen(Boolean.parseBoolean(dataObj.getString("seen")));
                        chatsModel.setType(dataObj.getString("type"));
                        chatsModel.setLastsender(dataObj.getString("sender")); //sender of the last message is the match
                        chatsModel.setArchived(dataObj.getBoolean("archived"));
                        chatsModel.setLastseen(dataObj.getString("lastseen"));
                        if (preference.isUserArchived(dataObj.getString("id"))) {
                            if (!preference.containsValue(dataObj.getString("id"))) {
                                Constant.chatsListArchived.add(chatsModel);
                                Constant.archCt += 1;
                            }
                        } else {
                            int age = dataObj.getInt("age");
                            String gender = dataObj.getString("gender");
                            // Applies the same gender and age filter as chatsList().
                            if (App.getInstance().getMsgCtrl()) {
                                if (App.getInstance().getGenderPrefs().equals("Both") || gender.equals(App.getInstance().getGenderPrefs())) {
                                    if (age < App.getInstance().getMinAge() || age > App.getInstance().getMaxAge()) {
                                        if (!preference.containsValue(dataObj.getString("id"))) {
                                            Constant.chatsListArchived.add(chatsModel);
                                            Constant.archCt += 1;
                                        }
                                    } else {
                                        if (!preference.containsValue(dataObj.getString("id"))) {
                                            NewChat2(findPositionByEmail(dataObj.getString("email")), dataObj.getString("message"), chatsModel);
                                        }
                                    }
                                } else {
                                    if (!preference.containsValue(dataObj.getString("id"))) {
                                        Constant.chatsListArchived.add(chatsModel);
                                        Constant.archCt += 1;
                                    }
                                }
                            } else {
                                if (!preference.containsValue(dataObj.getString("id"))) {
                                    NewChat2(findPositionByEmail(dataObj.getString("email")), dataObj.getString("message"), chatsModel);
                                }
                            }
                        }
                        // Constant.unreadMsgs is not reset in this method, so unread counts add up
                        // across pages.
                        Boolean seen = chatsModel.getSeen();
                        if (!seen) {
                            ++Constant.unreadMsgs;
                        }
                    }
                    countUnread.setText(String.valueOf(Constant.unreadMsgs));
                    myLikes.getRecycledViewPool().clear();
                    countArchives.setText("");
                    countArchives.setText("" + Constant.archCt);
                    adapterr.notifyDataSetChanged();
                    noMsgs.setVisibility(View.GONE);
                    toggleProgress(false, false, true);
                } else {
                    // An empty page ends paging: isOver blocks Load More and the "that's all" text
                    // is shown in its place.
                    isOver = true;
                    toggleProgress(false, true, false);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister the receiver
        try {
            // Pairs with the registration in onCreateView; an exception, such as the receiver not
            // being registered, is ignored.
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each flag maps one to one to a view's visibility (spinner, "that's all" text, Load More
     * button): true gives VISIBLE and false gives GONE.
     */
    public void toggleProgress(boolean loading, boolean thatsall, boolean loadmore) {
        if (loading) {
            progressBar_loading.setVisibility(View.VISIBLE);
        } else {
            progressBar_loading.setVisibility(View.GONE);
        }
        if (thatsall) {
            thatsallTv.setVisibility(View.VISIBLE);
        } else {
            thatsallTv.setVisibility(View.GONE);
        }
        if (loadmore) {
            btnGlobal.setVisibility(View.VISIBLE);
        } else {
            btnGlobal.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores a match whose id and email are both empty, and ignores any email already present in
     * likeList; otherwise the match is inserted at the top of the strip.
     */
    public void addNewMatch(Like like) {
        if (!(like.getId().isEmpty() && like.getEmail().isEmpty())) {
            if (matchExist(like.getEmail()) == -1) {
                // A user whose first load had no matches has no adapter yet.
                if (matchesAdapter == null) {
                    matchesAdapter = new MatchesAdapter(getActivity(), likeList);
                    matchesRecycler.setAdapter(matchesAdapter);
                }
                likeList.add(0, like); // Add match to 1st position
                matchesAdapter.notifyItemInserted(0);
            }
        }
    }

    /**
     * Linear scan by email, returning the first index or -1.
     */
    public int matchExist(String email) {
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getEmail().equals(email)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks down the ContextWrapper chain through base contexts until it reaches an Activity. If
     * the chain ends on a context that is not an Activity, the cast throws ClassCastException.
     */
    private static Activity unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Must run before any list or network code, since it assigns the views and creates likeList,
     * which chatsList() clears.
     */
    private void initializeViews() {
        progressBar_loading = rootLayout.findViewById(R.id.progressBar_loading);
        thatsallTv = rootLayout.findViewById(R.id.thatsallTv);
        btnGlobal = rootLayout.findViewById(R.id.btnGlobal);
        // A 100 by 100 ThreeBounce drawable in Colors.colors[7] serves as the spinner of the
        // loading progress bar; onResume starts it and onStop stops it.
        doubleBounce = new ThreeBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        progressBar_loading.setIndeterminateDrawable(doubleBounce);
        tvLastMsg = rootLayout.findViewById(R.id.tvLastMsg);
        adminMsgsRL = rootLayout.findViewById(R.id.adminMsgsRL);
        unread = rootLayout.findViewById(R.id.unread);
        myLikes = rootLayout.findViewById(R.id.messages);
        matchesRecycler = rootLayout.findViewById(R.id.list);
        newMatchesCount = rootLayout.findViewById(R.id.newMatchesCount);
        countLikes = rootLayout.findViewById(R.id.countLikes);
        likesMsgImg = rootLayout.findViewById(R.id.likesMsgImg);
        likesMsgsUsername = rootLayout.findViewById(R.id.likesMsgsUsername);
        noMsgs = rootLayout.findViewById(R.id.noMsgs);
        blacklistedLL = rootLayout.findViewById(R.id.blacklisted);
        icon_blocked = rootLayout.findViewById(R.id.icon_blocked);
        likedImgg = rootLayout.findViewById(R.id.likedImgg);
        actType = rootLayout.findViewById(R.id.actType);
        countArchives = rootLayout.findViewById(R.id.countArchives);
        archived = rootLayout.findViewById(R.id.archived);
        verifyBtn = rootLayout.findViewById(R.id.verifyBtn);
        countUnread = rootLayout.findViewById(R.id.countUnread);
        filterMsgs = rootLayout.findViewById(R.id.filterMsgs);
        likeList = new ArrayList<>();
        // The unread count view is hidden here, but chatsList() still updates its text.
        countUnread.setVisibility(View.GONE);
        mShimmerViewContainer = rootLayout.findViewById(R.id.shimmer_view_container);
        // Tapping the team row removes the unread styling first, then marks all local team
        // messages seen and opens the team chat. A database failure also stops the screen from
        // opening.
        adminMsgsRL.setOnClickListener(view -> {
            unread.setVisibility(View.GONE); //hide
            tvLastMsg.setTypeface(null, Typeface.NORMAL);
            tvLastMsg.setTextColor(ContextCompat.getColor(context, R.color.grey_40));
            try {
                sqliteDbManager.updateAllMessagesAsSeen();
                Library.openActivity(getActivity(), ChatTeamHafroar.class);
            } catch (Exception e) { }
        });
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the spinner animation started in onResume.
        doubleBounce.stop();
    }
}
