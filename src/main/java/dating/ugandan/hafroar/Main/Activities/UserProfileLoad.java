/*
 * Shows one member's profile screen. onCreate reads the member id and the own-profile and
 * from-chat flags from the launching intent, binds every view, then MyProfile posts the id to the
 * profile endpoint. The response callback parses the JSON into a UserList and hands it to
 * loadData, which fills the text rows, tag lists, passions, photo slider and thumbnail strip, and
 * wires the chat, favorite, report and paging buttons. For other members' profiles CheckFavs runs
 * last and sets the favorite button's label, which that button's click handler later reads back as
 * the current state. The two tag lists each show at most three rows until toggled to show all.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.thonsi.android.spinkit.style.ThreeBounce;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Adapters.ImagesAdapter;
import dating.ugandan.hafroar.Main.Adapters.OnlineImagesAdapter;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.FlowLayout;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickActions;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.ImgList;
import dating.ugandan.hafroar.Main.Models.Tags;
import dating.ugandan.hafroar.Main.Models.UserList;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Report.ReportReason;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are kept as fields because the network callbacks and click handlers fill them
 * long after onCreate returns.
 */
public class UserProfileLoad extends AppCompatActivity {
    /**
     * Id sent in the profile request, read once from the "userId" intent extra.
     */
    private String userID;
    private TextView username_txt, bottom_about_txt, bottom_report_txt, bottom_location_text, addFavs;
    // image slider
    ViewPager image_slider_pager;
    OnlineImagesAdapter mViewPagerAdapter;
    ArrayList<String> imgsList;
    ArrayList<ImgList> listImgs;
    private RecyclerView matchesRecycler;
    private ImagesAdapter matchesAdapter;
    private int width;
    private ImageView moodChat;
    private LinearLayout basicsLL, personalLL, reportUser, favsLL, lookingForLL, job_layout, company_layout, school_layout, locationLL, cityLL, langsLL, moodLL;
    private RelativeLayout btmShadow;
    private CircleImageView chatImg;
    private TextView bottom_age, lookingDesc, emojiTxt, moodTxt, nameMood, jobTxt, companyTxt, schoolTxt, cityTxt, langsTxt, genderTxt, viewAllLifestyle, viewAllBasics;
    private ImageButton move_downbtn;
    FlowLayout flowLayout;
    private LinearLayout lyLeftSwipe, lyRightSwipe;
    Context context;
    CardView chatBtn;
    /**
     * Flag forwarded to ChatActivity; it stays false unless loadData finds that the member
     * restricts messages and the signed-in user falls outside the accepted gender or age range.
     */
    private boolean archiveChats = false;
    private ProgressBar progressBar, progressSend;
    private ThreeBounce doubleBounce;
    private SharedPreference preference;
    private RecyclerView basicsRec, lifestyleRec;
    /**
     * Basics rows in display order, rebuilt by loadData and read by position in the basics
     * adapter's onBindViewHolder, so that adapter's item count must never exceed this list's size.
     */
    private List<Tags> dataList;
    private List<Tags> dataListLS;
    private RelativeLayout userProfile;
    private LinearLayout toggleBasics, toggleLifestyle;
    private ImageView viewAllImg, viewAllImgLS;
    /**
     * Expanded state of the two tag lists; false means each shows at most three rows.
     */
    private boolean showAllItemsLS = false;
    private boolean showAllItems = false;
    /**
     * Both default to false when the intent lacks them; ownProfile hides the favorite, report and
     * chat controls and skips CheckFavs, while fromChat hides only the two chat entry points.
     */
    private boolean fromChat, ownProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and screen recordings, and the
        // system shows it blank in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.fragment_user_profiled);

        preference = new SharedPreference(this);
        userID = getIntent().getStringExtra("userId");
        ownProfile = getIntent().getBooleanExtra("ownprofile", false);
        fromChat = getIntent().getBooleanExtra("fromChat", false);

        matchesRecycler = findViewById(R.id.myImgs);
        userProfile = findViewById(R.id.userProfile);
        btmShadow = findViewById(R.id.btmShadow);
        langsLL = findViewById(R.id.langsLL);
        langsTxt = findViewById(R.id.langsTxt);
        // The whole profile stays hidden until loadData runs, so a failed or unparsable response
        // never shows a half-filled profile.
        userProfile.setVisibility(View.GONE);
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
        progressBar = findViewById(R.id.progressBar);

