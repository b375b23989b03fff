/*
 * Runs a support chat between the signed-in user and a fixed partner ID "0", with a settings menu
 * panel that can cover it. Messages are fetched from a remote API on each start into messagesList
 * and shown by AdminRoomAdapter in a bottom-anchored RecyclerView. New messages are added to the
 * list before their send request and marked delivered when the server returns their client-made
 * ID, which is looked up in messageMap. Images go from the picker to a DialogSendMedia preview,
 * then optionally to the cropper, then to FilesUploader and sendImg, with selected_uri carrying
 * the chosen image between those steps. Incoming messages arrive as a broadcast on the
 * chat_send_message action and are added only while App reports the chat as open, a flag set in
 * onResume and cleared in onStop.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Adapters.AdminRoomAdapter;
import dating.ugandan.hafroar.Main.Dialogs.DialogSendMedia;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.Tools;
import dating.ugandan.hafroar.Main.Helpers.uploader.FilesUploader;
import dating.ugandan.hafroar.Main.Interfaces.clickListenerChat;
import dating.ugandan.hafroar.Main.Models.MessageAdmin;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdmin  extends AppCompatActivity implements clickListenerChat {
    ImageView imgBack;
    TextView sendTxtBtn;
    TextView lastseenTv;
    EditText editMessage;
    ImageView block, attachImg;
    RecyclerView mChatRecycler;
    CircleImageView iv_user_image;
    /**
     * herId is set to "0" in onCreate and is used as the receiver of every send, as the partner in
     * the fetch request and as the only sender whose broadcasts are shown.
     */
    String herId, message;
    LinearLayout upgradeLL;
    ImageView verified;
    String myImage;
    private CardView btnError;
    private CardView inputCardMsgs;
    private RelativeLayout apiError;
    AdminRoomAdapter ChatRoomAdapter;
    private ProgressBar progressSend, progressBarMsg;
    LinearLayout send_relative_layout;
    private LinearLayout editLL, dltAcctLL, paymentLL, locationLL, logoutLL, chatLL;
    private View mViewInflatedialogLogout;
    ArrayList<MessageAdmin> messagesList;
    TextView tv_profile_user_name;
    /**
     * Shared by the picker callback, the crop callback, onCrop and both upload methods; a
     * successful upload sets it back to null, so a second upload attempt then shows the "No Image
     * Selected" notice.
     */
    Uri selected_uri = null;
    private int position;
    private InputMethodManager inputManager;
    /**
     * Maps each client-made message ID to the MessageAdmin object already in messagesList, so a
     * send response can mark that same object as delivered. Entries stay here after they are
     * confirmed.
     */
    Map<String, MessageAdmin> messageMap = new HashMap<>();
    SharedPreference preference;
    private NestedScrollView faqNSV;
    Libs libs;
    /**
     * Handles the cropper's result: the cropped URI replaces the picked one. The old preview is
     * dismissed and a new one opened only if a fragment tagged "DialogSendMedia" is still
     * attached; otherwise the cropped image is stored but no preview is shown.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            selected_uri = result.getUriContent();
            if (selected_uri!= null){
                DialogSendMedia dialogFrag = (DialogSendMedia) getSupportFragmentManager().findFragmentByTag("DialogSendMedia");
                if (dialogFrag != null) {
                    dialogFrag.dismiss();
                    showDialogImageView(selected_uri);
                }
            }

        }
    });
    /**
     * Photo picker result; a null URI means the user backed out, and nothing changes. A chosen
     * image is stored in selected_uri and opened in the send preview.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null) {
                        selected_uri = uri;
                        showDialogImageView(selected_uri);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat);
        libs = new Libs(this);
        preference = new SharedPreference(this);
        Tools.setSystemBarColorInt(this, Color.parseColor("#000000"));
        IntentFilter intentFilter = new IntentFilter(getString(R.string.chat_send_message));
        // From Android 13 (TIRAMISU) a runtime-registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. Older versions
        // take no flag. The receiver is removed in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        Intent extras = getIntent();
        // When "fromSus" is true the FAQ/settings panel stays as the layout sets it; otherwise it
        // is shown over the chat.
        boolean fromSus = extras.getBooleanExtra("fromSus", false);
        imgBack = findViewById(R.id.imgBack);
        dltAcctLL = findViewById(R.id.dltAcctLL);
        editLL = findViewById(R.id.editLL);
        paymentLL = findViewById(R.id.paymentLL);
        locationLL = findViewById(R.id.locationLL);
        logoutLL = findViewById(R.id.logoutLL);
        chatLL = findViewById(R.id.chatLL);
        imgBack.setOnClickListener(view -> {
            finish();
        });
        // The payment and chat menu items only hide the settings panel so the chat underneath is
        // seen. These lambdas read faqNSV when clicked, so assigning it further down in onCreate
        // is in time.
        paymentLL.setOnClickListener(view -> {
            faqNSV.setVisibility(View.GONE);
        });
        chatLL.setOnClickListener(view -> {
            faqNSV.setVisibility(View.GONE);
        });
        // These menu items open another screen and finish this one, so returning from there does
        // not land back in this chat.
        dltAcctLL.setOnClickListener(view -> {
            Library.openActivity(this, DeleteAccount.class);
            finish();
        });
        editLL.setOnClickListener(view -> {
            Library.openActivity(this, EditProfile.class);
            finish();
        });
        logoutLL.setOnClickListener(view -> {
            dialogLogout();
        });

        locationLL.setOnClickListener(view -> {
            Library.openActivity(this, EnableLocation.class);
            finish();
        });
        faqNSV = findViewById(R.id.faqNSV);
        sendTxtBtn = findViewById(R.id.sendTxtBtn);
        block = findViewById(R.id.block);
        iv_user_image = findViewById(R.id.iv_user_image);
        tv_profile_user_name = findViewById(R.id.tv_profile_user_name);
        send_relative_layout = findViewById(R.id.send_relative_layout);
        progressBarMsg = findViewById(R.id.progressBarMsg);
        progressSend = findViewById(R.id.progressSend);
        attachImg = findViewById(R.id.attachImg);
        lastseenTv = findViewById(R.id.lastseenTv);
        upgradeLL = findViewById(R.id.upgradeLL);
        verified = findViewById(R.id.verified);
        verified.setVisibility(View.VISIBLE);
        block.setVisibility(View.GONE);
        inputCardMsgs = findViewById(R.id.inputCardMsgs);
        apiError = findViewById(R.id.apiError);
        btnError = findViewById(R.id.btnError);
        editMessage = findViewById(R.id.messageBox);
        // The partner ID must be set before the adapter is built and before onStart runs
        // loadMessages, since both use it.
        herId = "0";

        tv_profile_user_name.setText("Team Lumora");
        if (!fromSus) {
            faqNSV.setVisibility(View.VISIBLE);
        }
        Glide.with(this)
                .load(R.drawable.logo_circle)
                .into(iv_user_image);
        // Read from the intent with -1 as the default when no position was passed.
        position = getIntent().getIntExtra("position", -1);
        mChatRecycler = findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd anchors the list to the bottom, so a short chat sits next to the input box
        // the way newest-last lists are read.
        linearLayoutManager.setStackFromEnd(true);
        mChatRecycler.setLayoutManager(linearLayoutManager);
        mChatRecycler.setHasFixedSize(false);
        OverScrollDecoratorHelper.setUpOverScroll(mChatRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        messagesList = new ArrayList<>();
        myImage = App.getInstance().getImage1();
        ChatRoomAdapter = new AdminRoomAdapter(this, messagesList, herId);
        mChatRecycler.setAdapter(ChatRoomAdapter);
        editMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editMessage.addTextChangedListener(contentWatcher);
        // Refreshes the stored push token on each open; only a non-empty token is saved through
        // Library.update under "device_token", and failures are ignored.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(deviceToken -> {
                        if (!TextUtils.isEmpty(deviceToken)) {
                            Library.update(this, "device_token", deviceToken);
                        }
                })
                .addOnFailureListener(e -> {
                })
                .addOnCanceledListener(() -> {
                })
                .addOnCompleteListener(task -> {
                });
        attachImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallary();
            }
        });
        sendTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The retry button on the error view shows the spinner again and repeats the fetch;
        // loadMessages hides the error view itself.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarMsg.setVisibility(View.VISIBLE);
                loadMessages();
            }
        });
    }

    /**
     * Enables the send button only when the text holds something besides whitespace; for example "
     * " leaves it disabled and grey, while " hi " enables it.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence chapter, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (text.toString().trim().length() == 0) {
                sendTxtBtn.setEnabled(false);
                sendTxtBtn.setTextColor(ContextCompat.getColor(ChatAdmin.this, R.color.grey_40));
            } else {
                sendTxtBtn.setEnabled(true);
                sendTxtBtn.setTextColor(ContextCompat.getColor(ChatAdmin.this, R.color.checked_txt));
            }
        }
    };

    /**
     * Launches the cropper on the given image with a 3:4 aspect ratio and a minimum crop window of
     * 1000 by 1000 pixels, with the camera excluded as a source. The result arrives in the
     * cropImage launcher field, which shares this method's name.
     */
    public void cropImage(Uri filePath) {
        closeKeyboard();
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = false;
        options.aspectRatioX = 3;
        options.aspectRatioY = 4;
        options.minCropWindowHeight = 1000;
        options.minCropWindowWidth = 1000;
        CropImageContractOptions contractOptions = new CropImageContractOptions(filePath, options);
        cropImage.launch(contractOptions);
    }

    /**
     * Hides the keyboard first so it does not stay over the picker, then asks the system photo
     * picker for images only; the result goes to launcher.
     */
    public void openGallary() {

        closeKeyboard();

        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());

    }

    /**
     * Shows a custom logout confirmation that cannot be dismissed by tapping outside. The view
     * found by the confirm ID signs the user out through Library.SignOut, and the one found by the
     * cancel ID only closes the dialog.
     */
    @SuppressLint("CheckResult")
    private void dialogLogout() {
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.dialog_log_out, null);
        TextView signout = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView session = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        AlertDialog.Builder mBuilder = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this);
        final AlertDialog mAlertDialogLogout = mBuilder.create();
        mAlertDialogLogout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog is shown only while the activity is not finishing, since showing a window for
        // a finishing activity can fail; the click listeners are set either way.
        if (!this.isFinishing()) {
            if (mAlertDialogLogout.getWindow() != null) {
                mAlertDialogLogout.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            mAlertDialogLogout.setCancelable(false);
            mAlertDialogLogout.show();
        }
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Library.SignOut(ChatAdmin.this);
            }
        });
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogLogout.cancel();
                mAlertDialogLogout.dismiss();
            }
        });

    }
    /**
     * Shows a confirmation with a preview of the given URI loaded by Picasso and scaled to fit the
     * ImageView. Confirming uploads selected_uri, not the uri argument, under the given action and
     * then closes the dialog.
     */
    @SuppressLint("CheckResult")
    public void UploadDialog(String action, Uri uri){
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.dialog_upload_img, null);
        TextView cancel = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView ok = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        TextView titleTv = mViewInflatedialogLogout.findViewById(R.id.titleTv);
        TextView descTv = mViewInflatedialogLogout.findViewById(R.id.descTv);
        ImageView iv_edit_profile_photo = mViewInflatedialogLogout.findViewById(R.id.iv_edit_profile_photo);
        AlertDialog.Builder mBuilder = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this);
        final AlertDialog mAlertDialogLogout = mBuilder.create();
        mAlertDialogLogout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!this.isFinishing()) {
            if (mAlertDialogLogout.getWindow() != null) {
                mAlertDialogLogout.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            mAlertDialogLogout.setCancelable(false);
            mAlertDialogLogout.show();
        }

        try{

            titleTv.setText("Send Photo");
            descTv.setText("Are you sure you want to send this photo?");
            Picasso.get().load(uri)
                    .fit()
                    .into(iv_edit_profile_photo);

        }catch (Exception e){
            throw new RuntimeException(e);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadBitmap(action);
                mAlertDialogLogout.cancel();
                mAlertDialogLogout.dismiss();


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogLogout.cancel();
                mAlertDialogLogout.dismiss();
            }
        });
    }
    /**
     * Plain system-style confirmation; "Yes" uploads selected_uri under the given action, and "No"
     * just closes the dialog.
     */
    public void UploadDialog(String action){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Send Image")
                .setMessage("Are you sure you want to send this image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uploadBitmap(action);
                    }
                })
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Uploads selected_uri as a png into the "Images" folder under the given action and sends it
     * with an empty caption. On error the size-limit toast is shown, the progress is dismissed and
     * selected_uri is kept, so the same image can be tried again.
     */
    private void uploadBitmap(String action) {
        if (selected_uri != null) {
            new FilesUploader(true, libs, selected_uri, "Images", action, "png", new FilesUploader.OnImageUploadListener() {

                @Override
                public void OnImageUploaded(String attachedImage) {
                    // Only after sendImg is called is the URI cleared and the progress dismissed;
                    // the image then appears in the list through sendImg.
                    sendImg("", attachedImage);
                    selected_uri = null;
                    libs.dismissProgress();
                    Toasty.success(getApplicationContext(), "Image Sent", Toast.LENGTH_SHORT, true).show();
                }

                @Override
                public void OnProgress(int progress) {
                }

                @Override
                public void OnError() {
                    Toasty.error(getApplicationContext(), R.string.files_size, Toast.LENGTH_SHORT, true).show();
                    libs.dismissProgress();
                }
            });

        } else {
            QuickHelp.showNotification(this, "No Image Selected", true);
        }
    }

    /**
     * Works like uploadBitmap but always uses the "chat" action and passes the caption typed in
     * the send preview on to sendImg.
     */
    private void uploadBitmapMsg(String Msg) {
        if (selected_uri != null) {
            new FilesUploader(true, libs, selected_uri, "Images", "chat", "png", new FilesUploader.OnImageUploadListener() {

                @Override
                public void OnImageUploaded(String attachedImage) {
                    sendImg(Msg, attachedImage);
                    selected_uri = null;
                    libs.dismissProgress();
                    Toasty.success(getApplicationContext(), "Image Sent", Toast.LENGTH_SHORT, true).show();
                }

                @Override
                public void OnProgress(int progress) {
                }

                @Override
                public void OnError() {
                    Toasty.error(getApplicationContext(), R.string.files_size, Toast.LENGTH_SHORT, true).show();
                    libs.dismissProgress();
                }
            });

        } else {
            QuickHelp.showNotification(this, "No Image Selected", true);
        }
    }

    /**
     * Redraws the whole list and scrolls to its last item. Pass true only after a fresh fetch: the
     * fetched list is reversed, so for example [c, b, a] becomes [a, b, c] and the last element is
     * shown at the bottom. Locally appended messages use false because they are already last.
     */
    public void RefreshMessages(boolean fetched) {
        if (messagesList == null) {
            return;
        }

        if (fetched) {
            Collections.reverse(messagesList);
        }
        ChatRoomAdapter.notifyDataSetChanged();
        ChatRoomAdapter.notifyItemInserted(messagesList.size() - 1);
        // With an empty list this scrolls to position -1.
        mChatRecycler.scrollToPosition(messagesList.size() - 1);
    }

    /**
     * Fetches the whole conversation between the current user ID and herId and replaces
     * messagesList with it. It runs on every onStart, so returning to the screen reloads the
     * conversation and drops any local messages the server does not have.
     */
    public void loadMessages() {
        apiError.setVisibility(View.GONE);
        JSONObject params = new JSONObject();
        try {
            params.put("myID", App.getInstance().getId());
            params.put("herId", herId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ApiRequests.callApi(this, "https://api.example/usd/v2/apiv4.php", "getMessagesAdmin", params, response -> {
            Library.log("getMessages", response);
            try {
                progressBarMsg.setVisibility(View.GONE);
                // Shown again after a failed load, as the catch below hides it.
                inputCardMsgs.setVisibility(View.VISIBLE);
                JSONObject requestOjb = new JSONObject(response);
                // A response without "data" leaves the current list and spinner state untouched. A
                // response that is not valid JSON lands in the catch, which shows the error view
                // and hides the input card.
                if (requestOjb.has("data")) {
                    JSONArray messagesJsone = requestOjb.getJSONArray("data");
                    messagesList.clear();
                    int length = messagesJsone.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject messageJson = messagesJsone.getJSONObject(i);
                        MessageAdmin message = new MessageAdmin(messageJson);
                        // Only entries with non-empty text or a non-empty image are kept, and all
                        // kept entries are marked delivered because they came from the server;
                        // entries with neither are dropped.
                        if (message.content != null && !message.content.isEmpty()) {
                            message.delivered = true;
                            messagesList.add(message);
                        } else if (message.image != null && !message.image.isEmpty()) {
                            message.delivered = true;
                            messagesList.add(message);
                        }
                        Library.log("messagesJsone", message.dateMsg);
                    }
                    // An empty conversation gets one local welcome message so the screen is not
                    // blank. It is never sent to the server and is replaced on the next successful
                    // fetch.
                    if (messagesList.size()<1){
                        MessageAdmin message = new MessageAdmin("", "text", "Welcome to our support platform. How may we be of help to you?", "", "0","0", "0",
                                App.getInstance().getId(), Library.currentTime(), false);
                        messagesList.add(message);
                    }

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
     * Sends an image message with an optional caption; an empty image path does nothing. The
     * message is added to the list at once with delivered false, and the button turns into a
     * spinner until the server answers.
     */
    public void sendImg(String msg, String img) {
        if (!img.isEmpty()) {
            sendTxtBtn.setVisibility(View.GONE);
            progressSend.setVisibility(View.VISIBLE);

            // Client-made ID of the form millis-random, for example "123456-42", with a random
            // part from 0 to 999. The server is expected to return it as "messageId" so the
            // response can find this object in messageMap.
            String messageID = System.currentTimeMillis() + "-" + ((int) (Math.random() * 1000));

            MessageAdmin messageObjSend = new MessageAdmin("", "image", msg, img, App.getInstance().getId(), "0","0", herId,
                    Library.currentTime(), false);

            JSONObject params = new JSONObject();
            try {
                params.put("content", messageObjSend.content);
                params.put("image", messageObjSend.image);
                params.put("messageId", messageID);
                params.put("date", String.valueOf(messageObjSend.dateMsg));
                params.put("kind", messageObjSend.kind);
                params.put("receiver", messageObjSend.receiver);
                params.put("sender", messageObjSend.sender);
                params.put("image1", App.getInstance().getImage1());
                params.put("username", App.getInstance().getUsername());
                params.put("email", App.getInstance().getEmail());
                // The payload carries the sender's image, username and email together with the
                // message.
                params.put("archivechat", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // The object is put in the map and in the list before the request, so the response
            // updates the same instance the adapter is showing.
            messageMap.put(messageID, messageObjSend);
            messagesList.add(messageObjSend);
            RefreshMessages(false);

            ApiRequests.callApi(this, "https://api.example/usd/v2/apiv4.php", "sendMessageAdmin", params, response -> {
                try {
                    Library.log("sendMessage", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                    // The input is cleared only when the response arrives, so typed text stays in
                    // place until then and an image send also clears any text that was typed.
                    editMessage.setText("");
                    // The presence of "msgID" marks success; "messageId" then selects the local
                    // object, which gets the server key. If "msgID" is present but "messageId" is
                    // missing, getString throws and the catch only restores the button.
                    if (jsonObject.has("msgID")) {
                        String messageId = jsonObject.getString("messageId");
                        MessageAdmin messageObj = messageMap.get(messageId);
                        if (messageObj != null) {
                            messageObj.delivered = true;
                            messageObj.key = jsonObject.getString("msgID");
                        }
                        ChatRoomAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    progressSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sends the typed text using the same add-first, confirm-later flow as sendImg, with kind
     * "text" and an empty image.
     */
    public void send() {
        // Multiline mode makes ^ match at every line start, so each line holding only spaces or
        // tabs plus its line break is removed. For example "hi\n\n  \nthere" becomes "hi\nthere".
        // A final blank line without a line break is kept, so the result is not trimmed.
        message = editMessage.getText().toString().replaceAll("(?m)^[ \t]*\r?\n", "");//drop blank lines
        if (!message.isEmpty()) {
            sendTxtBtn.setVisibility(View.GONE);
            progressSend.setVisibility(View.VISIBLE);

            String messageID = System.currentTimeMillis() + "-" + ((int) (Math.random() * 1000));
            MessageAdmin messageObjSend = new MessageAdmin("", "text", message, "", App.getInstance().getId(), "0","0", herId, Library.currentTime(), false);
            JSONObject params = new JSONObject();
            try {
                params.put("content", messageObjSend.content);
                params.put("image", "");
                params.put("messageId", messageID);
                params.put("date", String.valueOf(messageObjSend.dateMsg));
                params.put("kind", messageObjSend.kind);
                params.put("receiver", messageObjSend.receiver);
                params.put("sender", messageObjSend.sender);
                params.put("image1", App.getInstance().getImage1());
                params.put("username", App.getInstance().getUsername());
                params.put("email", App.getInstance().getEmail());
                params.put("archivechat", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            messageMap.put(messageID, messageObjSend);
            messagesList.add(messageObjSend);
            RefreshMessages(false);

            ApiRequests.callApi(this, "https://api.example/usd/v2/apiv4.php", "sendMessageAdmin", params, response -> {
                try {
                    Library.log("sendMessage", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                    editMessage.setText("");
                    if (jsonObject.has("msgID")) {

                        String messageId = jsonObject.getString("messageId");
                        MessageAdmin messageObj = messageMap.get(messageId);
                        if (messageObj != null) {
                            messageObj.delivered = true;
                            messageObj.key = jsonObject.getString("msgID");
                        }
                        ChatRoomAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    progressSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Finishes the activity; the View parameter gives it the signature used by layout onClick
     * handlers.
     */
    public void back(View V) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the chat as open so the broadcast receiver adds incoming messages; onStop clears
        // the flag.
        App.setChatActivityOpen(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of onCreate refreshes the conversation each time the screen
        // comes back to the foreground.
        loadMessages();
    }

    /**
     * Called from the send-media preview with the caption it collected; the image itself is taken
     * from selected_uri.
     */
    @Override
    public void onClickListener(String ages) {
        uploadBitmapMsg(ages);
    }

    /**
     * Called from the preview when the user asks to crop; with no picked image this does nothing.
     */
    @Override
    public void onCrop() {
        if (selected_uri!= null){
            cropImage(selected_uri);
        }
    }

    /**
     * Adds the preview as a normal fragment over android.R.id.content instead of as a dialog
     * window. The "DialogSendMedia" tag is what the crop callback looks up, and the back-stack
     * entry lets Back remove it. The URI is passed as a string argument under "UriImage".
     */
    private void showDialogImageView(Uri uriImage){
        FragmentManager fm = getSupportFragmentManager();
        Bundle argsFrag = new Bundle();
        argsFrag.putString("UriImage", uriImage.toString());
        DialogSendMedia dialogFrag = new DialogSendMedia();
        dialogFrag.setArguments(argsFrag);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, dialogFrag, "DialogSendMedia").addToBackStack(null).commit();
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
     */
    private void closeKeyboard() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adds a pushed message to the list only when the app reports the chat as open and the "from"
     * extra equals herId. Messages from anyone else are ignored here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    if (App.isChatActivityOpen()) {
                        if (intent.getExtras() != null) {
                            intent.getExtras().getString("msg", "");
                            intent.getExtras().getString("from", "");
                            String msg1 = intent.getStringExtra("msg");
                            String from1 = intent.getStringExtra("from");
                            String type = intent.getStringExtra("type");
                            String dateSend = String.valueOf(System.currentTimeMillis()).toString();
                            // A missing "from" extra makes from1 null, and the exception this
                            // throws is caught and printed below, so the broadcast is dropped.
                            if (from1.equals(herId)) {
                                // The local copy is stamped with this device's current time
                                // instead of a time from the broadcast.
                                MessageAdmin message = new MessageAdmin("", type, msg1, "", from1, "0","0", App.getInstance().getId(),
                                        Library.currentTime(), false);
                                messagesList.add(message);
                                RefreshMessages(false);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag here stops broadcast messages from being added while the screen is not
        // visible; the next onStart reloads from the server anyway.
        App.setChatActivityOpen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if onCreate failed before registering it, so the call is wrapped
        // in try and the error ignored.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

    }

}
