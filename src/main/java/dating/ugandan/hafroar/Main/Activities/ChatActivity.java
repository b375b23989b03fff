/*
 * Runs the one-to-one chat screen with another user. It reads the partner's identity from the
 * launching Intent, fetches the conversation from a remote API and shows it in a RecyclerView
 * split into per-day sections. Sending text or an uploaded image first checks premium or free-chat
 * status, updates the chats list through ChatsListFragment.ma, posts to the API, and takes the
 * server's message key from the response. Incoming messages arrive through a broadcast receiver
 * that is registered in onCreate and unregistered in onDestroy, and they are taken only while App
 * reports the chat as open, a flag set in onResume and cleared in onStop. messagesList and
 * groupData are shared with ChatRoomAdapter, and each change to them goes through RefreshMessages
 * so the day-section indices stay aligned with the rows.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Adapters.ChatRoomAdapter;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Fragments.BlockReportBSD;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.LinearLayoutManagerWrapper;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.SwipeReply;
import dating.ugandan.hafroar.Main.Helpers.Tools;
import dating.ugandan.hafroar.Main.Helpers.TypeWriterTxt.TypeWriterView;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Helpers.uploader.FilesUploader;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.MainActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BlockReportBSD.BottomSheetListener so that the block/report sheet opened by OpenRP
 * can call onRefresh after it acts on this partner.
 */
public class ChatActivity extends AppCompatActivity implements BlockReportBSD.BottomSheetListener {
    /**
     * Set from App in onCreate, but the request-building and sending code reads
     * App.getInstance().getId() directly rather than this field.
     */
    public String myUid;
    /**
     * Read from the "friendUid" extra, and stays null when the Intent carries no extras.
     */
    public String friendUid;
    TextView sendTxtBtn;
    EditText editMessage;
    LinearLayout send_relative_layout, upgradeLL, blacklistedLL,pinnedLL;
    RecyclerView mChatRecycler;
    /**
     * All three come from Intent extras and are null when absent. herId keys the API calls, the
     * block check, pinned-message lookups and the filter on incoming broadcasts, while herEmail
     * locates the partner's row in the chats list and the matches update.
     */
    String herEmail, herName, herId;

    String herImage;
    /**
     * The field shares its type's name. Java lets a variable obscure a type, so
     * ChatRoomAdapter.method() in this class calls the method on this instance, not a static one.
     */
    ChatRoomAdapter ChatRoomAdapter ;
    String message;
    private CardView inputCardMsgs;
    /**
     * Read from the "msgctrl" extra, default false.
     */
    boolean msgctrl=false;
    boolean notify = false;
    /**
     * When from_matches is true and isChatMsg is false, each send flags Constant.reloadMatches and
     * calls Library.UpdateMatches for this partner.
     */
    boolean from_matches = false;
    boolean isChatMsg = false;
    /**
     * freeChat is part of the gate in send and sendImg. onCreate sets it for premium or free
     * users, RefreshMessages sets it to true whenever the conversation is non-empty, and it falls
     * back to the account status when the conversation is empty. fromList starts as true but
     * onCreate overwrites it with the extra, default false, and onRefresh uses it to choose how to
     * leave.
     */
    boolean freeChat = false,fromList=true;
    /**
     * Holds the cropped image's URI from the crop callback. uploadBitmap reads this field instead
     * of the dialog's uri argument, so it must be set before either UploadDialog's confirm button
     * is pressed.
     */
    Uri selected_uri = null;
    private TextView verifyBtn;
    private ProgressBar progressBarMsg,progressSend;
    ImageView attachImg,block;
    private View mViewInflatedialogLogout;
    /**
     * Set to the most recently created instance in onCreate, cleared when that instance is
     * destroyed.
     */
    public static ChatActivity ma;
    /**
     * The same list instance is handed to ChatRoomAdapter. It is cleared and refilled but never
     * replaced, so the adapter keeps seeing the current messages.
     */
    ArrayList<Message> messagesList;
    private boolean blocked=false;
    /**
     * Number of loaded messages whose isMeTheSender is false, recounted in RefreshMessages. The
     * attach button opens the gallery only when it is above zero.
     */
    private int herMsgsCount = 0;
    CircleImageView iv_user_image;
    TextView tv_profile_user_name,lastseenTv;
    String myImage,friendName,friendImage,lastseen="";
    SharedPreference preference;
    String archived="false";
    private RelativeLayout apiError;
    private CardView btnError;
    private TextView msgReplyTxt,replyToTv;
    private ImageView msgReplyClose;
    private LinearLayout msgsReplyLL,bubbleContainer;
    //animation
    private int mAnimationDuration;
    //swipe to reply
    SwipeReply swipeReplyController;
    private View viewReply;
    //random messages
    TypeWriterView persuasiveTv;
    /**
     * position comes from the "position" extra, defaulting to -1, and onRefresh passes it to
     * UsersStream.ma.removeUser.
     */
    private int charIndex = 0,position;
    private Handler handler = new Handler();

    //pinned message
    private TextView chatPinned;
    /**
     * Local store of the pinned message for each (my id, partner id) pair, read in onCreate and by
     * the pinned bar's handlers.
     */
    SqliteDbManager sqliteDbManager;

    /**
     * Key of the message being replied to, or empty when no reply is pending. send passes it as
     * "replyto" and then resets it to empty.
     */
    private String replyToTxt = "";
    /**
     * Set true after a load and after an acknowledged send, and false from the moment a text send
     * starts.
     */
    private boolean replyEnable = false;
    /**
     * Maps the client-generated messageId of each text send to its local Message, so the response,
     * which echoes that id, can mark the right row delivered and store its server key.
     */
    Map<String, Message> messageMap = new HashMap<>();
    private Button getPremium;
    Libs libs;
    private TextView chatTitle;
    /**
     * Runs parallel to messagesList. Entry i is message i's index inside its day section and
     * restarts at 0 on each new day, so days A,A,B,B,B give [0,1,0,1,2].
     */
    private ArrayList<Integer> groupData;
    /**
     * Working counters for RefreshMessages only. c is the insertion index, which always equals
     * groupData's current size, and j is the index within the current day.
     */
    int c=0;
    int j=0;