        // progress
        doubleBounce = new ThreeBounce();
        // The spinner drawable needs bounds before it can draw; it animates only between onResume
        // and onStop.
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        progressBar.setIndeterminateDrawable(doubleBounce);
        flowLayout = findViewById(R.id.profile_section_about_me_badges_container);
        context = UserProfileLoad.this;
        // button layouts
        image_slider_pager = findViewById(R.id.image_slider_pager);
        lyLeftSwipe = findViewById(R.id.lyLeftSwip);
        lyRightSwipe = findViewById(R.id.lyRightSwip);
        lookingForLL = findViewById(R.id.lookingForLL);
        lookingDesc = findViewById(R.id.lookingforTxt);
        emojiTxt = findViewById(R.id.emojiTxt);
        moodTxt = findViewById(R.id.moodTxt);
        nameMood = findViewById(R.id.nameMood);
        moodLL = findViewById(R.id.moodLL);
        reportUser = findViewById(R.id.reportUser);
        bottom_report_txt = findViewById(R.id.bottom_report_txt);
        addFavs = findViewById(R.id.addFavs);
        favsLL = findViewById(R.id.favsLL);
        progressSend = findViewById(R.id.progressSend);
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

        // Runs last because MyProfile and the callbacks it triggers touch nearly every view bound
        // above.
        MyProfile(userID);

    }

    /**
     * Asks the server whether the signed-in user already has this member as a favorite and labels
     * the button to match. The id passed in is the member's email, since loadData supplies
     * list.getEmail(). A status other than "1" or "0" leaves the label as it was while the row is
     * still shown.
     */
    public void CheckFavs(String id) {

        JSONObject js = new JSONObject();
        try {
            js.put("user1", App.getInstance().getEmail());
            js.put("user2", id);
        } catch (JSONException ex) {
            // A failure to build the two-field request body is rethrown unchecked instead of
            // sending an incomplete request.
            throw new RuntimeException(ex);
        }
        ApiRequests.callApi(UserProfileLoad.this, "https://api.datingapp.example/app/usd/v2/apiv4.php", "checkFavs", js, response -> {
            try {
                // para aumiran enig response mag visible para update UI
                favsLL.setVisibility(View.VISIBLE);
                Library.log("checkBlocked", response);
                JSONObject jsObject = new JSONObject(response);
                String responseObject = jsObject.getString("status");
                // Example: {"status":"1"} gives the remove label and {"status":"0"} the add label;
                // the addFavs click handler later compares this text to decide which action to
                // record.
                switch (responseObject) {
                    case "1":
                        addFavs.setText(getString(R.string.remove_from_favorites));
                        break;
                    case "0":
                        addFavs.setText(getString(R.string.add_to_favorites));
                        break;
                }
            } catch (JSONException e) {
                // A reply without a parsable status hides the row again: there is no state to offer.
                favsLL.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawable always exists here because onCreate runs before onResume; stopping it in
        // onStop keeps it from animating while the screen is not visible.
        doubleBounce.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        doubleBounce.stop();
    }

    /**
     * Sets the controls for own-profile or from-chat mode before the request, so they are already
     * right when the profile appears, then fetches the profile for myid and passes the parsed
     * result to loadData.
     */
    public void MyProfile(String myid) {
        if (ownProfile) {
            moodChat.setVisibility(View.GONE);
            favsLL.setVisibility(View.GONE);
            bottom_report_txt.setVisibility(View.GONE);
            reportUser.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
            btmShadow.setVisibility(View.GONE);
        }
        if (fromChat) {
            moodChat.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
        }
        JSONObject js = new JSONObject();
        try {
            js.put("id", myid);
        } catch (JSONException e) {
            // Only a failed put lands here; the request is still sent, without the id.
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.callApi(App.getInstance(), "https://api.datingapp.example/app/usd/v2/apiv4.php", "UserProfileLoad", js, response -> {
            // Hidden first so the spinner goes away whether or not parsing succeeds.
            progressBar.setVisibility(View.GONE);
            try {
                Library.log("getSingleProfile", response);
                // Every key is read with a strict getter, so non-JSON text, one missing key or a
                // wrong type (msgctrl must be a boolean, minage and maxage ints) throws, is logged
                // below, and loadData never runs.
                JSONObject json = new JSONObject(response);
                UserList objAllUsers = new UserList();
                objAllUsers.setUsername(json.getString("username"));
                objAllUsers.setAge(json.getString("age"));
                objAllUsers.setEmail(json.getString("email"));
                objAllUsers.setId(json.getString("id"));
                objAllUsers.setImage1(json.getString("image1"));
                objAllUsers.setImage2(json.getString("image2"));
                objAllUsers.setImage3(json.getString("image3"));
                objAllUsers.setImage4(json.getString("image4"));
                objAllUsers.setImage5(json.getString("image5"));
                objAllUsers.setImage6(json.getString("image6"));
                objAllUsers.setDistance(json.getString("distance"));
                objAllUsers.setGender(json.getString("gender"));
                objAllUsers.setBio(json.getString("bio"));
                objAllUsers.setLat(json.getString("lat"));
                objAllUsers.setLng(json.getString("lng"));
                objAllUsers.setJob(json.getString("job"));
                objAllUsers.setCompany(json.getString("company"));
                objAllUsers.setPersonality(json.getString("personality"));
                objAllUsers.setHeight(json.getString("height"));
                objAllUsers.setKids(json.getString("kids"));
                objAllUsers.setSexuality(json.getString("sexuality"));
                objAllUsers.setLooking(json.getString("looking"));
                objAllUsers.setSmoking(json.getString("smoking"));
                objAllUsers.setDrinking(json.getString("drinking"));
                objAllUsers.setCity(json.getString("city"));
                objAllUsers.setState(json.getString("state"));
                objAllUsers.setRelationship(json.getString("relationship"));
                objAllUsers.setSchool(json.getString("school"));
                objAllUsers.setMood(json.getString("mood"));
                objAllUsers.setLookingfor(json.getString("lookingfor"));
                objAllUsers.setStarsign(json.getString("starsign"));
                objAllUsers.setEducation(json.getString("education"));
                objAllUsers.setCommstyle(json.getString("commstyle"));
                objAllUsers.setLovestyle(json.getString("lovestyle"));
                objAllUsers.setDietary(json.getString("dietary"));
                objAllUsers.setGym(json.getString("gym"));
                objAllUsers.setPets(json.getString("pets"));
                objAllUsers.setMsgctrl(json.getBoolean("msgctrl"));
                objAllUsers.setMinage(json.getInt("minage"));
                objAllUsers.setMaxage(json.getInt("maxage"));
                objAllUsers.setGenderMeet(json.getString("genderMeet"));
                objAllUsers.setLangs(json.getString("languages"));
                objAllUsers.setPassions(json.getString("passions"));
                // Called only after every field above has been set.
                loadData(objAllUsers);

            } catch (JSONException e) {
                Library.log("getSingleProfilee", e.getMessage());
            }
        });
    }

    /**
     * Fills the screen from one parsed profile and wires every action button. The first part runs
     * inside a try whose catch rethrows any exception unchecked, for example a distance such as
     * "abc" reaching Integer.parseInt. The second part builds the photo lists, computes the
     * archive flag and attaches the click handlers.
     */
    public void loadData(UserList list) {
        try {
            userProfile.setVisibility(View.VISIBLE);

            // A visitor activity is recorded only when the viewed profile is not the signed-in
            // user's own and the signed-in user has not chosen to hide; viewing one's own profile
            // records nothing.
            if (!App.getInstance().getEmail().equals(list.getEmail()) && !App.getInstance().getHide_me()) {
                Library.activityRec(UserProfileLoad.this, "visitor", list.getEmail());
            }
            genderTxt.setText(Library.Capitalize(list.getGender()));
            username_txt.setText(Library.Capitalize(list.getUsername()));
            bottom_report_txt.setText(String.format(getString(R.string.report_name), Library.Capitalize(list.getUsername())));
            bottom_age.setText(list.getAge());
            // The languages row is made visible only when the converted language text is
            // non-empty; otherwise it keeps its layout visibility.
            String langs = Library.getListToString(list.getLangs());
            if (!langs.isEmpty()) {
                langsLL.setVisibility(View.VISIBLE);
                langsTxt.setText(langs);
            }

            // The combined job and company text is computed twice, once for the emptiness test and
            // once for display.
            if (!Libs.getJobComp(list.getJob(), list.getCompany()).isEmpty()) {
                job_layout.setVisibility(View.VISIBLE);
                jobTxt.setText(Libs.getJobComp(list.getJob(), list.getCompany()));
            }
            if (!list.getSchool().isEmpty()) {
                school_layout.setVisibility(View.VISIBLE);
                schoolTxt.setText(list.getSchool());
            }
            if (!list.getBio().isEmpty()) {
                findViewById(R.id.aboutLL).setVisibility(View.VISIBLE);
                // In multiline mode the pattern removes every line that is empty or holds only
                // spaces and tabs, together with its line break, so "Hi\n\n \nThere" becomes
                // "Hi\nThere".
                String result = list.getBio().replaceAll("(?m)^[ \t]*\r?\n", "");
                bottom_about_txt.setText(result);
            }
            // The distance string is read as whole kilometres: "---" or empty hides the row, "0"
            // or any negative value shows the less-than text, and "12" is parsed again and
            // formatted into the km string as "12".
            if (list.getDistance().equals("---") || list.getDistance().isEmpty()) {
                locationLL.setVisibility(View.GONE);
            } else {
                locationLL.setVisibility(View.VISIBLE);
                if (Integer.parseInt(list.getDistance()) < 1) {
                    bottom_location_text.setText(getString(R.string.less_than_away));
                } else {
                    bottom_location_text.setText(String.format(getString(R.string.km_awayy), String.valueOf(Integer.parseInt(list.getDistance()))));
                }
            }
            if (list.getDistance().isEmpty()) {
                locationLL.setVisibility(View.GONE);
            }
            // The state is appended only when present and different from the city, so city A with
            // state B reads "A, B", while a city equal to its state shows once.
            if (!list.getCity().isEmpty()) {
                cityLL.setVisibility(View.VISIBLE);
                cityTxt.setText(list.getCity());
                if (!list.getState().isEmpty() && !(list.getCity()).equals(list.getState())) {
                    cityTxt.append(", ");
                    cityTxt.append(list.getState());
                }
            } else {
                cityLL.setVisibility(View.GONE);
            }

            // A null list skips the passions section entirely; a non-null but empty list leaves
            // the section as it is and the loops below add nothing.
            ArrayList<String> passions = Library.StringToArrayList(list.getPassions());
            if (passions != null) {
                if (passions.size() > 0) {
                    findViewById(R.id.passionsLL).setVisibility(View.VISIBLE);
                }
                ArrayList<String> myPass = Library.StringToArrayList(App.getInstance().getPassions());
                if (myPass != null) {
                    for (int cc = 0; cc < passions.size(); cc++) {
                        String strPass = passions.get(cc);
                        boolean exists = myPass.contains(strPass);
                        QuickActions.LoadUserUI(UserProfileLoad.this, flowLayout, strPass, exists);
                    }
                } else {
                    for (int cc = 0; cc < passions.size(); cc++) {
                        String strPass = passions.get(cc);
                        QuickActions.LoadUserUI(UserProfileLoad.this, flowLayout, strPass, false);
                    }
                }
            }
            // Basics collect up to five tags and the second list up to seven, each added only when
            // non-empty and in a fixed order, which sets the row order on screen.
            dataList = new ArrayList<>();
            dataListLS = new ArrayList<>();
            if (!list.getStarsign().isEmpty()) {
                dataList.add(new Tags("starsign", list.getStarsign()));
            }
            if (!list.getEducation().isEmpty()) {
                dataList.add(new Tags("education", list.getEducation()));
            }
            if (!list.getCommstyle().isEmpty()) {
                dataList.add(new Tags("commstyle", list.getCommstyle()));
            }
            if (!list.getLovestyle().isEmpty()) {
                dataList.add(new Tags("lovestyle", list.getLovestyle()));
            }
            if (!list.getKids().isEmpty()) {
                dataList.add(new Tags("kids", list.getKids()));
            }
            //basic details UI
            if (dataList.size() < 1) {
                basicsLL.setVisibility(View.GONE);
            }
            // Three or fewer tags hide the toggle because the collapsed view already shows them
            // all.
            if (dataList.size() <= 3) {
                toggleBasics.setVisibility(View.GONE);
            }
            // Starts collapsed at no more than three rows. Example: five tags show three rows,
            // "View all 5" and the toggle; zero tags give an empty list inside the already hidden
            // section.
            updateAdapter(Math.min(dataList.size(), 3));
            viewAllBasics.setText("View all " + dataList.size());
            // toggleView flips this list between all rows and the first three.
            toggleBasics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleView();
                }
            });
            //lifestyle UI
            if (!list.getPersonality().isEmpty()) {
                dataListLS.add(new Tags("personality", list.getPersonality()));
            }
            if (!list.getSmoking().isEmpty()) {
                dataListLS.add(new Tags("smoking", list.getSmoking()));
            }
            if (!list.getDrinking().isEmpty()) {
                dataListLS.add(new Tags("drinking", list.getDrinking()));
            }
            if (!list.getDietary().isEmpty()) {
                dataListLS.add(new Tags("dietary", list.getDietary()));
            }
            if (!list.getGym().isEmpty()) {
                dataListLS.add(new Tags("gym", list.getGym()));
            }
            if (!list.getPets().isEmpty()) {
                dataListLS.add(new Tags("pets", list.getPets()));
            }
            if (!list.getHeight().isEmpty()) {
                dataListLS.add(new Tags("height", list.getHeight()));
            }
            // Same rules as the basics section: no tags hides it, three or fewer hide its toggle,
            // and it opens collapsed to at most three rows.
            if (dataListLS.size() < 1) {
                personalLL.setVisibility(View.GONE);
            }
            if (dataListLS.size() <= 3) {
                toggleLifestyle.setVisibility(View.GONE);
            }
            updateAdapterLS(Math.min(dataListLS.size(), 3));
            viewAllLifestyle.setText("View all " + dataListLS.size());
            toggleLifestyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleViewLS();
                }
            });

            // An absent or empty lookingfor hides the row; otherwise the text is shown along with
            // the symbol Library.lookingFor returns for it.
            if (list.getLookingfor() == null || list.getLookingfor().isEmpty()) {
                lookingForLL.setVisibility(View.GONE);
            } else {
                emojiTxt.setText(Library.lookingFor(list.getLookingfor()));
                lookingDesc.setText(list.getLookingfor());
            }
            // An empty mood hides both the mood row and its caption; otherwise the caption reads
            // the username followed by "'s mood".
            if (list.getMood().isEmpty()) {
                moodLL.setVisibility(View.GONE);
                nameMood.setVisibility(View.GONE);
            } else {
                moodTxt.setText(Library.moods(list.getMood()));
                moodTxt.append(" ");
                moodTxt.append(list.getMood());
                nameMood.setText(list.getUsername());
                nameMood.append("'s mood");
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Two lists come from the same six slots in the same order, skipping empty ones: imgsList
        // holds plain URLs for the thumbnail strip, and listImgs pairs each URL with its slot name
        // for the slider. With only image1 and image3 set, each list has two entries, tagged
        // "image1" and "image3".
        imgsList = new ArrayList<>();
        if (!list.getImage1().isEmpty()) {
            imgsList.add(list.getImage1());
        }
        if (!list.getImage2().isEmpty()) {
            imgsList.add(list.getImage2());
        }
        if (!list.getImage3().isEmpty()) {
            imgsList.add(list.getImage3());
        }
        if (!list.getImage4().isEmpty()) {
            imgsList.add(list.getImage4());
        }
        if (!list.getImage5().isEmpty()) {
            imgsList.add(list.getImage5());
        }
        if (!list.getImage6().isEmpty()) {
            imgsList.add(list.getImage6());
        }
        listImgs = new ArrayList<>();
        if (!list.getImage1().isEmpty()) {
            listImgs.add(new ImgList("image1", list.getImage1()));
        }
        if (!list.getImage2().isEmpty()) {
            listImgs.add(new ImgList("image2", list.getImage2()));
        }
        if (!list.getImage3().isEmpty()) {
            listImgs.add(new ImgList("image3", list.getImage3()));
        }
        if (!list.getImage4().isEmpty()) {
            listImgs.add(new ImgList("image4", list.getImage4()));
        }
        if (!list.getImage5().isEmpty()) {
            listImgs.add(new ImgList("image5", list.getImage5()));
        }
        if (!list.getImage6().isEmpty()) {
            listImgs.add(new ImgList("image6", list.getImage6()));
        }

        // The chat avatar always uses image1 and falls back to the launcher icon when loading
        // fails.
        Glide.with(getApplicationContext()).load(list.getImage1()).error(R.mipmap.ic_launcher_round).into(chatImg);
        // when the user restricts messages, chats from outside the accepted gender or age range are archived
        if (list.getMsgctrl()) {
            // archiveChats is set only inside this branch, so with msgctrl false it keeps its
            // initial false. Example: matching genders, my age 25 and a range of 18 to 35 give
            // false, while age 40 gives true. The signed-in age must parse as an int here, outside
            // the try above.
            if (!list.getGenderMeet().equals(App.getInstance().getGender())) {
                archiveChats = true;
            } else {
                if (Integer.parseInt(App.getInstance().getAge()) >= list.getMinage() && Integer.parseInt(App.getInstance().getAge()) <= list.getMaxage()) {
                    archiveChats = false;

                } else {
                    archiveChats = true;
                }
            }
        }
        // Both chat entry points start ChatActivity with the same extras; archivechat is sent as
        // the string "true" or "false", not as a boolean.
        chatBtn.setOnClickListener(view -> {
            Intent intent = new Intent(UserProfileLoad.this, ChatActivity.class);
            intent.putExtra("herName", list.getUsername());
            intent.putExtra("herEmail", list.getEmail());
            intent.putExtra("herID", list.getId());
            intent.putExtra("herImage", list.getImage1());
            intent.putExtra("archivechat", String.valueOf(archiveChats));
            startActivity(intent);
        });
        // The current label decides the action: the remove label records an unfavorite, and any
        // other text records a favorite and broadcasts it. The row is hidden afterwards, so a
        // visit allows one change, and the shared reload flag is raised.
        addFavs.setOnClickListener(view -> {
            if (addFavs.getText().toString().equals(getString(R.string.remove_from_favorites))) {
                Library.activityRec(UserProfileLoad.this, "unfavorite", list.getEmail());
            } else {
                Library.activityRec(UserProfileLoad.this, "favorite", list.getEmail());
                sendBroadCast("mefavorite", list.getUsername(), list.getImage1());
            }
            favsLL.setVisibility(View.GONE);
            Constant.reloadActs = true;
        });

        moodChat.setOnClickListener(view -> {
            Intent intent = new Intent(UserProfileLoad.this, ChatActivity.class);
            intent.putExtra("herName", list.getUsername());
            intent.putExtra("herEmail", list.getEmail());
            intent.putExtra("herID", list.getId());
            intent.putExtra("herImage", list.getImage1());
            intent.putExtra("archivechat", String.valueOf(archiveChats));
            startActivity(intent);
        });
        // Reporting from this screen passes fromChats as false to ReportReason.
        bottom_report_txt.setOnClickListener(view -> {
            //report dialog
            Intent reportRes = new Intent(UserProfileLoad.this, ReportReason.class);
            reportRes.putExtra("email", list.getEmail());
            reportRes.putExtra("username", list.getUsername());
            reportRes.putExtra("id", list.getId());
            reportRes.putExtra("fromChats", false);
            startActivity(reportRes);
        });

        // image slider adapter
        mViewPagerAdapter = new OnlineImagesAdapter(this, listImgs);
        // The slider and the strip get separate adapters over the two lists built above.
        image_slider_pager.setAdapter(mViewPagerAdapter);
        // horizontal img adapter
        matchesRecycler.setItemAnimator(new DefaultItemAnimator());
        matchesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        matchesAdapter = new ImagesAdapter(this, imgsList);
        matchesRecycler.setAdapter(matchesAdapter);

        // screen width
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = (int) (float) display.getWidth();
        //set page count
        int ImagesCount = listImgs.size();
        // left swipe button
        lyLeftSwipe.setOnClickListener(view -> image_slider_pager.setCurrentItem(image_slider_pager.getCurrentItem() - 1));
        // right swipe button
        lyRightSwipe.setOnClickListener(view -> image_slider_pager.setCurrentItem(image_slider_pager.getCurrentItem() + 1));
        // back button
        move_downbtn.setOnClickListener(view -> {
            // Closes only this screen and returns to whatever launched it.
            finish();
        });

        // back button animation
        YoYo.with(Techniques.BounceInDown).duration(800).playOn(move_downbtn);
        // Only other members' profiles query the favorite state; CheckFavs receives the email and
        // sends it as user2.
        if (!ownProfile) {
            CheckFavs(list.getEmail());
        }
    }

    /**
     * Sends a broadcast with action UpdateLikes, where value1 becomes actype, value2 the username
     * and value3 the image, stamped with Library.currentTime().
     */
    public void sendBroadCast(String value1, String value2, String value3) {
        sendBroadcast(new Intent("UpdateLikes").putExtra("activity", "activitys").putExtra("img", value3).putExtra("username", value2).putExtra("timest", Library.currentTime()).putExtra("actype", value1));
    }

    /**
     * Flips the basics list between all rows and the first three by installing a new adapter, and
     * swaps the label and chevron to match. With five tags, the first tap shows five rows and
     * "View less", and the next goes back to three rows and "View all 5".
     */
    private void toggleView() {
        showAllItems = !showAllItems;
        if (showAllItems) {
            updateAdapter(dataList.size());
            viewAllBasics.setText("View less");
            Drawable newDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_up);
            viewAllImg.setImageDrawable(newDrawable);
        } else {
            updateAdapter(Math.min(dataList.size(), 3));
            viewAllBasics.setText("View all " + dataList.size());
            Drawable newDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_down);
            viewAllImg.setImageDrawable(newDrawable);
        }
    }

    /**
     * Installs a fresh layout manager and an anonymous adapter that reports itemCount rows,
     * binding dataList entries by position; callers keep itemCount at or below dataList.size(),
     * because a larger count would read past the list.
     */
    private void updateAdapter(int itemCount) {
        basicsRec.setLayoutManager(new LinearLayoutManager(this));
        basicsRec.setAdapter(new RecyclerView.Adapter<CustomViewHolder>() {
            @Override
            public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, parent, false);
                return new CustomViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CustomViewHolder holder, int position) {
                // The divider is hidden on the last reported row, so in the collapsed view the
                // third row has none.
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

    /**
     * Works the same way as toggleView, applied to lifestyleRec and dataListLS with their own
     * label and chevron.
     */
    private void toggleViewLS() {
        showAllItemsLS = !showAllItemsLS;
        if (showAllItemsLS) {
            updateAdapterLS(dataListLS.size());
            viewAllLifestyle.setText("View less");
            Drawable newDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_up);
            viewAllImgLS.setImageDrawable(newDrawable);
        } else {
            updateAdapterLS(Math.min(dataListLS.size(), 3));
            viewAllLifestyle.setText("View all " + dataListLS.size());
            Drawable newDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_down);
            viewAllImgLS.setImageDrawable(newDrawable);
        }
    }

    /**
     * Counterpart of updateAdapter for lifestyleRec, reading its rows from dataListLS.
     */
    private void updateAdapterLS(int itemCount) {
        lifestyleRec.setLayoutManager(new LinearLayoutManager(this));
        lifestyleRec.setAdapter(new RecyclerView.Adapter<CustomViewHolder>() {
            @Override
            public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, parent, false);
                return new CustomViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CustomViewHolder holder, int position) {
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

    /**
     * Holds the four views of one item_tags row and is created by both list adapters.
     */
    private class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle, itemTag;
        ImageView itemImg;
        View viewLine;

        public CustomViewHolder(View itemView) {
            super(itemView);
            itemTag = itemView.findViewById(R.id.itemTag);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemImg = itemView.findViewById(R.id.itemImg);
            viewLine = itemView.findViewById(R.id.viewLine);
        }

        /**
         * Leaves all filling to Library.itemsTags, passing the tag's type key, such as "gym", and
         * its value.
         */
        public void bindData(Tags data) {
            Library.itemsTags(UserProfileLoad.this, data.getType(), data.getName(), itemTitle, itemTag, itemImg);
        }
    }
}
