/*
 * Shows another member's profile, received as the parcelable "dataAll" with its list index
 * "position", and lets the viewer like, favorite, chat with, message, report or block that member.
 * onCreate reads the extras, calls initlayouts to bind views, then fills text rows, two
 * collapsible tag lists (basics and lifestyle), a photo pager and thumbnail strip, and wires every
 * action. Server work goes through ApiRequests.callApi with a JSON params object and an action
 * name, and each reply lambda updates views. archiveChats is decided once in onCreate from the
 * member's message-control settings and is shared by both chat launchers and by send().
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Adapters.ImagesAdapter;
import dating.ugandan.hafroar.Main.Adapters.OnlineImagesAdapter;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.FlowLayout;
import dating.ugandan.hafroar.Main.Helpers.KeyboardUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickActions;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.TypeWriterTxt.TypeWriterView;
import dating.ugandan.hafroar.Main.Models.ImgList;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.Models.StreamList;
import dating.ugandan.hafroar.Main.Models.Tags;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Report.ReportReason;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity {

    private RelativeLayout btmRL, rootViewUP;
    private TextView bottom_about_txt, bottom_age, bottom_location_text, username_txt, bottom_report_txt, bottom_block_txt, sendMsgTV,
            genderTxt,jobTxt, companyTxt, schoolTxt, cityTxt, langsTxt, nameMood, moodTxt, emojiTxt, lookingDesc, addFavs;
    private ImageButton move_downbtn;
    private ProgressBar progressSend, progressMsgSend;
    /**
     * Index of this member in the list that opened the screen. It is forwarded to the chat screen
     * and used to remove the member from UsersStream after a block.
     */
    private int position;
    /**
     * Tag rows for the basics and lifestyle sections. The adapters index into these lists, so each
     * adapter's item count must stay within the size of its list.
     */
    private List<Tags> dataList, dataListLS;
    private StreamList obj;
    CardView chatBtn;
    private Bundle extras;
    Context context;
    private ImagesAdapter matchesAdapter;
    private RecyclerView matchesRecycler;
    private LinearLayout moodLL, lookingForLL, job_layout, company_layout, school_layout, locationLL, lyRightSwipe, lyLeftSwipe, reportUser, blockUser,
            basicsLL, personalLL, sendMsgLL, toggleBasics, toggleLifestyle, cityLL, langsLL;
    /**
     * Either "true" or "false". It stays "false" unless the member has message control on and the
     * viewer falls outside the member's gender or age filter.
     */
    private String archiveChats = "false";
    private ImageView viewAllImg, viewAllImgLS, moodChat;
    private int width;
    ViewPager image_slider_pager;
    /**
     * Both lists hold the non-empty photo slots in slot order 1 to 6. listImgs tags each URL with
     * its slot name for the pager, and imgsList keeps bare URLs for the thumbnail strip.
     */
    ArrayList<ImgList> listImgs;
    ArrayList<String> imgsList;
    EditText editMessage;
    TextView sendTxtBtn;
    private TypeWriterView randMsgTxt;
    String message;
    private CircleImageView chatImg;
    FlowLayout flowLayout;
    OnlineImagesAdapter mViewPagerAdapter;
    private SharedPreference preference;
    private InputMethodManager inputManager;
    private TextView viewAllBasics, viewAllLifestyle;
    private FloatingActionButton fabLike;
    private RecyclerView basicsRec, lifestyleRec;
    private CardView inputCardMsgs;
    /**
     * Whether each tag section is expanded. toggleView and toggleViewLS flip these flags.
     */
    private boolean showAllItems = false, showAllItemsLS = false;
    private LinearLayout favsLL;


    @Override
    protected void onStop() {
        // Ends the typing animation started by displayRandomPersuasivePrompt once the screen is no
        // longer visible.
        super.onStop();
        randMsgTxt.removeAnimation();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // FLAG_SECURE stops the profile from being captured in screenshots or shown on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.fragment_user_profiled);
        preference = new SharedPreference(this);
        extras = getIntent().getExtras();
        // Without extras, onCreate returns here, so none of the views, including the message box
        // set up further down, are filled or wired.
        if (extras == null) {
            return;
        } else {
            obj = getIntent().getParcelableExtra("dataAll");
            // Unboxing the serializable to int requires "position" to be present as an Integer,
            // because a missing key would throw.
            position = (int) extras.getSerializable("position");
            Library.log("dataall", obj.toString());
            // initlayouts reads obj.getId(), so obj must be assigned before this call.
            initlayouts();
            try {
                // A visit is recorded only when the profile belongs to someone else and the viewer
                // has not turned on hide-me.
                if (!App.getInstance().getEmail().equals(obj.getEmail())) {
                    if (!App.getInstance().getHide_me()) {
                        Library.activityRec(this, "visitor", obj.getEmail());
                    }
                }
                genderTxt.setText(Library.Capitalize(obj.getGender()));
                username_txt.setText(Library.Capitalize(obj.getUsername()));
                bottom_report_txt.setText(String.format(getString(R.string.report_name),Library.Capitalize(obj.getUsername())));
                bottom_block_txt.setText(String.format(getString(R.string.block_name),Library.Capitalize(obj.getUsername())));
                bottom_age.setText(obj.getAge());
                // Languages are joined into one string, and the row appears only when that string
                // is not empty.
                String lang = Library.getListToString(obj.getLangs());
                if (!lang.isEmpty()) {
                    langsLL.setVisibility(View.VISIBLE);
                    langsTxt.setText(lang);
                }
                String jobcomp = Libs.getJobComp(obj.getJob(), obj.getCompany());
                if (!jobcomp.isEmpty()) {
                    job_layout.setVisibility(View.VISIBLE);
                    jobTxt.setText(Libs.getJobComp(obj.getJob(), obj.getCompany()));
                }
                // The school, bio and city rows stay as the layout defines them unless the value
                // is non-empty.
                if (!obj.getSchool().isEmpty()) {
                    school_layout.setVisibility(View.VISIBLE);
                    schoolTxt.setText(obj.getSchool());
                }
                if (!obj.getBio().isEmpty()) {
                    findViewById(R.id.aboutLL).setVisibility(View.VISIBLE);
                    // In multiline mode, this pattern deletes every line that holds only spaces or
                    // tabs plus its line break. For example, "Hi\n  \nthere" becomes "Hi\nthere".
                    String me = obj.getBio().replaceAll("(?m)^[ \t]*\r?\n", "");
                    bottom_about_txt.setText(me);
                }
                // "---" marks an unknown distance and hides the row. A numeric distance is parsed:
                // "0" shows the less-than text, and "12" is formatted into the km text as "12".
                if (obj.getDistance().equals("---")) {
                    locationLL.setVisibility(View.GONE);
                } else {
                    locationLL.setVisibility(View.VISIBLE);
                    try {
                        if (Integer.parseInt(obj.getDistance()) < 1) {
                            bottom_location_text.setText(getString(R.string.less_than_away));
                        } else {
                            bottom_location_text.setText(String.format(getString(R.string.km_awayy),String.valueOf(Integer.parseInt(obj.getDistance()))));
                        }
                    } catch (Exception ignored) {
                        // An empty or non-integer distance shows no distance row.
                        locationLL.setVisibility(View.GONE);
                    }
                }
                // An empty distance also fails to parse and is caught above. This check hides the
                // row for that case as well.
                if (obj.getDistance().isEmpty()) {
                    locationLL.setVisibility(View.GONE);
                }
                if (!obj.getCity().isEmpty()) {
                    cityLL.setVisibility(View.VISIBLE);
                    cityTxt.setText(obj.getCity());
                    // With city "A" and state "B" the row reads "A, B". When the state equals the
                    // city, or is empty, only the city is shown.
                    if(!obj.getState().isEmpty()) {
                        // Append state if not the same as city
                        if (!obj.getCity().equals(obj.getState())) {
                            cityTxt.append(", ");
                            cityTxt.append(obj.getState());
                        }
                    }
                } else {
                    cityLL.setVisibility(View.GONE);
                }
                // Each Tags pairs a type key with the member's value, and Library.itemsTags later
                // renders that pair. Tags are added in a fixed order, and empty values are
                // skipped.
                dataList = new ArrayList<>();
                dataListLS = new ArrayList<>();
                if (!obj.getStarsign().isEmpty()) {
                    dataList.add(new Tags("starsign", obj.getStarsign()));
                }
                if (!obj.getEducation().isEmpty()) {
                    dataList.add(new Tags("education", obj.getEducation()));
                }

                if (!obj.getCommstyle().isEmpty()) {
                    dataList.add(new Tags("commstyle", obj.getCommstyle()));
                }
                if (!obj.getLovestyle().isEmpty()) {
                    dataList.add(new Tags("lovestyle", obj.getLovestyle()));
                }
                if (!obj.getKids().isEmpty()) {
                    dataList.add(new Tags("kids", obj.getKids()));
                }

                // An empty list hides the whole basics section.
                if (dataList.size() < 1) {
                    basicsLL.setVisibility(View.GONE);
                }
                // With three or fewer tags every tag is already shown, so the expand toggle is
                // hidden.
                if (dataList.size() <= 3) {
                    toggleBasics.setVisibility(View.GONE);
                }
                // The section starts collapsed at three rows at most. For five tags it shows three
                // rows and the label reads "View all 5".
                int newItemCount = Math.min(dataList.size(), 3);
                updateAdapter(newItemCount);
                viewAllBasics.setText("View all " + dataList.size());
                // Each tap on the toggle rebuilds the adapter with either the full count or the
                // capped count.
                toggleBasics.setOnClickListener(view -> toggleView());

                /*
                @note Lifestyle
                 */
                if (!obj.getPersonality().isEmpty()) {
                    // The lifestyle section works like basics but can hold up to seven tags:
                    // personality, smoking, drinking, dietary, gym, pets and height.
                    dataListLS.add(new Tags("personality", obj.getPersonality()));
                }

                if (!obj.getSmoking().isEmpty()) {
                    dataListLS.add(new Tags("smoking", obj.getSmoking()));
                }
                if (!obj.getDrinking().isEmpty()) {
                    dataListLS.add(new Tags("drinking", obj.getDrinking()));
                }
                if (!obj.getDietary().isEmpty()) {
                    dataListLS.add(new Tags("dietary", obj.getDietary()));
                }
                if (!obj.getGym().isEmpty()) {
                    dataListLS.add(new Tags("gym", obj.getGym()));
                }

                if (!obj.getPets().isEmpty()) {
                    dataListLS.add(new Tags("pets", obj.getPets()));
                }
                if (!obj.getHeight().isEmpty()) {
                    dataListLS.add(new Tags("height", obj.getHeight()));
                }

                if (dataListLS.size() < 1) {
                    personalLL.setVisibility(View.GONE);
                }

                if (dataListLS.size() <= 3) {
                    toggleLifestyle.setVisibility(View.GONE);
                }
                // For example, seven lifestyle tags start as three rows with the label "View all
                // 7".
                int newItemCountLS = Math.min(dataListLS.size(), 3);
                updateAdapterLS(newItemCountLS);
                viewAllLifestyle.setText("View all " + dataListLS.size());
                toggleLifestyle.setOnClickListener(view -> toggleViewLS());
                // Null or an empty string hides this row.
                if (obj.getLookingfor() == null || obj.getLookingfor().isEmpty()) {
                    lookingForLL.setVisibility(View.GONE);
                } else {
                    // The emoji comes from Library.lookingFor applied to the same text that is
                    // shown beside it.
                    emojiTxt.setText(Library.lookingFor(obj.getLookingfor()));
                    lookingDesc.setText(obj.getLookingfor());
                }
                if (obj.getMood().isEmpty()) {
                    moodLL.setVisibility(View.GONE);
                    nameMood.setVisibility(View.GONE);
                } else {
                    // The mood line shows the symbol from Library.moods, a space, and then the
                    // mood text. The heading above it reads the capitalized username followed by
                    // "'s mood".
                    moodTxt.setText(Library.moods(obj.getMood()));
                    moodTxt.append(" ");
                    moodTxt.append(obj.getMood());
                    nameMood.setText(Library.Capitalize(obj.getUsername()));
                    nameMood.append("'s mood");
                }
            } catch (Exception ignored) {
                // Any failure while filling the rows is rethrown unchecked, so onCreate does not
                // go on with a half-filled profile.
                throw new RuntimeException(ignored);
            }
            //View List
            listImgs = new ArrayList<>();
            //Load Images
            if (!obj.getImage1().isEmpty()) {
                // If only slots 1 and 3 are set, the pager has two pages and page 1 shows image3.
                listImgs.add(new ImgList("image1", obj.getImage1()));
            }
            if (!obj.getImage2().isEmpty()) {
                listImgs.add(new ImgList("image2", obj.getImage2()));
            }
            if (!obj.getImage3().isEmpty()) {
                listImgs.add(new ImgList("image3", obj.getImage3()));
            }
            if (!obj.getImage4().isEmpty()) {
                listImgs.add(new ImgList("image4", obj.getImage4()));
            }
            if (!obj.getImage5().isEmpty()) {
                listImgs.add(new ImgList("image5", obj.getImage5()));
            }
            if (!obj.getImage6().isEmpty()) {
                listImgs.add(new ImgList("image6", obj.getImage6()));
            }

            // Image URLs for the thumbnails list
            imgsList = new ArrayList<>();
            if (!obj.getImage1().isEmpty()) {
                imgsList.add(obj.getImage1());
            }
            if (!obj.getImage2().isEmpty()) {
                imgsList.add(obj.getImage2());
            }
            if (!obj.getImage3().isEmpty()) {
                imgsList.add(obj.getImage3());
            }
            if (!obj.getImage4().isEmpty()) {
                imgsList.add(obj.getImage4());
            }
            if (!obj.getImage5().isEmpty()) {
                imgsList.add(obj.getImage5());
            }
            if (!obj.getImage6().isEmpty()) {
                imgsList.add(obj.getImage6());
            }

            // The chat avatar always uses image1 and falls back to the launcher icon when loading
            // fails.
            Glide.with(getApplicationContext()).load(obj.getImage1())
                    .error(R.mipmap.ic_launcher_round).into(chatImg);
            fabLike.setOnClickListener(view -> {
                // Adding the email to Constant.fabLiked makes CheckFavs hide the like button for
                // this member on later openings within the same process, even before the server
                // reports the like.
                Constant.fabLiked.add(obj.getEmail());
                fabLike.setVisibility(View.GONE);
                animateFab(fabLike);
                setSwipes();
            });
            // The member's filter keeps the chat unarchived only when the viewer's gender equals
            // the member's wanted gender and the viewer's age lies within min and max inclusive.
            // With min 20 and max 30, age "30" gives "false" and "31" gives "true". The viewer's
            // age must parse as an integer.
            if (obj.getMsgctrl()) {
                if (obj.getGenderMeet().equals(App.getInstance().getGender())
                        && Integer.parseInt(App.getInstance().getAge()) >= obj.getMinage()
                        && Integer.parseInt(App.getInstance().getAge()) <= obj.getMaxage()) {
                    archiveChats = "false";
                } else {
                    archiveChats = "true";
                }
            }

            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat with this member's name, email, id and first photo, plus the
                    // list position and the archive decision.
                    Intent chatActivity = new Intent(UserProfile.this, ChatActivity.class);
                    chatActivity.putExtra("herName", obj.getUsername());
                    chatActivity.putExtra("herEmail", obj.getEmail());
                    chatActivity.putExtra("herID", obj.getId());
                    chatActivity.putExtra("herImage", obj.getImage1());
                    chatActivity.putExtra("position", position);
                    chatActivity.putExtra("archivechat", archiveChats);
                    startActivity(chatActivity);
                }
            });

            addFavs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current label decides the action. If it reads the remove text the
                    // favorite is removed, and otherwise the member is favorited and two
                    // "UpdateLikes" broadcasts go out, one adding an activity entry and one asking
                    // for this email's chats to be deleted.
                    if (addFavs.getText().toString().equals(getString(R.string.remove_from_favorites))) {
                        Library.activityRec(UserProfile.this, "unfavorite", obj.getEmail());
                    } else {
                        Library.activityRec(UserProfile.this, "favorite", obj.getEmail());
                        sendBroadCast("mefavorite");
                        Intent to = new Intent("UpdateLikes");
                        sendBroadcast(to.putExtra("activity", "deleteChats").putExtra("email", obj.getEmail()).setPackage(getPackageName()));
                    }
                    // After either action the row is hidden rather than relabelled.
                    // Constant.reloadActs is set so that other screens reload their activity data.
                    favsLL.setVisibility(View.GONE);
                    Constant.reloadActs = true;
                }
            });

            moodChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the main chat button but passes no list position.
                    Intent chatActivity = new Intent(UserProfile.this, ChatActivity.class);
                    chatActivity.putExtra("herName", obj.getUsername());
                    chatActivity.putExtra("herEmail", obj.getEmail());
                    chatActivity.putExtra("herID", obj.getId());
                    chatActivity.putExtra("herImage", obj.getImage1());
                    chatActivity.putExtra("archivechat", archiveChats);
                    startActivity(chatActivity);
                }
            });

            blockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBlockCancel();
                }
            });

            reportUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ReportReason gets the member's email, username and id, and fromChats is
                    // false because the report starts from a profile.
                    Intent reportR = new Intent(UserProfile.this, ReportReason.class);
                    reportR.putExtra("email", obj.getEmail());
                    reportR.putExtra("username", obj.getUsername());
                    reportR.putExtra("id", obj.getId());
                    reportR.putExtra("fromChats", false);
                    startActivity(reportR);
                }
            });
            //View Pager
            mViewPagerAdapter = new OnlineImagesAdapter(UserProfile.this, listImgs);
            image_slider_pager.setAdapter(mViewPagerAdapter);
            matchesRecycler.setItemAnimator(new DefaultItemAnimator());
            matchesRecycler.setLayoutManager(new LinearLayoutManager(UserProfile.this, LinearLayoutManager.HORIZONTAL, false));
            matchesAdapter = new ImagesAdapter(UserProfile.this, imgsList);
            matchesRecycler.setAdapter(matchesAdapter);

            // Screen width in pixels, read from the default display.
            width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

            int position = listImgs.size();
            // The arrows move the pager back or forward by one page. ViewPager clamps the index,
            // so tapping left on the first photo leaves it in place.
            lyLeftSwipe.setOnClickListener(v -> image_slider_pager.setCurrentItem(image_slider_pager.getCurrentItem() - 1));
            lyRightSwipe.setOnClickListener(v -> image_slider_pager.setCurrentItem(image_slider_pager.getCurrentItem() + 1));
            move_downbtn.setOnClickListener(v -> {
                finish();
            });
            YoYo.with(Techniques.BounceInDown)
                    .duration(800)
                    .playOn(move_downbtn);

            // CheckFavs and CheckPassions fill the favorites row, the like button and the passion
            // chips. CheckFavs waits for the server, and CheckPassions works from data already
            // held.
            CheckFavs(obj.getEmail());
            CheckPassions();

            KeyboardUtils.setKeyboardVisibilityListener(rootViewUP, new KeyboardUtils.KeyboardVisibilityListener() {
                @Override
                public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                    // The bottom bar is hidden while the soft keyboard is open and shown again
                    // when it closes.
                    if (keyboardVisible) {
                        btmRL.setVisibility(View.GONE);
                    } else {
                        btmRL.setVisibility(View.VISIBLE);
                    }
                }
            });
            sendMsgTV.setText(String.format(getString(R.string.send_s_msg),Library.Capitalize(obj.getUsername())));
            // Types a random prompt into randMsgTxt, and chatAnimate starts the repeating
            // animation on the send icon.
            displayRandomPersuasivePrompt();
            chatAnimate();
        }
        // This point is reached only when extras were present, because the branch above returns
        // otherwise.
        editMessage = findViewById(R.id.messageBox);
        sendTxtBtn = findViewById(R.id.sendTxtBtn);
        progressMsgSend = findViewById(R.id.progressMsgSend);
        editMessage.addTextChangedListener(contentWatcher);

        //Start Pricing
        if (!App.getInstance().getPremium() && !App.getInstance().getIsFree()) {
            editMessage.setFocusable(false);
            editMessage.setFocusableInTouchMode(false);
        } else {
            editMessage.setFocusable(true);
            editMessage.setFocusableInTouchMode(true);
        }

        editMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any user who is not premium is sent to InAppPremium on click, including free
                // users whose box can take focus.
                if (!App.getInstance().getPremium()) {
                    Library.openActivity(UserProfile.this, InAppPremium.class);
                }
            }
        });

        sendTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Broadcasts an "UpdateLikes" intent of activity type "activitys" that carries this member's
     * photo, username, the current time and the given action type. setPackage limits delivery to
     * this app.
     */
    public void sendBroadCast(String astatus) {
        Intent to = new Intent("UpdateLikes");
        sendBroadcast(to.putExtra("activity", "activitys").putExtra("img", obj.getImage1())
                .putExtra("username", obj.getUsername())
                .putExtra("timest", Library.currentTime()).putExtra("actype", astatus).setPackage(getPackageName()));
    }

    /**
     * Sends the typed text as a chat message to this member. It updates the local chats list
     * first, then calls the server, and clears the box without waiting for the reply.
     */
    public void send() {
        //send txt
        message = editMessage.getText().toString().replaceAll("(?m)^[ \t]*\r?\n", "");
        if (!message.isEmpty()) {
            // The message id joins the current milliseconds and a random number from 0 to 999 with
            // a hyphen, for example "12345-678".
            String docId = System.currentTimeMillis() + "-" + (int) (Math.random() * 1000);
            Message msg = new Message("", "text", message, App.getInstance().getId(),
                    "0", "0", obj.getId(), Library.currentTime(), false);

            try {
                // update the chats list
                SChatsModel sChats = new SChatsModel();
                sChats.setEmail(obj.getEmail());
                sChats.setId(obj.getId());
                sChats.setPhoto(obj.getImage1());
                sChats.setUsername(obj.getUsername());
                sChats.setMsg(message);
                sChats.setSeen(true);
                sChats.setType("text");
                sChats.setLastsender(App.getInstance().getId());
                // Inserts or moves this conversation in the chats list by finding its position by
                // email. Any exception here, such as ma not being set yet, is swallowed so the
                // message is still sent.
                ChatsListFragment.ma.NewChat(ChatsListFragment.ma.findPositionByEmail(obj.getEmail()),
                        message, sChats, false);
            } catch (Exception ignored) {
            }

            JSONObject params = new JSONObject();

            try {
                params.put("content", msg.content);
                params.put("messageId", docId);
                params.put("date", String.valueOf(msg.date));
                params.put("kind", msg.kind);
                params.put("receiver", msg.receiver);
                params.put("sender", msg.sender);
                params.put("image1", App.getInstance().getImage1());
                params.put("username", App.getInstance().getUsername());
                params.put("email", App.getInstance().getEmail());
                // The same archive decision the chat screen gets from this profile.
                params.put("archivechat", archiveChats);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            ApiRequests.callApi(this, "https://api.dating-app.example/usd/v2/apiv4.php", "sendMessage", params, response -> {
                try {
                    JSONObject obj = new JSONObject(response);
                    progressMsgSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                    // A reply carrying msgID shows a success toast. Any other valid JSON only
                    // restores the send button.
                    if (obj.has("msgID")) {
                        Toasty.success(UserProfile.this, "Message Sent").show();
                    }
                } catch (JSONException ignored) {
                    progressSend.setVisibility(View.GONE);
                    sendTxtBtn.setVisibility(View.VISIBLE);
                }
            });
            // Clearing the box triggers the watcher, which greys out and disables the send button
            // until new text is typed.
            editMessage.setText("");
        }
    }

    private void displayRandomPersuasivePrompt() {
        // Clear the existing text
        randMsgTxt.setText("");
        // Retrieve a random persuasive message
        String randomMessage = Library.randomMsgs();
        // Start the typing animation with the random message
        startTypingAnimation(randomMessage);
    }

    private void startTypingAnimation(String message) {
        // Types the text one character at a time with a delay of 20 between characters and no
        // sound.
        randMsgTxt.setDelay(20);
        randMsgTxt.setWithMusic(false);
        randMsgTxt.animateText(message);
    }

    private void toggleView() {
        // Expanded shows every tag with "View less" and an up chevron. Collapsed shows at most
        // three tags with "View all N" and a down chevron.
        showAllItems = !showAllItems;
        if (showAllItems) {
            updateAdapter(dataList.size());
            viewAllBasics.setText("View less");

            Drawable chevronUpDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_up);
            viewAllImg.setImageDrawable(chevronUpDrawable);
        } else {
            updateAdapter(Math.min(dataList.size(), 3));
            viewAllBasics.setText("View all " + dataList.size());

            Drawable chevronDownDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_down);
            viewAllImg.setImageDrawable(chevronDownDrawable);
        }
    }

    private void updateAdapter(int itemCount) {
        // Each call installs a new layout manager and a new adapter fixed at itemCount. Changing
        // the visible count therefore rebuilds the list instead of notifying a change.
        basicsRec.setLayoutManager(new LinearLayoutManager(UserProfile.this));
        basicsRec.setAdapter(new RecyclerView.Adapter<CustomViewHolder>() {
            @NonNull
            @Override
            public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
                // The divider line under the last visible row is hidden. In the collapsed view
                // that is row three even when more tags exist.
                if (position == getItemCount() - 1) {
                    holder.viewLine.setVisibility(View.GONE);
                }
                holder.bindData(dataList.get(position));
            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });

    }


    /*
        View holder for the tag rows.
    */
    private class CustomViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one tag row: a title, the tag value, an icon and a divider line below.
         */
        TextView itemTag, itemTitle;
        ImageView itemImg;
        View viewLine;

        public CustomViewHolder(View view) {
            super(view);
            itemTag = view.findViewById(R.id.itemTag);
            itemTitle = view.findViewById(R.id.itemTitle);
            itemImg = view.findViewById(R.id.itemImg);
            viewLine = view.findViewById(R.id.viewLine);
        }

        public void bindData(Tags itemTags) {
            // Library.itemsTags chooses the title, value text and icon for the tag's type and
            // name, and writes them into this row's views.
            Library.itemsTags(UserProfile.this, itemTags.getType(), itemTags.getName(), itemTitle, itemTag, itemImg);
        }
    }

    /*
    Life-style starts here
     */
    private void toggleViewLS() {
        // Mirrors toggleView for the lifestyle section, using dataListLS and its own label and
        // chevron.
        showAllItemsLS = !showAllItemsLS;
        if (showAllItemsLS) {
            updateAdapterLS(dataListLS.size());
            viewAllLifestyle.setText("View less");

            Drawable chevronUpDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_up);
            viewAllImgLS.setImageDrawable(chevronUpDrawable);
        } else {
            updateAdapterLS(Math.min(dataListLS.size(), 3));
            viewAllLifestyle.setText("View all " + dataListLS.size());

            Drawable chevronDownDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_down);
            viewAllImgLS.setImageDrawable(chevronDownDrawable);
        }
    }

    private void updateAdapterLS(int itemCount) {
        // Same as updateAdapter but bound to the lifestyle recycler and dataListLS.
        lifestyleRec.setLayoutManager(new LinearLayoutManager(UserProfile.this));
        lifestyleRec.setAdapter(new RecyclerView.Adapter<CustomViewHolder>() {
            @NonNull
            @Override
            public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
                if (position == getItemCount() - 1) {
                    holder.viewLine.setVisibility(View.GONE);
                }
                holder.bindData(dataListLS.get(position));
            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });

    }


    public void CheckPassions() {
        // A null list from StringToArrayList skips the whole section, so no chips are added.
        ArrayList<String> mPassions = Library.StringToArrayList(obj.getPassions());
        if (mPassions != null) {
            int passionCount = mPassions.size();
            if (passionCount > 0) {
                findViewById(R.id.passionsLL).setVisibility(View.VISIBLE);
            }

            // Passions the viewer shares are drawn with the highlighted flag. If the member has
            // music and hiking and the viewer has hiking, music is added with false and hiking
            // with true. When the viewer's own list is null, every chip is added with false.
            ArrayList<String> myPassionsForQuickActions = Library.StringToArrayList(App.getInstance().getPassions());
            if (myPassionsForQuickActions == null) {
                for (int i = 0; i < mPassions.size(); i++) {
                    String mText = mPassions.get(i);
                    QuickActions.LoadUserUI(UserProfile.this, flowLayout, mText, false);
                }
            } else {
                for (int i = 0; i < mPassions.size(); i++) {
                    String mText = mPassions.get(i);
                    if (myPassionsForQuickActions.contains(mText)) {
                        QuickActions.LoadUserUI(UserProfile.this, flowLayout, mText, true);
                    } else {
                        QuickActions.LoadUserUI(UserProfile.this, flowLayout, mText, false);
                    }
                }
            }
        }

    }


    /**
     * Asks for confirmation before blocking. The dialog cannot be dismissed by back or an outside
     * tap, only by its two buttons.
     */
    public void dialogBlockCancel() {
        //Dialog
        View alarmView = getLayoutInflater().inflate(R.layout.item_dialog_block, null);
        Button gotit = alarmView.findViewById(R.id.gotit);
        TextView nameTxt = alarmView.findViewById(R.id.nameTxt);
        TextView cancel = alarmView.findViewById(R.id.cancel);
        ProgressBar progressBarMsg = alarmView.findViewById(R.id.progressBarMsg);
        LinearLayout itemLL = alarmView.findViewById(R.id.itemLL);
        android.app.AlertDialog dialog2 = DialogUtils.CustomAlertDialog(alarmView, this).create();
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog2.setCancelable(false);
        dialog2.show();
        nameTxt.setText("Block " + Library.Capitalize(obj.getUsername()) + "?");
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are swapped for a spinner while the request runs, so confirm cannot
                // be pressed twice.
                itemLL.setVisibility(View.GONE);
                progressBarMsg.setVisibility(View.VISIBLE);
                JSONObject params = new JSONObject();
                try {
                    params.put("MyId", App.getInstance().getId());
                    params.put("HerId", obj.getId());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                ApiRequests.callApi(UserProfile.this, "https://api.dating-app.example/usd/v2/apiv4.php", "BLOCKUSER", params, response -> {
                    try {
                        // After any reply, the member's id is stored in preferences, which makes
                        // initlayouts hide the block row next time. The dialog closes, the screen
                        // finishes, and the member is removed from the stream list at this
                        // profile's position. Errors in these steps are only printed.
                        preference.addValue(obj.getId());
                        dialog2.cancel();
                        dialog2.dismiss();
                        finish();
                        UsersStream.ma.removeUser(position);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.cancel();
                dialog2.dismiss();
            }
        });

    }

    private void setSwipes() {
        // Records a "liked" swipe for this member using the context saved in initlayouts, and then
        // records a "liked" activity.
        Library.SetSwipes(context, obj.getUsername(),
                obj.getImage1(), "liked", obj.getEmail(), obj.getId());
        Library.activityRec(this, "liked", obj.getEmail());
    }

    private void animateFab(final FloatingActionButton fab) {
        // Squeezes the button to 70% width over 100 ms, then returns both axes to full size.
        fab.animate()
                .scaleX(0.7f) // Scale horizontally
                .setDuration(100) // Bounce duration in milliseconds
                .withEndAction(() -> fab.animate()
                        .scaleX(1.0f) // Scale back to normal horizontally
                        .scaleY(1.0f) // Scale back to normal vertically
                );
    }

    /**
     * Asks the server whether the viewer has liked and favorited the given email.
     */
    public void CheckFavs(String email) {
        JSONObject params = new JSONObject();
        try {
            params.put("user1", App.getInstance().getEmail());
            params.put("user2", email);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


        ApiRequests.callApi(UserProfile.this, "https://api.dating-app.example/usd/v2/apiv4.php"
                , "checkFavs", params, response -> {
            try {
                // The favorites row is shown once a reply arrives. The label reflects the current
                // favorite state, so the next tap on addFavs will toggle it.
                favsLL.setVisibility(View.VISIBLE);
                Library.log("checkBlocked", response);
                JSONObject obj = new JSONObject(response);
                boolean liked = obj.getBoolean("liked");
                boolean favs = obj.getBoolean("favs");
                if (favs) {
                    addFavs.setText(getString(R.string.remove_from_favorites));
                } else {
                    addFavs.setText(getString(R.string.add_to_favorites));
                }

                // The like button stays hidden if the server reports a like or if this email was
                // liked earlier in this process. UserProfile.this.obj is needed because the local
                // reply object shadows the field.
                if (liked) {
                    fabLike.setVisibility(View.GONE);
                } else {
                    if (Constant.fabLiked.contains(UserProfile.this.obj.getEmail())) {
                        fabLike.setVisibility(View.GONE);
                    } else {
                        fabLike.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // No answer to show: the favorites row stays hidden, as before the reply.
                favsLL.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the focused text field, focus is cleared and the keyboard is
        // hidden. Both the global visible rect and the raw touch point are in screen coordinates,
        // so they can be compared directly. The event is always passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void closeKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard only if it was not opened explicitly by the user.
        // Nothing happens when no view has focus.
        inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS); // hide
        }
    }

    /**
     * Binds every view field and stores this activity in context. It must run after obj is set,
     * because the block and message rows depend on it.
     */
    private void initlayouts() {
        rootViewUP = findViewById(R.id.rootViewUP);
        btmRL = findViewById(R.id.btmRL);
        matchesRecycler = findViewById(R.id.myImgs);
        langsLL = findViewById(R.id.langsLL);
        langsTxt = findViewById(R.id.langsTxt);
        username_txt = findViewById(R.id.username_txt);
        chatBtn = findViewById(R.id.chatBtn);
        moodChat = findViewById(R.id.moodChat);
        chatImg = findViewById(R.id.chatImg);
        bottom_age = findViewById(R.id.bottom_age);
        job_layout = findViewById(R.id.job_layout);
        company_layout = findViewById(R.id.company_layout);
        school_layout = findViewById(R.id.school_layout);
        jobTxt = findViewById(R.id.jobTxt);
        companyTxt = findViewById(R.id.companyTxt);
        schoolTxt = findViewById(R.id.schoolTxt);
        bottom_about_txt = findViewById(R.id.bottom_about_txt);
        bottom_location_text = findViewById(R.id.bottom_location_txt);
        cityTxt = findViewById(R.id.cityTxt);
        locationLL = findViewById(R.id.locationLL);
        personalLL = findViewById(R.id.personalLL);
        cityLL = findViewById(R.id.cityLL);
        move_downbtn = findViewById(R.id.move_downbtn);
        flowLayout = findViewById(R.id.profile_section_about_me_badges_container);
        context = this;
        image_slider_pager = findViewById(R.id.image_slider_pager);
        lyLeftSwipe = findViewById(R.id.lyLeftSwip);
        lyRightSwipe = findViewById(R.id.lyRightSwip);
        lookingForLL = findViewById(R.id.lookingForLL);
        lookingDesc = findViewById(R.id.lookingforTxt);
        emojiTxt = findViewById(R.id.emojiTxt);
        moodTxt = findViewById(R.id.moodTxt);
        nameMood = findViewById(R.id.nameMood);
        moodLL = findViewById(R.id.moodLL);
        bottom_report_txt = findViewById(R.id.bottom_report_txt);
        bottom_block_txt = findViewById(R.id.bottom_block_txt);
        reportUser = findViewById(R.id.reportUser);
        blockUser = findViewById(R.id.blockUser);
        addFavs = findViewById(R.id.addFavs);
        favsLL = findViewById(R.id.favsLL);
        progressSend = findViewById(R.id.progressSend);

        fabLike = findViewById(R.id.fabLike);
        basicsLL = findViewById(R.id.basicsLL);
        genderTxt = findViewById(R.id.genderTxt);
        basicsRec = findViewById(R.id.basicsRec);
        viewAllBasics = findViewById(R.id.viewAllBasics);
        viewAllImg = findViewById(R.id.viewAllImg);
        toggleBasics = findViewById(R.id.toggleBasics);
        lifestyleRec = findViewById(R.id.lifestyleRec);
        toggleLifestyle = findViewById(R.id.toggleLifestyle);
        viewAllLifestyle = findViewById(R.id.viewAllLifestyle);
        viewAllImgLS = findViewById(R.id.viewAllImgLS);

        randMsgTxt = findViewById(R.id.randMsgTxt);
        sendMsgTV = findViewById(R.id.sendMsgTV);
        sendMsgLL = findViewById(R.id.sendMsgLL);
        inputCardMsgs = findViewById(R.id.inputCardMsgs);
        // The block row is offered only when this member's id has not already been saved by a
        // previous block.
        if (!preference.containsValue(obj.getId())) {
            blockUser.setVisibility(View.VISIBLE);
        } else {
            blockUser.setVisibility(View.GONE);
        }

        // Blacklisted viewers see the send-message section only when their verified value is
        // exactly "true". All other viewers always see it.
        if (App.getInstance().getBlacklisted()) {
            if (App.getInstance().getVerified().equals("true")) {
                sendMsgLL.setVisibility(View.VISIBLE);
            } else {
                sendMsgLL.setVisibility(View.GONE);
            }
        } else {
            sendMsgLL.setVisibility(View.VISIBLE);
        }
    }

    /*
        For editMSg
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A trimmed empty box disables the send button and greys its text. Any other content
            // enables it with the checked colour.
            if (s.toString().trim().isEmpty()) {
                sendTxtBtn.setEnabled(false);
                sendTxtBtn.setTextColor(ContextCompat.getColor(UserProfile.this, R.color.grey_40));
            } else {
                sendTxtBtn.setEnabled(true);
                sendTxtBtn.setTextColor(ContextCompat.getColor(UserProfile.this, R.color.checked_txt));
            }
        }
    };

    /*
        For Button Animation
     */
    private void chatAnimate() {
        // Runs for 700000 ms with a tick every 4700 ms, which is about 148 ticks. Each tick plays
        // a 1200 ms rotate-in, a 2000 ms shake 1200 ms later, and a 1000 ms slide-out 2100 ms
        // after that. The cycle ends at 4300 ms, before the next tick, so cycles do not overlap.
        new CountDownTimer(700000, 4700) {
            public void onTick(long millisUntilFinished) {
                YoYo.with(Techniques.RotateInUpLeft)
                        .duration(1200)
                        .playOn(findViewById(R.id.chatSendImg));

                // Posting to the main looper keeps the follow-up animations on the UI thread. Each
                // delay is counted from the start of the previous step.
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Shake)
                                .duration(2000)
                                .playOn(findViewById(R.id.chatSendImg));
                        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                YoYo.with(Techniques.SlideOutUp)
                                        .duration(1000)
                                        .playOn(findViewById(R.id.chatSendImg));
                            }
                        }, 2100);
                    }
                }, 1200);
            }

            public void onFinish() {
            }
        }.start();
    }
}