    //auto scroll
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Card corner radii in pixels, converted from 19dp and 6dp in onCreate. At a density of 2.0
     * that gives 38px and 12px. The smaller radius is used while a reply preview sits above the
     * input.
     */
    float cornerRadius19,cornerRadius6;
    //end auto scroll
    ActivityResultLauncher<CropImageContractOptions> cropImage =
            registerForActivityResult(new CropImageContract(), result -> {
                // Crop result handler. The launcher is registered in a field initializer, which
                // runs before onCreate, because registerForActivityResult has to be called before
                // the activity starts. A failed or cancelled crop does nothing, and a success
                // stores the URI and opens the send-confirmation dialog.
                if (result.isSuccessful()) {
                    selected_uri = result.getUriContent();
                    UploadDialog("chat", selected_uri);
                }
            });
    /**
     * Photo-picker result. The URI is null when the user backs out without choosing, and otherwise
     * the chosen image goes straight to the cropper.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher =  registerForActivityResult( new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri != null) {
            cropImage(uri);
        }
    });
    /**
     * Assigned on each closeKeyboard call.
     */
    private InputMethodManager inputManager;

    /**
     * Sets up views, reads the partner's details from the Intent, wires every click handler,
     * registers the incoming-message receiver and starts the first load through checkBL. ma is
     * assigned early so other screens can reach this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots of the chat window and stops its content from being shown
        // on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat);
        libs = new Libs(this);
        ma = this;
        sqliteDbManager=new SqliteDbManager(this);
        preference = new SharedPreference(this);
        Tools.setSystemBarColorInt(this, Color.parseColor("#000000"));
        // Incoming chat messages are delivered as broadcasts whose action is this string resource,
        // and broadcastReceiver handles them.
        IntentFilter messageFilter = new IntentFilter(getString(R.string.chat_send_message));
        // On Android 13 and later the overload that takes a flags argument is used, and earlier
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, messageFilter, 4);
        } else {
            registerReceiver(broadcastReceiver, messageFilter);
        }
        mAnimationDuration = getResources().getInteger( android.R.integer.config_shortAnimTime);
        msgReplyTxt = findViewById(R.id.msgReplyTxt);
        msgReplyClose = findViewById(R.id.msgReplyClose);
        msgsReplyLL = findViewById(R.id.msgsReply);
        replyToTv = findViewById(R.id.replyToTv);
        viewReply = findViewById(R.id.viewReply);
        bubbleContainer = findViewById(R.id.bubbleContainer);
        pinnedLL = findViewById(R.id.pinnedLL);
        chatPinned = findViewById(R.id.chatPinned);
        sendTxtBtn = findViewById(R.id.sendTxtBtn);
        block = findViewById(R.id.block);
        iv_user_image = findViewById(R.id.iv_user_image);
        tv_profile_user_name = findViewById(R.id.tv_profile_user_name);
        send_relative_layout = findViewById(R.id.send_relative_layout);
        progressBarMsg = findViewById(R.id.progressBarMsg);
        progressSend = findViewById(R.id.progressSend);
        attachImg = findViewById(R.id.attachImg);
        lastseenTv = findViewById(R.id.lastseenTv);
        persuasiveTv=findViewById(R.id.persuasiveTv);
        chatTitle=findViewById(R.id.chatTitle);
        getPremium=findViewById(R.id.getPremium);
        upgradeLL=findViewById(R.id.upgradeLL);
        inputCardMsgs=findViewById(R.id.inputCardMsgs);
        apiError=findViewById(R.id.apiError);
        btnError=findViewById(R.id.btnError);
        editMessage = findViewById(R.id.messageBox);
        blacklistedLL=findViewById(R.id.blacklisted);
        verifyBtn=findViewById(R.id.verifyBtn);
        // Opens DialogVerifyTuts as a fragment over the content view. Adding it to the back stack
        // lets the Back button remove it. unwrap returns this activity unchanged because it is
        // already an Activity.
        verifyBtn.setOnClickListener(view -> {
            AppCompatActivity activity = (AppCompatActivity) unwrap(ChatActivity.this);
            DialogVerifyTuts bsdFragment = new DialogVerifyTuts();
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(android.R.id.content, bsdFragment).addToBackStack(null).commit();
        });
        editMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        //get friend uid in extra
        Bundle extras = getIntent().getExtras();
        // Extras may be null, and in that case friendUid stays null and archived keeps "false".
        // getString with a default returns "false" when "archivechat" is missing.
        myUid = App.getInstance().getId();
        if (extras != null) {
            friendUid = extras.getString("friendUid");
            archived = extras.getString("archivechat","false");
        }
        herEmail = getIntent().getStringExtra("herEmail");
        herName = getIntent().getStringExtra("herName");
        herId = getIntent().getStringExtra("herID");
        herImage = getIntent().getStringExtra("herImage");
        from_matches = getIntent().getBooleanExtra("from_matches", false);
        isChatMsg = getIntent().getBooleanExtra("isChatMsg", false);
        // The false default replaces the field's initial true, so a launch without this extra
        // leaves through UsersStream in onRefresh.
        fromList = getIntent().getBooleanExtra("fromList", false);
        msgctrl = getIntent().getBooleanExtra("msgctrl", false);
        // -1 when no "position" extra was passed.
        position = getIntent().getIntExtra("position", -1);
        tv_profile_user_name.setText(herName);
        Glide.with(ChatActivity.this).load(herImage).into(iv_user_image);
        mChatRecycler = findViewById(R.id.list);
        chatTitle.setText(String.format(getString(R.string.start_chatting_with), Library.Capitalize(herName)));
        // A vertical, non-reversed layout puts the oldest message at the top, which is why
        // RefreshMessages scrolls to the last index to show the newest.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
        mChatRecycler.setLayoutManager(layoutManager);
        mChatRecycler.setHasFixedSize(false);

        // Enable over scroll animation when the user over scroll the list (the list is pushed and bounced back to its original position)
        OverScrollDecoratorHelper.setUpOverScroll(mChatRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        messagesList = new ArrayList<>();
        groupData = new ArrayList<>();
        myImage = App.getInstance().getImage1();
        // The adapter receives the same list objects that RefreshMessages later sorts and fills,
        // together with the partner's image, id and name for drawing her rows.
        ChatRoomAdapter = new ChatRoomAdapter(this, messagesList, groupData, herImage, herId, herName );
        mChatRecycler.setAdapter(ChatRoomAdapter);

        editMessage.addTextChangedListener(contentWatcher);
        // Initial send permission before any messages load. RefreshMessages may widen it once the
        // conversation turns out to be non-empty.
        if(App.getInstance().getPremium() || App.getInstance().getIsFree()){
            freeChat=true;
        }

        // Fetches the Firebase messaging token each time the screen opens, and stores a non-empty
        // token through Library.update under "device_token". Failure, cancel and complete are
        // ignored.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(s -> {
                    if (!TextUtils.isEmpty(s)) {
                        Library.update(ChatActivity.this, "device_token", s);
                    }

                })
                .addOnFailureListener(e -> {
                })
                .addOnCanceledListener(() -> {
                })
                .addOnCompleteListener(task -> {
                });
        // Premium users get no upgrade button.
        if(App.getInstance().getPremium()){
            getPremium.setVisibility(View.GONE);
        }
        getPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Library.openActivity(ChatActivity.this, InAppPremium.class);
            }
        });

       // Both the avatar and the name view open the partner's profile with the same extras. Only
       // the order in which they are put differs.
       findViewById(R.id.iv_user_image).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent openActivity = new Intent(ChatActivity.this, UserProfileLoad.class);
               openActivity.putExtra("purT", "premium");
               openActivity.putExtra("userEmail", herEmail);
               openActivity.putExtra("userName", herName);
               openActivity.putExtra("userId",herId);
               openActivity.putExtra("userPhoto",herImage);
               openActivity.putExtra("fromTopPicks", false);
               openActivity.putExtra("ownprofile", false);
               openActivity.putExtra("fromChat", true);
               startActivity(openActivity);
           }
       });
       // Sending a photo needs at least one message from the partner. Before loading completes the
       // count is 0, so the toast shows instead.
       attachImg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(herMsgsCount>0) {
                   openGallary();
               }else {
                   Toasty.info(ChatActivity.this,getString(R.string.reply_photo)).show();
               }
           }
       });
        findViewById(R.id.tv_profile_user_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openActivity = new Intent(ChatActivity.this, UserProfileLoad.class);
                openActivity.putExtra("purT", "premium");
                openActivity.putExtra("userEmail", herEmail);
                openActivity.putExtra("userName", herName);
                openActivity.putExtra("userId",herId);
                openActivity.putExtra("userPhoto",herImage);
                openActivity.putExtra("fromTopPicks", false);
                openActivity.putExtra("fromChat", true);
                openActivity.putExtra("ownprofile", false);
                startActivity(openActivity);
            }
        });
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenRP();
            }
        });

        sendTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    send();
            }
        });

       // Retry after an API error. It shows the spinner and loads again, and loadMessages itself
       // re-runs CheckBlocked first.
       btnError.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               progressBarMsg.setVisibility(View.VISIBLE);
               loadMessages();
               CheckBlocked();
           }
       });
       //set persuasive message
        displayRandomPersuasivePrompt();
       // Loads messages unless the account is blacklisted and unverified.
       checkBL();
        //options for reply custom chat view
        cornerRadius19 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());
        cornerRadius6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        //swipe to reply to messages
        swipeReplyController = new SwipeReply(this, position -> {
            //allow reply unless the message was deleted on both sides
            if(messagesList.get(position).sender_deleted.equals("0") || messagesList.get(position).receiver_deleted.equals("0")) {
                // Runs when a row is swiped with that row's position. It switches the input to the
                // reply style, shows the quoted content, focuses the editor and records the
                // message key as replyToTxt. The label reads "You" when the quoted message's
                // sender is the current user, and otherwise shows the partner's capitalized name
                // with the other colour set.
                bubbleContainer.setBackgroundResource(R.drawable.chat_bubble_reply);
                inputCardMsgs.setRadius(cornerRadius6);
                msgsReplyLL.setVisibility(View.VISIBLE);
                openKeyboardAndFocus();
                msgReplyTxt.setText(messagesList.get(position).content);
                replyToTxt = messagesList.get(position).key;
                if (messagesList.get(position).sender.equals(App.getInstance().getId())) {
                    replyToTv.setText("You");
                    Library.ReplyViewColors(ChatActivity.this, viewReply, replyToTv, true);
                } else {
                    Library.ReplyViewColors(ChatActivity.this, viewReply, replyToTv, false);
                    replyToTv.setText(Library.Capitalize(herName));
                }
            }
        });
        // Attaching the swipe controller through ItemTouchHelper is what makes row swipes reach
        // the callback above.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeReplyController);
        itemTouchhelper.attachToRecyclerView(mChatRecycler);
        //close reply
        msgReplyClose.setOnClickListener(new View.OnClickListener() {
            // Cancelling a reply restores the 19dp radius and outline background, hides the
            // preview and clears the key, so the next send goes out as a normal message.
            @Override
            public void onClick(View view) {
                inputCardMsgs.setRadius(cornerRadius19);
                bubbleContainer.setBackgroundResource(R.drawable.chat_bubble_drawable_outline);
                msgsReplyLL.setVisibility(View.GONE);
                replyToTxt = "";
            }
        });
        // Gives the adapter the RecyclerView it is attached to.
        ChatRoomAdapter.setRecyclerView(mChatRecycler);
        // Shows the pinned bar only when a non-empty pinned text is stored for this pair. Any
        // exception from the store hides the bar.
        try{
            if(!sqliteDbManager.getPinnedMsg(App.getInstance().getId(),herId).isEmpty()){
                pinnedLL.setVisibility(View.VISIBLE);
                chatPinned.setText(sqliteDbManager.getPinnedMsg(App.getInstance().getId(),herId));
            }else{
                pinnedLL.setVisibility(View.GONE);
            }
        }catch (Exception e){
            pinnedLL.setVisibility(View.GONE);
        }
        // Tapping the bar scrolls to the pinned message. getPositionByMessageId returns -1 when
        // that key is not among the loaded rows, and then nothing happens.
        pinnedLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position=ChatRoomAdapter.getPositionByMessageId(sqliteDbManager.getPinnedMsgKey(App.getInstance().getId(),herId));
                if(position!=-1) {
                    itemScrollPosition(position);
                }
            }
        });
        // The long-press menu's goMsg behaves like a tap. unpin deletes the stored pin if one
        // exists and then hides the bar either way. Returning true consumes the long press so that
        // the click handler does not also fire.
        pinnedLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(ChatActivity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.pinned_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.goMsg) {
                           int position= ChatRoomAdapter.getPositionByMessageId(sqliteDbManager.getPinnedMsgKey(App.getInstance().getId(),herId));
                           if(position!=-1){
                               itemScrollPosition(position);
                           }
                            return true;
                        } else if (id==R.id.unpin) {
                            if(!sqliteDbManager.getPinnedMsg(App.getInstance().getId(),herId).isEmpty()){
                                sqliteDbManager.pinnedDeleteAt(sqliteDbManager.getPinnedMsgKey(App.getInstance().getId(),herId));
                            }
                            pinMsg(false,"");
                            return true;
                        }
                        return false;
                    }
                });
                popup.show(); // Show the popup menu
                return true;
            }
        });
    }
    /**
     * Shows the pinned bar with content, or hides it, in which case content is ignored.
     */
    public void pinMsg(boolean show,String content){
        if(show){
            pinnedLL.setVisibility(View.VISIBLE);
            chatPinned.setText(content);
        }else{
            pinnedLL.setVisibility(View.GONE);
        }
    }

