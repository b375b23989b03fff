/*
 * Lists archived chats from the shared Constant.chatsListArchived list. A row swiped left is
 * unarchived and a row swiped right is deleted. A SwipeReplyLR controller reports the swiped
 * position and direction. The "confirmArchive" and "confirmDelete" preferences decide whether the
 * action runs at once or waits for startDialog's confirmation. Unarchiving hands the chat to
 * ChatsListFragment through addChatAB; deleting calls Library.removeChat; both then remove the row
 * from the shared list and notify the adapter at that index. The public methods, reachable through
 * the static ma, add, update or remove rows and toggle the noMsgs empty view.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.Main.Adapters.ChatsListsAdapter;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.DatabaseSQ.MessageDatabaseHelper;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.SwipeControllActions;
import dating.ugandan.hafroar.Main.Helpers.SwipeReplyLR;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class ChatsListArchived extends AppCompatActivity {

    private RecyclerView myLikes;
    private ChatsListsAdapter adapterr;
    private ImageView filter_decline;
    SwipeReplyLR swipeReplyController;
    private View mViewInflatedialogLogout;
    private LinearLayout noMsgs;
    private MessageDatabaseHelper dbHelper;
    /**
     * Holds the most recently created instance; it is assigned only in onCreate.
     */
    public static ChatsListArchived ma;
    private SharedPreference preference;
    private TextView archivedDisc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_messaging_archived);
        ma = this;
        dbHelper = new MessageDatabaseHelper(this);
        preference = new SharedPreference(this);
        filter_decline = findViewById(R.id.filter_decline);
        archivedDisc = findViewById(R.id.archivedDisc);

        filter_decline.setOnClickListener(v -> finish());

        App mApp = (App) getApplicationContext();
        myLikes = findViewById(R.id.messages);
        noMsgs = findViewById(R.id.noMsgs);
        myLikes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myLikes.setFocusable(false);

        // The adapter is built over Constant.chatsListArchived, and the swipe handlers remove from
        // that list by index before notifying the adapter at the same index, so both must keep the
        // same order.
        adapterr = new ChatsListsAdapter(Constant.chatsListArchived, this, true);
        myLikes.setAdapter(adapterr);

        // The same adapter is registered with the App instance through setAdapterr.
        mApp.setAdapterr(adapterr);

        // The disclaimer line is made visible only when at least one archived chat exists; with an
        // empty list only the noMsgs view is shown.
        if (Constant.chatsListArchived.isEmpty()) {
            noMsgs.setVisibility(View.VISIBLE);
        } else {
            noMsgs.setVisibility(View.GONE);
            archivedDisc.setVisibility(View.VISIBLE);
        }


        swipeReplyController = new SwipeReplyLR(this, new SwipeControllActions() {

            @Override
            public void showReplyUi(int position, String direct) {

                // Positions outside 0..itemCount-1 are ignored; e.g. with three rows a reported
                // position of 3 or -1 does nothing.
                if (position == -1) return;
                if (position < 0 || position >= adapterr.getItemCount()) return;

                // "left" unarchives and "right" deletes; when the matching preference is on, the
                // action waits for startDialog's confirmation instead.
                if (direct.equals("left")) {
                    if (preference.getBooleanDflt("confirmArchive")) {
                        startDialog(position, direct);
                    } else {
                        // The preference is updated first; the move below sits in a try, so an
                        // exception there leaves the row in this list with the exception
                        // swallowed.
                        preference.unarchiveUser((Constant.chatsListArchived.get(position).getId()));

                        try {
                            SChatsModel user = Constant.chatsListArchived.get(position);
                            // ChatsListFragment.ma must already be set; if it is null this throws,
                            // and the catch skips the removal.
                            ChatsListFragment.ma.addChatAB(user);
                            Constant.chatsListArchived.remove(position);
                            adapterr.notifyItemRemoved(position);
                            if (adapterr.getItemCount() > 0) {
                                noMsgs.setVisibility(View.GONE);
                            } else {
                                noMsgs.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ignored) {

                        }
                    }
                } else if (direct.equals("right")) {

                    if (preference.getBooleanDflt("confirmDelete")) {
                        startDialog(position, direct);
                    } else {
                        if (!Constant.chatsListArchived.isEmpty()) {
                            if (position >= 0 && position < Constant.chatsListArchived.size()) {
                                Library.removeChat(ChatsListArchived.this, Constant.chatsListArchived.get(position).getId());
                                Constant.chatsListArchived.remove(position);
                                adapterr.notifyItemRemoved(position);
                                // After removal, rows from the removed index onward are rebound so
                                // their positions refresh; e.g. deleting index 1 of five leaves
                                // four rows and rebinds from index 1.
                                adapterr.notifyItemRangeChanged(position, Constant.chatsListArchived.size());
                            }
                        }
                    }
                }
            }
        });
        ItemTouchHelper itemTouchHelper_left = new ItemTouchHelper(swipeReplyController);
        // The touch helper feeds swipe gestures on the list to the controller, which calls
        // showReplyUi above.
        itemTouchHelper_left.attachToRecyclerView(myLikes);

        setArchivedDisc();

    }

    /**
     * Shows the custom confirmation dialog for one swipe direction; the title and text follow
     * direct, and the confirm button performs the same unarchive or delete as the unconfirmed
     * path.
     */
    private void startDialog(int pos, String direct) {
        // The swiped chat itself is kept: the list can change while the dialog is open.
        SChatsModel swiped = Constant.chatsListArchived.get(pos);

        mViewInflatedialogLogout = getLayoutInflater()
                .inflate(R.layout.dialog_delete_act, null);
        TextView tv_dialog_logout_cancel = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView tv_dialog_logout_confirm = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        TextView descTv = mViewInflatedialogLogout.findViewById(R.id.descTv);
        TextView titleTv = mViewInflatedialogLogout.findViewById(R.id.titleTv);


        android.app.AlertDialog.Builder Mdialog = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this);
        android.app.AlertDialog alertDialog = Mdialog.create();
        // The window background is made transparent so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        String desc = "";


        if (direct.equals("left")) {
            titleTv.setText(getString(R.string.unarch_chat));
            // Both descriptions embed the dlt_chat_desc_confirm text, which the decorator below
            // makes clickable, bold and red_yello.
            desc = getString(R.string.unarch_chat_desc_clf, getString(R.string.dlt_chat_desc_confirm));
        } else if (direct.equals("right")) {
            titleTv.setText(getString(R.string.dlt_chat));
            desc = getString(R.string.dlt_chat_desc_clf, getString(R.string.dlt_chat_desc_confirm));
        }

        try {
            // Tapping the decorated phrase closes the dialog without acting on the chat and opens
            // Settings with that phrase as the "type" extra; if decoration throws, descTv is left
            // as the layout set it.
            TextDecorator.decorate(descTv, desc)
                    .makeTextClickable(new OnTextClickListener() {
                        @Override
                        public void onClick(View v, String text) {

                            alertDialog.cancel();
                            alertDialog.dismiss();


                            Intent newText = new Intent(ChatsListArchived.this, Settings.class);
                            newText.putExtra("type", text);
                            startActivity(newText);


                        }
                    }, true, getString(R.string.dlt_chat_desc_confirm))
                    .setTextColor(R.color.red_yello, getString(R.string.dlt_chat_desc_confirm))
                    .setTextStyle(Typeface.BOLD, getString(R.string.dlt_chat_desc_confirm))
                    .build();
        } catch (Exception e) {

        }

        // The dialog is shown only while the activity is not finishing, because showing a window
        // for a finishing activity can throw.
        if (!isFinishing()) {
            if (alertDialog.getWindow() != null) {
                WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.PauseDialogAnimation;
            }

            // Not cancelable, so back presses and outside taps do nothing and only the two buttons
            // close the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // The swiped chat's current index is looked up on confirm; a chat no longer in the list
        // gives -1, which both branches skip.
        tv_dialog_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.cancel();
                alertDialog.dismiss();
                int pos = Constant.chatsListArchived.indexOf(swiped);


                if (direct.equals("left") && pos != -1) {
                    preference.unarchiveUser(Constant.chatsListArchived.get(pos).getId());
                    try {
                        SChatsModel user = Constant.chatsListArchived.get(pos);
                        ChatsListFragment.ma.addChatAB(user);
                        Constant.chatsListArchived.remove(pos);
                        adapterr.notifyItemRemoved(pos);
                        if (adapterr.getItemCount() > 0) {
                            noMsgs.setVisibility(View.GONE);
                        } else {
                            noMsgs.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception ignored) {

                    }
                } else if (direct.equals("right")) {
                    if (!Constant.chatsListArchived.isEmpty()) {
                        if (pos >= 0 && pos < Constant.chatsListArchived.size()) {

                            Library.removeChat(ChatsListArchived.this, Constant.chatsListArchived.get(pos).getId());
                            Constant.chatsListArchived.remove(pos);
                            adapterr.notifyItemRemoved(pos);
                            adapterr.notifyItemRangeChanged(pos, Constant.chatsListArchived.size());

                        }
                    }
                }

            }
        });


        tv_dialog_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Formats the archive disclaimer with the archived_disc_mc phrase inserted, then makes that
     * phrase bold, red_yello and clickable; a tap opens Settings with the phrase as the "type"
     * extra.
     */
    private void setArchivedDisc() {
        StringBuilder disc = new StringBuilder();
        disc.append(getString(R.string.archived_disc, getString(R.string.archived_disc_mc)));

        TextDecorator.decorate(archivedDisc, disc.toString())
                .makeTextClickable(new OnTextClickListener() {
                    @Override
                    public void onClick(View v, String text) {

                        Intent newText = new Intent(ChatsListArchived.this, Settings.class);
                        newText.putExtra("type", text);
                        startActivity(newText);


                    }
                }, true, getString(R.string.archived_disc_mc))
                .setTextColor(R.color.red_yello, getString(R.string.archived_disc_mc))
                .setTextStyle(Typeface.BOLD, getString(R.string.archived_disc_mc))
                .build();
    }

    private void startDialog(int pos) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.dlt_chat));
        alertDialog.setMessage(getString(R.string.dlt_chat_desc));
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!Constant.chatsListArchived.isEmpty()) {
                    if (pos >= 0 && pos < Constant.chatsListArchived.size()) {

                        Library.removeChat(ChatsListArchived.this, Constant.chatsListArchived.get(pos).getId());
                        Constant.chatsListArchived.remove(pos);
                        adapterr.notifyItemRemoved(pos);
                        adapterr.notifyItemRangeChanged(pos, Constant.chatsListArchived.size());

                    }
                }

            }
        });

        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Forwards to the adapter with false as the last argument, and does nothing if the adapter has
     * not been built.
     */
    public void updateChat(int position, String lastMessageId, String lastSender) {
        if (adapterr != null) {
            adapterr.updateChat(position, lastMessageId, lastSender, false);
        }
    }

    /**
     * Skips a chat whose id and email are both empty; one non-empty field is enough to add it.
     * After addAt, the empty view is hidden whenever at least one row exists.
     */
    public void addChat(SChatsModel user) {

        if (adapterr != null) {
            if (user.getId().isEmpty() && user.getEmail().isEmpty()) return;
            adapterr.addAt(user);
            if (adapterr.getItemCount() > 0) {
                noMsgs.setVisibility(View.GONE);
            } else {
                noMsgs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as addChat but also decrements Constant.archCt once per added chat; a skipped chat
     * leaves the counter unchanged.
     */
    public void addChatA(SChatsModel user) {

        if (adapterr != null) {
            if (user.getId().isEmpty() && user.getEmail().isEmpty())
                return;
            adapterr.addAt(user);
            Constant.archCt--;
            if (adapterr.getItemCount() > 0) {
                noMsgs.setVisibility(View.GONE);
            } else {
                noMsgs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removal goes through the adapter's removeAt rather than Constant.chatsListArchived, then the
     * empty view is refreshed from the adapter's count.
     */
    public void removeChat(int position) {
        if (adapterr != null) {
            adapterr.removeAt(position);
            if (adapterr.getItemCount() > 0) {
                noMsgs.setVisibility(View.GONE);
            } else {
                noMsgs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The passed position is overwritten. A chat whose email is already present is found with
     * findPositionByEmail and updated with last as the message id. An unknown email is added
     * through addChat. Membership is checked on the adapter but the index is searched in
     * Constant.chatsListArchived, and a -1 result skips the update.
     */
    public void NewChat(int position, String last, SChatsModel chatUserModel) {

        if (adapterr != null) {
            if (adapterr.containsEmail(chatUserModel.getEmail())) {
                position = findPositionByEmail(chatUserModel.getEmail());
                if (position != -1) {
                    updateChat(position, last, chatUserModel.getLastsender());
                }
            } else {
                addChat(chatUserModel);
            }
        }
    }

    /**
     * Linear scan that returns the first index whose email equals startEmail exactly, or -1 when
     * none matches; e.g. for emails [a, b, b] and "b" it returns 1.
     */
    public int findPositionByEmail(String startEmail) {
        for (int i = 0; i < Constant.chatsListArchived.size(); i++) {
            if (Constant.chatsListArchived.get(i).getEmail().equals(startEmail)) {
                return i;
            }
        }
        return -1;
    }
}