    /**
     * Smooth-scrolls to the row and then shakes it. When the row is off screen, a scroll listener
     * waits for the scroll to settle at SCROLL_STATE_IDLE before shaking, and the shake's
     * completion callback removes the listener held in scrollListener. When the row is already
     * visible it shakes at once. NO_POSITION does nothing.
     */
    public void itemScrollPosition(int position){
        if (position != RecyclerView.NO_POSITION) {
            mChatRecycler.smoothScrollToPosition(position);
            if(!isItemVisible(position)){
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            ChatRoomAdapter.shakeItem(position,new Runnable() {
                                @Override
                                public void run() {
                                    mChatRecycler.removeOnScrollListener(scrollListener);
                                }
                            });
                        }
                    }
                };
                mChatRecycler.addOnScrollListener(scrollListener);
            }else{
                ChatRoomAdapter.shakeItem(position,new Runnable() {
                    @Override
                    public void run() {
                        mChatRecycler.removeOnScrollListener(scrollListener);
                    }
                });
            }
        }
    }
    /**
     * Takes the first and last visible positions, partially visible rows included, as an inclusive
     * range. With first=3 and last=9, position 9 counts as visible and 10 does not.
     */
    private boolean isItemVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mChatRecycler.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        return position >= first && position <= last;
    }
    private void openKeyboardAndFocus() {
        // Request focus on the EditText
       editMessage.requestFocus();
        // Open the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The editor is focused first so that showSoftInput has a focused view to attach the
        // keyboard to.
        if (imm != null) {
            imm.showSoftInput(editMessage, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Blacklisted accounts load messages only when verified is exactly "true". Otherwise the
     * blacklisted panel shows, the spinner hides and no request is made. Accounts that are not
     * blacklisted always load.
     */
    public void checkBL(){
        if(App.getInstance().getBlacklisted()){
            if(App.getInstance().getVerified().equals("true")){
                blacklistedLL.setVisibility(View.GONE);
                loadMessages();
            }else {
                blacklistedLL.setVisibility(View.VISIBLE);
                progressBarMsg.setVisibility(View.GONE);
            }
        }else {
            blacklistedLL.setVisibility(View.GONE);
            loadMessages();
        }
    }
    /**
     * Clears the prompt and types a random line from Library.randomMsgs into it.
     */
    private void displayRandomPersuasivePrompt() {
        persuasiveTv.setText("");
        String persuasiveQuote=Library.randomMsgs();
        startTypingAnimation(persuasiveQuote);
    }
    /**
     * Configures the typewriter view with a delay of 50 and no sound, then animates fullText.
     * onStop removes the animation.
     */
    private void startTypingAnimation(String fullText) {
        persuasiveTv.setDelay(50);
        persuasiveTv.setWithMusic(false);
        persuasiveTv.animateText(fullText);
    }

    /**
     * Opens the cropper on the picked image with the gallery as the only source, a 3:4 aspect
     * ratio and a minimum crop window of 1000 by 1000. The result comes back to the cropImage
     * launcher's callback.
     */
    public void cropImage(android.net.Uri uri) {
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = false; // Disable camera option
        options.aspectRatioX = 3;  // Set default aspect ratio X
        options.aspectRatioY = 4;  // Set default aspect ratio Y
        options.minCropWindowHeight = 1000;  // Minimum height
        options.minCropWindowWidth = 1000;   // Minimum width

        CropImageContractOptions cropImageOptions = new CropImageContractOptions(uri, options);
        cropImage.launch(cropImageOptions);
    }

    /**
     * Restricts the system photo picker to images. The result goes to the launcher field.
     */
    public void openGallary(){
        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }
    /**
     * Confirmation dialog with a preview of uri. It is shown only when the activity is not
     * finishing, and setCancelable(false) means only its two buttons close it. Confirm uploads
     * selected_uri, not the uri argument, and then closes the dialog. A Picasso failure is
     * rethrown as RuntimeException.
     */
    public void UploadDialog(String type, android.net.Uri uri) {
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.dialog_upload_img, null);
        TextView cancel = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView continueBtn = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        TextView titleTv = mViewInflatedialogLogout.findViewById(R.id.titleTv);
        TextView textTv = mViewInflatedialogLogout.findViewById(R.id.descTv);
        ImageView iv_edit_profile_photo = mViewInflatedialogLogout.findViewById(R.id.iv_edit_profile_photo);
        AlertDialog.Builder builder = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this);
        final AlertDialog alertDialogAndroid = builder.create();
        alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            if (alertDialogAndroid.getWindow() != null) {
                alertDialogAndroid.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            alertDialogAndroid.setCancelable(false);
            alertDialogAndroid.show();
        }
        try {
            titleTv.setText("Send Photo");
            textTv.setText("Are you sure you want to send this photo?");
            Picasso.get().load(uri).fit().into(iv_edit_profile_photo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBitmap(type);
                alertDialogAndroid.cancel();
                alertDialogAndroid.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAndroid.cancel();
                alertDialogAndroid.dismiss();
            }
        });
    }
    /**
     * A simpler confirmation with no preview. Choosing "Yes" uploads selected_uri, and "No" just
     * closes the dialog.
     */
    public void UploadDialog(String type) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Send Image")
                .setMessage("Are you sure you want to send this image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uploadBitmap(type);
                    }
                })
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Uploads selected_uri as a png into the "Images" folder tagged with type. On success the
     * returned URL is sent as an image message and the progress indicator is dismissed. On error a
     * file-size toast shows. Progress updates are ignored. With no image selected it only shows a
     * notification.
     */
    private void uploadBitmap(String type) {
        if (selected_uri != null) {
            new FilesUploader(true,libs, selected_uri, "Images", type, "png", new FilesUploader.OnImageUploadListener() {
                @Override
                public void OnProgress(int progress) {
                }
                @Override
                public void OnImageUploaded(String imageUrl) {
                    sendImg(imageUrl);
                    libs.dismissProgress();
                    Toasty.success(getApplicationContext(), "Image Sent", Toasty.LENGTH_SHORT,true).show();
                }
                @Override
                public void OnError() {
                    Toasty.error(getApplicationContext(), R.string.files_size, Toasty.LENGTH_SHORT,true).show();
                    libs.dismissProgress();
                }
            });
        } else {
            QuickHelp.showNotification(ChatActivity.this, "No Image Selected",true);
        }
    }
    /**
     * Opens the block/report sheet with the partner's email, name, id, origin flags and chats-list
     * position. The position is read from ChatsListFragment.ma, so that static instance must be
     * set when the sheet opens. The sheet reports back through onRefresh.
     */
    public void OpenRP(){
         BlockReportBSD bottomSheetDialog = new BlockReportBSD();
         Bundle arguments = new Bundle();
         arguments.putSerializable("email", herEmail);
         arguments.putSerializable("username", herName);
         arguments.putSerializable("id", herId);
         arguments.putSerializable("fromChats", true);
         arguments.putSerializable("fromList", fromList);
         arguments.putSerializable("position",ChatsListFragment.ma.findPositionByEmail(herEmail));
         bottomSheetDialog.setArguments(arguments);
         bottomSheetDialog.show(getSupportFragmentManager(), "exampleBottomSheet");
    }

    /**
     * A partner counts as blocked when herId is among the values held by SharedPreference. That
     * hides the input row and block icon and sets blocked, which the load response reads before
     * showing the input card.
     */
    public void CheckBlocked(){

        if(!preference.containsValue(herId)){
            send_relative_layout.setVisibility(View.VISIBLE);
            block.setVisibility(View.VISIBLE);
            blocked=false;
        }
        else{
            send_relative_layout.setVisibility(View.GONE);
            block.setVisibility(View.GONE);
            blocked=true;
        }

    }

    /**
     * Puts messagesList in display order, rebuilds groupData and redraws. sort is true only after
     * a fresh load, where the server's order is first reversed.
     */
    public void  RefreshMessages(boolean sort){
        if(messagesList!=null) {
           // Collections.sort is stable, so reversing first decides the order of messages within
           // the same day. The sort below only reorders whole days.
           if(sort) {
               Collections.reverse(messagesList);
           }
            //group chats
            Comparator<Message> comparator = new Comparator<Message>() {
                // Orders by string comparison of the first 8 characters of date. That matches
                // chronological order only when those characters hold the day in a fixed-width,
                // most-significant-first form.
                @Override
                public int compare(Message item1, Message item2) {
                    String dateString1 = item1.date.substring(0, 8);
                    String dateString2 = item2.date.substring(0, 8);
                    return dateString1.compareTo(dateString2);
                }
            };
            // Stable sort by day. Messages sharing a day keep the order they had before.
            Collections.sort(messagesList, comparator);
            groupData.clear();
             c = 0;
             j = 0;
            try {
                for (int i = 0; i < messagesList.size(); i++) {
                    Message item = messagesList.get(i);
                    /* The first message starts a section.
                     * Otherwise, if the previous date matches the present date
                     * the message goes to the same section,
                     * else a new section starts at 0 */
                    if (groupData.size() == 0) {
                        // The first message opens section 0 with index 0.
                        groupData.add(c, j);
                        c++;
                        j++;
                    } else {
                        // compare only the date part (first 8 characters), not the time
                        String date_present = item.date.substring(0, 8);
                        // A message whose day differs from the previous message restarts j at 0.
                        // For days A,A,B the entries become 0, 1 and then 0 again.
                        String date_previous = messagesList.get(i - 1).date.substring(0, 8);
                        if (date_present.equalsIgnoreCase(date_previous)) {
                            groupData.add(c, j);
                            c++;
                            j++;
                        } else {
                            j = 0;
                            groupData.add(c, j);
                            c++;
                            j++;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The list was sorted (and on a load refilled), so every row may have changed.
            ChatRoomAdapter.notifyDataSetChanged();
            // Scrolls to the newest message, which is at the bottom.
            mChatRecycler.scrollToPosition(messagesList.size() - 1);
            // A non-empty conversation allows sending for everyone and hides the upgrade panel,
            // and the partner's messages are recounted for the attach rule. An empty one shows the
            // panel and restricts sending to premium or free accounts.
            if (!messagesList.isEmpty()) {
                upgradeLL.setVisibility(View.GONE);
                freeChat = true;
                herMsgsCount = 0;
                for (Message message : messagesList) {
                    if (!message.isMeTheSender) {
                        herMsgsCount++;
                    }
                }
            } else {
                upgradeLL.setVisibility(View.VISIBLE);
                freeChat = App.getInstance().getPremium() || App.getInstance().getIsFree();
            }
        }
    }
    /**
     * Refreshes the blocked state first so that blocked is current when the response arrives,
     * hides any earlier error, and requests "getMessages" for this user and herId.
     */
    public void loadMessages() {
        CheckBlocked();
        apiError.setVisibility(View.GONE);
        JSONObject data=new JSONObject();
        try {
            data.put("myID",App.getInstance().getId());
            data.put("herId",herId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
       // The response shows the input card unless the partner is blocked and hides the spinner. A
       // JSON parse failure shows the error panel and hides the input so that the retry button is
       // the way forward.
       ApiRequests.callApi(this,"https://chat-api.example/usd/v2/apiv4.php", "getMessages", data, response -> {
           Library.log("getMessages",response);
           try {
               if(!blocked) {
                   inputCardMsgs.setVisibility(View.VISIBLE);
               }
               progressBarMsg.setVisibility(View.GONE);
               JSONObject jsonResponse = new JSONObject(response);
              // Without a "data" array the current list is left as it is.
              if (jsonResponse.has("data")) {
                  JSONArray messages = jsonResponse.getJSONArray("data");

                  // Cleared in place rather than replaced, because the adapter holds this exact
                  // list.
                  messagesList.clear();
                  //fetching messages from json array
                  for (int i = 0; i < messages.length(); i++) {
                      JSONObject message = messages.getJSONObject(i);
                      Message messagesChats = new Message(message);
                      // Messages with null or empty content are dropped and get no row.
                      if (messagesChats.content != null && !messagesChats.content.isEmpty()) {
                          messagesList.add(messagesChats);
                      }
                      Library.log("messagesJsone", messagesChats.date);
                  }
                  // After the rebuild, RefreshMessages(true) reverses the server order before
                  // grouping.
                  replyEnable=true;
                  //refresh messages view
                  RefreshMessages(true);
              }
           } catch (JSONException e) {
              progressBarMsg.setVisibility(View.GONE);
              apiError.setVisibility(View.VISIBLE);
              inputCardMsgs.setVisibility(View.GONE);
           }
       });
    }

    /**
     * Sends an uploaded image URL as an "image" message. Unlike send, the message is added to the
     * list only after the server returns a msgID. Users who are neither premium, free nor in a
     * non-empty conversation are sent to the premium screen with the keyboard closed. An empty URL
     * does nothing.
     */
    public void sendImg(String imgurl){
        if(App.getInstance().getPremium() || freeChat || App.getInstance().getIsFree()) {
            if (!imgurl.isEmpty()) {
                sendTxtBtn.setVisibility(View.GONE);
                progressSend.setVisibility(View.VISIBLE);
                // The spinner replaces the send button until the response arrives. The response
                // handler restores both views, even on a parse error.
                Message messagesChats = new Message("", "image", imgurl, App.getInstance().getId(), "0", "0", herId, Library.currentTime(),false);
                if (from_matches && !isChatMsg) {
                    Constant.reloadMatches = true;
                    Library.UpdateMatches(ChatActivity.this, "chat", herEmail);
                }
                //update msg to chats list
                try{
                    // Moves this conversation to the top of the chats list with the image URL as
                    // its preview. Any exception, for example when ChatsListFragment.ma is not
                    // set, is ignored.
                    SChatsModel chats= new SChatsModel();
                    chats.setEmail(herEmail);
                    chats.setId(herId);
                    chats.setPhoto(herImage);
                    chats.setUsername(herName);
                    chats.setMsg(imgurl);
                    chats.setSeen(true);
                    chats.setType("image");
                    chats.setLastsender(App.getInstance().getId());
                    int position=ChatsListFragment.ma.findPositionByEmail(herEmail);
                    ChatsListFragment.ma.NewChat(position,imgurl,chats,true);
                }catch (Exception ignored){}
                JSONObject data=new JSONObject();
                try {
                    data.put("content", messagesChats.content);
                    data.put("date", String.valueOf(messagesChats.date));
                    data.put("kind", messagesChats.kind);
                    data.put("receiver", messagesChats.receiver);
                    data.put("sender", messagesChats.sender);
                    data.put("image1",App.getInstance().getImage1());
                    data.put("username",App.getInstance().getUsername());
                    data.put("email",App.getInstance().getEmail());
                    data.put("archivechat",archived);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }
                // Posts "sendMessage" with the message fields, the sender's profile and the
                // archive flag. The returned msgID becomes the local message's key before it is
                // shown.
                ApiRequests.callApi(this,"https://chat-api.example/usd/v2/apiv4.php", "sendMessage", data, response -> {
                    try {
                        Library.log("sendMessage",response);
                        JSONObject jsonResponse = new JSONObject(response);
                        progressSend.setVisibility(View.GONE);
                        sendTxtBtn.setVisibility(View.VISIBLE);
                        if (jsonResponse.has("msgID")) {
                            messagesChats.key=jsonResponse.getString("msgID");
                            messagesList.add(messagesChats);
                            //refresh messages view
                            RefreshMessages(false);
                        }
                    } catch (JSONException ignored) {
                        progressSend.setVisibility(View.GONE);
                        sendTxtBtn.setVisibility(View.VISIBLE);
                    }
                });
                editMessage.setText("");
            }
        }else{
            closeKeyboard();
            Library.openActivity(ChatActivity.this, InAppPremium.class);
        }
    }


    /**
     * Sends the editor's text. The message appears at once, and the server's response then marks
     * it delivered and fills in its key. The eligibility rule is the same as in sendImg, and
     * ineligible users go to the premium screen.
     */
    public void send() {
        if(App.getInstance().getPremium() || freeChat || App.getInstance().getIsFree()) {
            // Removes lines that hold only spaces or tabs, so "hi\n\n  \nthere" becomes
            // "hi\nthere". The watcher already disables the button when the trimmed text is empty.
            message = editMessage.getText().toString().replaceAll("(?m)^[ \t]*\r?\n", "");
            if (!message.isEmpty()) {
                // Client-side id made of the current milliseconds, a hyphen and a random integer
                // from 0 to 999. The server echoes it as "messageId" so the response can find this
                // message in messageMap.
                String id=(System.currentTimeMillis() + "-")+(int)(Math.random()*(1000));
                // The message carries replyToTxt, which is empty for a plain message, and has no
                // key until the server answers.
                Message messagesChats = new Message("", "text", message,replyToTxt, App.getInstance().getId(), "0", "0", herId, Library.currentTime(),false);
                if (from_matches && !isChatMsg) {
                    Constant.reloadMatches = true;
                    Library.UpdateMatches(ChatActivity.this, "chat", herEmail);
                }
                //update msg to chats list
                try{
                    SChatsModel chats= new SChatsModel();
                    chats.setEmail(herEmail);
                    chats.setId(herId);
                    chats.setPhoto(herImage);
                    chats.setUsername(herName);
                    chats.setMsg(message);
                    chats.setSeen(true);
                    chats.setType("text");
                    chats.setLastsender(App.getInstance().getId());
                    int position=ChatsListFragment.ma.findPositionByEmail(herEmail);
                    ChatsListFragment.ma.NewChat(position,message,chats,true);

                }catch (Exception ignored){}

                JSONObject data=new JSONObject();
                try {
                    data.put("content", messagesChats.content);
                    data.put("replyto", messagesChats.replyTo);
                    data.put("messageId", id);
                    data.put("date", String.valueOf(messagesChats.date));
                    data.put("kind", messagesChats.kind);
                    data.put("receiver", messagesChats.receiver);
                    data.put("sender", messagesChats.sender);
                    data.put("image1",App.getInstance().getImage1());
                    data.put("username",App.getInstance().getUsername());
                    data.put("email",App.getInstance().getEmail());
                    data.put("age",App.getInstance().getAge());
                    data.put("gender",App.getInstance().getGender());
                    data.put("archivechat",archived);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }
                // Registers the pending message under its client id and blocks swipe-to-reply
                // until a response with msgID re-enables it.
                messageMap.put(id,messagesChats);
                replyEnable=false;
                msgsReplyLL.setVisibility(View.GONE);
                swipeReplyController.setSwipeEnabled(false);
                // Shown immediately, before any network reply, in undelivered state.
                messagesList.add(messagesChats);
                //refresh messages view
                RefreshMessages(false);
                // The reply style is undone only if a reply was pending, and then the key is
                // cleared for the next message.
                if(!replyToTxt.isEmpty()) {
                    inputCardMsgs.setRadius(cornerRadius19);
                    bubbleContainer.setBackgroundResource(R.drawable.chat_bubble_drawable_outline);
                }
                replyToTxt="";

                // On a response containing msgID, the echoed messageId finds the pending Message,
                // which is marked delivered and given its server key, and swipe is turned back on.
                // A missing map entry skips the update but still redraws.
                ApiRequests.callApi(this,"https://chat-api.example/usd/v2/apiv4.php", "sendMessage", data, response -> {
                    try {
                        Library.log("sendMessage",response);
                        JSONObject jsonResponse = new JSONObject(response);
                        progressSend.setVisibility(View.GONE);
                        sendTxtBtn.setVisibility(View.VISIBLE);
                        if (jsonResponse.has("msgID")) {
                             String currentMsgId=jsonResponse.getString("messageId");
                             Message currentMsg=messageMap.get(currentMsgId);
                             replyEnable=true;
                             swipeReplyController.setSwipeEnabled(true);
                             swipeReplyController.setSwipeEnabled(true);
                              if(currentMsg!=null){
                                  currentMsg.delivered = true;
                                  currentMsg.key=jsonResponse.getString("msgID");
                              }

                           ChatRoomAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException ignored) {
                        progressSend.setVisibility(View.GONE);
                        sendTxtBtn.setVisibility(View.VISIBLE);
                    }
                });
                editMessage.setText("");
            }
        }else{
            closeKeyboard();
            Library.openActivity(ChatActivity.this, InAppPremium.class);
        }
    }

    /**
     * Enables the send button and switches it to the active colour only while the trimmed text is
     * non-empty. Whitespace-only input leaves it disabled and grey.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String charSequence = editable.toString().trim();
            if (charSequence.length() == 0) {
                sendTxtBtn.setEnabled(false);
                sendTxtBtn.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.grey_40));

            } else {
                sendTxtBtn.setEnabled(true);
                sendTxtBtn.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.checked_txt));
            }
        }
    };

    /**
     * Each show/hide helper starts a view animation and then sets the final visibility right away,
     * so the view ends up in that state whatever the animation draws.
     */
    private void showSendBtn() {
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.show_from_left);
        sendTxtBtn.startAnimation(slideRight);
        sendTxtBtn.setVisibility(View.VISIBLE);
    }
    private void hideSendBtn() {
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.hide_from_right);
        sendTxtBtn.startAnimation(slideRight);
        sendTxtBtn.setVisibility(View.INVISIBLE);
    }
    private void showSendPB(){
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.show_from_right);
        progressSend.startAnimation(slideRight);
        progressSend.setVisibility(View.VISIBLE);
    }
    private void showSendImg() {
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.show_from_right);
        attachImg.startAnimation(slideRight);
        attachImg.setVisibility(View.VISIBLE);
    }
    private void hideSendImg() {
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.hide_from_left_ext);
        attachImg.startAnimation(slideRight);
        attachImg.setVisibility(View.GONE);
    }
    /**
     * Shrinks the input card from its current width to 30 pixels over 1000 ms through layout-param
     * updates, while attachImg slides out at the same time and becomes GONE when its slide ends.
     */
    private void hideImageView() {
        ValueAnimator slideAnimator = ValueAnimator.ofInt(inputCardMsgs.getWidth(), 30);

        // Set the listener to be notified when the animation updates
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Get the updated value from the animator
                int animatedValue = (int) animator.getAnimatedValue();

                // Shrink the input card to the animated width
                ViewGroup.LayoutParams layoutParams = inputCardMsgs.getLayoutParams();
                layoutParams.width = animatedValue;
                inputCardMsgs.setLayoutParams(layoutParams);
            }
        });
        slideAnimator.setDuration(1000);
        Animation moveOutAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_from_left);
        moveOutAnimation.setDuration(1000);
        moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the move animation is finished, hide the attach image
                attachImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Apply the animations simultaneously
        slideAnimator.start();
        attachImg.startAnimation(moveOutAnimation);
    }
    /**
     * Like hideImageView, but the width shrinks over 10000 ms and attachImg is set GONE
     * immediately after its slide starts.
     */
    private void hideTextViewMoods() {
        ValueAnimator slideAnimator = ValueAnimator.ofInt(inputCardMsgs.getWidth(), 30);

        // Set the listener to be notified when the animation updates
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Get the updated value from the animator
                int animatedValue = (int) animator.getAnimatedValue();

                // Shrink the input card to the animated width
                inputCardMsgs.getLayoutParams().width = animatedValue;
                inputCardMsgs.requestLayout();
            }
        });
        slideAnimator.setDuration(10000);
        Animation moveOutAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_from_left);
        attachImg.startAnimation(moveOutAnimation);
        attachImg.setVisibility(View.GONE);
        slideAnimator.start();
    }

    /**
     * Resizes the input card to attachImg's width plus 30 plus twice the mood-button margin while
     * attachImg slides back in. With a 48px image and an 8px margin the target is 94px.
     */
    private void showTextViewMoods() {
        int margin = (int) getResources().getDimension(R.dimen.mood_btn_margin);
        ValueAnimator slideAnimator = ValueAnimator.ofInt(inputCardMsgs.getWidth(), attachImg.getWidth() + 30 + margin * 2);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Get the updated value from the animator
                int animatedValue = (int) animator.getAnimatedValue();

                // Resize the input card to the animated width
                inputCardMsgs.getLayoutParams().width = animatedValue;
                inputCardMsgs.requestLayout();
            }
        });
        slideAnimator.setDuration(1000);
        Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.show_from_right);
        attachImg.startAnimation(slideRight);
        attachImg.setVisibility(View.VISIBLE);
        // Animate the width change of the input card
        slideAnimator.start();
    }

    /**
     * The View parameter lets a layout's onClick attribute call this method, and it simply closes
     * the screen.
     */
    public void back(View view) {
        finish();
    }
    /**
     * Called by the block/report sheet. When the chat was opened from the chats list it just
     * finishes. Otherwise it removes the user at position from UsersStream.ma and returns to
     * MainActivity, where CLEAR_TOP with SINGLE_TOP drops the activities above an existing
     * MainActivity and reuses it.
     */
    @Override
    public void onRefresh() {
        if(fromList) {
            ChatActivity.this.finish();
        }else{
            UsersStream.ma.removeUser(position);
            Intent mainResume = new Intent(ChatActivity.this, MainActivity.class);
            mainResume.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainResume.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainResume);
        }
    }
    /**
     * Adds a live incoming message to the open chat and moves the conversation up the chats list
     * with the partner as last sender. Any exception while building it, such as a missing "from"
     * extra, is printed and ends the handler before the chats-list update.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg;
            try {
                // Broadcasts are ignored when they carry no extras or when App reports the chat as
                // not open. onStop clears that flag, so messages broadcast while the screen is
                // stopped are not added, and onResume does not reload.
                if(intent.getExtras()==null || !App.isChatActivityOpen() || intent.getExtras()== null) {
                    return;
                }
                msg = intent.getStringExtra("msg");
                String replyTo = intent.getStringExtra("replyTo");
                String from = intent.getStringExtra("from");
                String type = intent.getStringExtra("type");
                // Messages from anyone other than the current partner are ignored.
                if (!from.equals(herId)) {
                    return;
                }
                // Built with the partner as sender and the current user as receiver, stamped with
                // the local time rather than a server time, and with no key.
                Message message = new Message("", type, msg, replyTo, from, "0", "0", App.getInstance().getId(), Library.currentTime(),false);
                messagesList.add(message);
                //refresh messages view
                RefreshMessages(false);
            }
            catch (Exception e){
                e.printStackTrace();
                return;
            }
            //update msg to chats list

                try {
                    // The preview type is derived from the text by Library.msgType. Any failure,
                    // including a missing ChatsListFragment.ma, is ignored.
                    SChatsModel chats = new SChatsModel();
                    chats.setEmail(herEmail);
                    chats.setId(herId);
                    chats.setPhoto(herImage);
                    chats.setUsername(herName);
                    chats.setMsg(msg);
                    chats.setSeen(true);
                    chats.setType(Library.msgType(msg));
                    chats.setLastsender(herId);
                    int position = ChatsListFragment.ma.findPositionByEmail(herEmail);
                    ChatsListFragment.ma.NewChat(position, msg, chats, true);
                } catch (Exception ignored) {
                }

       }
    };

/**
 * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. If the chain
 * ends at a context that is neither, the final cast throws ClassCastException.
 */
private static Activity unwrap(Context context) {
    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
    }
    return (Activity) context;
}

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the chat as open so that broadcastReceiver accepts messages again.
        App.setChatActivityOpen(true);
    }

    private void closeKeyboard()
    {
        // Hides the keyboard only when some view currently has focus.
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes broadcastReceiver ignore messages while the screen is not
        // visible. The typewriter animation is also stopped.
        App.setChatActivityOpen(false);
        persuasiveTv.removeAnimation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears ma only when it still points at this instance, because a newer ChatActivity may
        // already have replaced it.
        if (ma == this) {
            ma = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so failures here are swallowed.
        try{
            App.setChatActivityOpen(false);
            unregisterReceiver(broadcastReceiver);

        }catch (Exception ignored){}

    }
}
