/*
 * Third registration screen: collects up to three profile photos, uploads them, creates the
 * account on the server and then loads the new profile before switching to MainActivity. Picked
 * images are held twice, as Uris in list (what gets uploaded) and as ImagesUri rows in
 * arrayListImages (what the three-column grid adapter draws), so every add or remove touches both.
 * Continue runs a fixed chain: uploadImgs, then RegisterAcct with the returned thumbnail URLs and
 * the intent extras, then MyProfile, which fills the App singleton. Each stage adds to percent
 * through regProgress, which animates the bar and relabels it.
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.ImagesUriAdapter;
import dating.ugandan.hafroar.Main.Helpers.CrashExceptionHandler;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Helpers.uploader.FilesListUploader;
import dating.ugandan.hafroar.Main.Models.ImagesUri;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister3 extends AppCompatActivity {

    /**
     * Slot number last passed to openFileChooser; the single-image callback uses it minus one as
     * the index to replace when three photos are already chosen, so values below 1 give no valid
     * index. Being static, it is shared by every instance and outlives any one activity.
     */
    private static int PICK_IMAGE_REQUEST = 1;

    /**
     * Rows handed to ImagesUriAdapter. The pick callbacks and rmvUri change it together with list,
     * then adapter.notifyDataSetChanged() tells the grid that any row may have changed.
     */
    private ArrayList<ImagesUri> arrayListImages;
    private GridLayoutManager mLayoutManager;
    private ImagesUriAdapter adapter;
    SqliteDbManager sqliteDbManager;
    private RecyclerView rcvimages;

    TextView addimgTxt;
    private Button btnSlctMult, btnContinue;

    private ProgressBar progressBar;
    private TextView progTxt;
    NestedScrollView container;
    Bundle extras;
    RelativeLayout pbRL;
    String username, age, birthday, lookingfor, passions;
    Libs libs;
    private SharedPreference preference;
    /**
     * percent is the target the bar should reach and grows by 30, 29 and 39 over the three stages
     * (30, 59, 98). progressCount is the value last drawn plus one, advanced by the loop in
     * regProgress. uploadImgs resets both to zero.
     */
    int progressCount = 0, percent = 0;
    /**
     * Public static handle to the latest instance, assigned in onCreate.
     */
    public static ActivityRegister3 ma;
   String MyGender,MyGenderMeet;



    /**
     * Uris to upload, in slot order. The multi-pick callback replaces this reference with the
     * picker's own result list, or a subList view of it, so it is not always the ArrayList created
     * here.
     */
    List<Uri> list = new ArrayList<>();

    /**
     * Registered in a field initializer, that is during construction, which meets the rule that
     * result launchers be registered before the activity reaches STARTED. The contract caps the
     * selection at three items. Inside the lambda, list is the picker result and this.list is the
     * field, because a lambda does not introduce its own this.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(3), list -> {
        // Callback is invoked after the user selects media items or closes the picker

        if (list.size() > 0) {

            btnContinue.setEnabled(true);

            // A multi-pick replaces the whole selection: old rows, including any placeholders, and
            // old Uris are dropped before the new ones are copied in.
            arrayListImages.clear();
            if (this.list != null) {
                this.list.clear();//clear the array list;
            }
            this.list = list;//store the latest picked list;


            // Second cap in case more than three come back; subList returns a view, so five
            // results become indexes 0 to 2 of the same list.
            if (this.list.size() > 3) {
                this.list = this.list.subList(0, 3);
            }

            for (int i = 0; i < this.list.size(); i++) {
                arrayListImages.add(new ImagesUri(this.list.get(i)));
            }


            adapter.notifyDataSetChanged();


            StringBuilder uriContent = new StringBuilder();
            for (ImagesUri item : arrayListImages) {
                uriContent.append(item).append("\n\n");
            }
        } else {
            Toasty.error(ActivityRegister3.this, "No Image Selected").show();
        }

    });

    /**
     * Single-image picker opened by openFileChooser. Here list means the field, since this
     * anonymous class has no parameter of that name.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri uri) {
            // Callback is invoked after the user selects a media item or closes the picker

            if (uri != null) {
                btnContinue.setEnabled(true);


                // Three cases by current count. With three chosen, the slot named by
                // PICK_IMAGE_REQUEST is swapped in place, so slot 2 replaces index 1 in both
                // lists. With more than three, both are cut back to three and the new uri is not
                // kept. Otherwise it is appended.
                if (list.size() == 3) {

                    list.remove(PICK_IMAGE_REQUEST - 1); //remove old data
                    arrayListImages.remove(PICK_IMAGE_REQUEST - 1); //remove old data

                    arrayListImages.add(PICK_IMAGE_REQUEST - 1, new ImagesUri(uri));//-1 cuz of position to avoid 0
                    list.add(PICK_IMAGE_REQUEST - 1, uri);
                } else if (list.size() > 3) {
                    list = list.subList(0, 3);
                    // arrayListImages is trimmed in place through subList(...).clear(), while list
                    // is reassigned to a three-item view.
                    arrayListImages.subList(3, arrayListImages.size()).clear();

                } else {

                    // The new row goes in before the scan below, so the scan checks it too; any
                    // row whose getThumb_picture() is null is removed, wherever it sits.
                    arrayListImages.add(new ImagesUri(uri));

                    // drop the empty placeholder slots
                    Iterator<ImagesUri> iterator = arrayListImages.iterator();
                    while (iterator.hasNext()) {
                        ImagesUri image = iterator.next();
                        if (image.getThumb_picture() == null) {
                            iterator.remove();
                        }
                    }


                    list.add(uri);
                }

                adapter.notifyDataSetChanged();

            } else {
                Toasty.error(ActivityRegister3.this, "No Image Selected").show();
            }
        }
    });


    /**
     * Reads the registration fields from the intent extras, builds the grid and wires both
     * buttons; nothing is uploaded until Continue is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Replaces the process-wide handler for uncaught exceptions on every thread, not just for
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));

        setContentView(R.layout.activity_register_3);

        libs = new Libs(this);
        sqliteDbManager = new SqliteDbManager(this);
        ActivityRegister3.ma = this;

        extras = getIntent().getExtras();

        // Without extras every field stays null; with extras a missing key yields "". In
        // RegisterAcct, JSONObject.put with a null value leaves that key out of the request.
        if (extras != null) {
            username = extras.getString("username", "");
            age = extras.getString("age", "");
            birthday = extras.getString("birthday", "");
            MyGender = extras.getString("gender", "");
            MyGenderMeet = extras.getString("genderMeet", "");
            lookingfor = extras.getString("lookingfor", "");
            passions = extras.getString("passions", "");
        }


        addimgTxt = findViewById(R.id.addimgTxt);
        arrayListImages = new ArrayList<ImagesUri>();

        rcvimages = findViewById(R.id.rcvImages);
        // Three columns, vertical and not reversed, so three images fill a single row.
        mLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        rcvimages.setLayoutManager(mLayoutManager);


        //need it to trick adapter to show 3 views at start;
        arrayListImages.add(new ImagesUri(null));
        arrayListImages.add(new ImagesUri(null));
        arrayListImages.add(new ImagesUri(null));

        adapter = new ImagesUriAdapter(ActivityRegister3.this, arrayListImages);
        rcvimages.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        preference = new SharedPreference(ActivityRegister3.this);

        container = findViewById(R.id.container);
        btnSlctMult = findViewById(R.id.btnSlctMult);
        btnContinue = findViewById(R.id.btnContinue);
        progressBar = findViewById(R.id.progress_bar);
        pbRL = findViewById(R.id.pbRL);
        progTxt = findViewById(R.id.progTxt);


        // Multi-select replaces the current set and accepts images only.
        btnSlctMult.setOnClickListener(view -> {
            pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        });


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs one to three Uris; an empty list or more than three shows an error and
                // uploads nothing.
                if (!list.isEmpty()) {
                    if (list.size() > 3) {
                        Toasty.error(ActivityRegister3.this, "Photos cant be more than 3. Delete some!").show();
                    } else {
                        uploadImgs();
                    }
                } else {
                    Toasty.error(ActivityRegister3.this, "Select At least 1 Photo!").show();
                }
            }
        });

    }

    /**
     * First stage: shows the progress dialog and overlay, resets the bar and sends every Uri in
     * list to FilesListUploader. On success, each returned map supplies a thumbnail URL and a type
     * for Library.updateImages, and the URLs go on to RegisterAcct in returned order. On error,
     * the overlay is hidden and a file-size message is shown.
     */
    public void uploadImgs() {

        libs.showProgress();
        progTxt.setText("Verifying Image...");
        progTxt.setTextColor(colorstate(1));
        pbRL.setVisibility(View.VISIBLE);
        // A new attempt starts the bar and its labels from zero.
        percent = 0;
        progressCount = 0;
        // From zero, +30 gives 30, which falls in neither label range of regProgress, so the red
        // "Verifying Image..." stays while the bar climbs to 30.
        regProgress(30);
        new FilesListUploader(libs, "images", list, "profile", "image", new FilesListUploader.OnLoadListener() {

            @Override
            public void OnFinish(ArrayList<HashMap<String, String>> arrayList) {
                ArrayList<String> photos_arraylist = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    photos_arraylist.add(arrayList.get(i).get("thumbnail"));
                    Library.updateImages(ActivityRegister3.this, arrayList.get(i).get("type"), arrayList.get(i).get("thumbnail"));
                }

                // The dialog is dismissed once RegisterAcct returns, but pbRL stays visible; only
                // a failed registration or profile load hides it.
                ActivityRegister3.this.RegisterAcct(photos_arraylist);
                libs.dismissProgress();

            }

            @Override
            public void OnError() {
                pbRL.setVisibility(View.GONE);
                Toasty.error(getApplicationContext(), R.string.files_size, Toast.LENGTH_SHORT, true).show();

                libs.dismissProgress();
            }
        });


    }

    /**
     * Removes the slot from list by index (remove(int)), shifting later Uris down, then removes
     * the matching grid row. If arrayListImages has no row at that index, the removal retries one
     * index lower after each IndexOutOfBoundsException: with two rows and position 2, remove(2)
     * fails and remove(1) succeeds.
     */
    public void rmvUri(int position) {
        list.remove(position);//remove old data

        if (position != RecyclerView.NO_POSITION) {

            int shiftIndex = 0;
            boolean success = true;

            // step back until an existing index is found
            while (success) {
                try {
                    arrayListImages.remove(position - shiftIndex);
                    success = false;
                } catch (IndexOutOfBoundsException e) {
                    shiftIndex = shiftIndex + 1;
                    success = true;
                }

            }
        }


        adapter.notifyDataSetChanged();
    }


    /**
     * Records which slot to fill, then opens the single-image picker; the result arrives later in
     * launcher's callback, which reads the slot back from PICK_IMAGE_REQUEST.
     */
    public void openFileChooser(int posicao) {

        ActivityRegister3.PICK_IMAGE_REQUEST = posicao;

        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }


    /**
     * Maps 1 to red, 2 to blue and 3 to green; any other value returns null. Each list has a
     * single entry, for the enabled state.
     */
    public static ColorStateList colorstate(int pos) {

        ColorStateList colorStateList = null;
        if (pos == 1) {
            int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
            int[] colors = new int[]{Color.RED};
            colorStateList = new ColorStateList(states, colors);
        }
        if (pos == 2) {
            int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
            int[] colors = new int[]{Color.BLUE};
            colorStateList = new ColorStateList(states, colors);
        }
        if (pos == 3) {
            int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
            int[] colors = new int[]{Color.GREEN};
            colorStateList = new ColorStateList(states, colors);
        }

        return colorStateList;
    }


    /**
     * Raises the target by i, relabels the text from the new total and starts a loop that steps
     * the bar one unit every 20 ms until it passes percent. Labels change only strictly inside the
     * ranges, so a total of exactly 30 or 60 keeps the old text. From RegisterAcct, 30 + 29 = 59
     * gives the blue "Creating account..."; from MyProfile, 59 + 39 = 98 gives the green "Setting
     * your profile...".
     */
    private void regProgress(int i) {

        percent = percent + i;
        if (percent > 30 && percent < 60) {
            progTxt.setText("Creating account...");
            progTxt.setTextColor(colorstate(2));
        } else if (percent > 60) {
            progTxt.setText("Setting your profile...");
            progTxt.setTextColor(colorstate(3));
        }
        // Handler() binds to the looper of the calling thread. Each call starts its own loop on
        // the shared progressCount, so a loop still running from an earlier stage and the new one
        // both advance it, and both stop once it exceeds percent.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // advance the bar one step until it reaches percent
                if (progressCount <= percent) {
                    progressBar.setProgress(progressCount);
                    progressCount = progressCount + 1;
                    handler.postDelayed(this, 20);
                } else {
                    // target reached, stop the loop
                    handler.removeCallbacks(this);
                }
            }
        }, 20);
    }

    /**
     * Second stage: posts to the "registerv3" action with the extras, the stored fb_id and
     * password, and the uploaded URLs. Only success "1" with status "1" moves on to MyProfile,
     * after app details and swipes are refreshed and isLogin is saved. Any other pair hides the
     * overlay and shows the server's message or a generic one; a missing or unparsable field ends
     * in the JSONException branch.
     */
    public void RegisterAcct(ArrayList<String> arrayList) {

        regProgress(29);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gender", MyGender);
            jsonObject.put("genderMeet", MyGenderMeet);
            jsonObject.put("username", username);
            jsonObject.put("age", age);
            jsonObject.put("birthday", birthday);
            jsonObject.put("fb_id", preference.getMyString("fb_id"));
            jsonObject.put("password", preference.getMyString("password"));
            // Numbering starts at 1, so three URLs become image1, image2 and image3; with fewer
            // photos the higher keys are absent.
            int count = 0;
            for (String urlImg : arrayList) {
                count = count + 1;
                jsonObject.put("image" + count, urlImg);
            }

            jsonObject.put("lookingfor", lookingfor);
            jsonObject.put("passions", passions);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequests.callApi(ActivityRegister3.this, "https://www.server.example/app/usd/v2/apiv4.php", "registerv3",
                jsonObject, new dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback() {
                    @Override
                    public void response(String result) {
                        try {
                            Library.log("VALID_PROFILE_URL", result);

                            JSONObject obj = new JSONObject(result);
                            Library.log("VALID_PROFILE_URLobj", obj.toString());

                            if (obj.getString("success").equals("1") && obj.getString("status").equals("1")) {


                                Library.appIniDetail(ActivityRegister3.this);
                                Library.UpdateSwipes(ActivityRegister3.this);
                                preference.saveBoolean("isLogin", true);


                                MyProfile();

                            } else if (obj.getString("success").equals("0") && obj.getString("status").equals("0")) {

                                pbRL.setVisibility(View.GONE);
                                QuickHelp.showNotification(ActivityRegister3.this, obj.getString("message"), true);
                            } else if (obj.getString("success").equals("0") && obj.getString("status").equals("1")) {
                                pbRL.setVisibility(View.GONE);
                                QuickHelp.showNotification(ActivityRegister3.this, obj.getString("message"), true);
                            } else {
                                pbRL.setVisibility(View.GONE);
                                QuickHelp.showNotification(ActivityRegister3.this, "Something went wrong", true);
                            }

                        } catch (JSONException e) {
                            Library.log("VALID_PROFILE_URLe", e.getMessage());
                            pbRL.setVisibility(View.GONE);
                            QuickHelp.showNotification(ActivityRegister3.this, "Something went wrong", true);
                        }
                    }
                });


    }

    /**
     * Third stage: asks the "getProfile" action for the account whose email Library.MyAccEmail
     * returns, copies the reply into the App singleton, saves it and opens MainActivity in a fresh
     * task.
     */
    public void MyProfile() {
        regProgress(39);

        String MyAccEmail = Library.MyAccEmail(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", MyAccEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(ActivityRegister3.this, "https://www.server.example/app/usd/v2/apiv4.php", "getProfile",
                jsonObject, new dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback() {
                    @Override
                    public void response(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // getString throws JSONException on any missing key, so one absent
                            // field stops the copy at that point: earlier setters keep their
                            // values, saveData is not reached and only the overlay is hidden.
                            App.getInstance().setId(jsonObject.getString("id"));
                            App.getInstance().setEmail(jsonObject.getString("email"));
                            App.getInstance().setUsername(jsonObject.getString("username"));
                            App.getInstance().setPhotoProfile(jsonObject.getString("photoProfile"));
                            App.getInstance().setAge(jsonObject.getString("age"));
                            App.getInstance().setGender(jsonObject.getString("gender"));
                            App.getInstance().setGenderPrefs(jsonObject.getString("genderMeet"));
                            App.getInstance().setBio(jsonObject.getString("bio"));
                            App.getInstance().setLat(jsonObject.getString("lat"));
                            App.getInstance().setLng(jsonObject.getString("lng"));
                            App.getInstance().setSchool(jsonObject.getString("school"));
                            App.getInstance().setJob(jsonObject.getString("job_title"));
                            App.getInstance().setCompany(jsonObject.getString("company"));
                            App.getInstance().setPersonality(jsonObject.getString("personality"));
                            // Numeric fields arrive as text and go through Integer.parseInt. The
                            // flag fields below use Boolean.parseBoolean, which gives true only
                            // for "true" in any letter case, so "1" becomes false.
                            App.getInstance().setMinAge(Integer.parseInt(jsonObject.getString("minage")));
                            App.getInstance().setMaxAge(Integer.parseInt(jsonObject.getString("maxage")));
                            App.getInstance().setHide_me(Boolean.parseBoolean(jsonObject.getString("hide_me")));
                            App.getInstance().setPremium(Boolean.parseBoolean(jsonObject.getString("premium")));
                            App.getInstance().setHide_age(Boolean.parseBoolean(jsonObject.getString("hide_age")));
                            App.getInstance().setHide_location(Boolean.parseBoolean(jsonObject.getString("hide_location")));
                            App.getInstance().setSwipes(Integer.parseInt(jsonObject.getString("swipes")));
                            App.getInstance().setGenderChange(Integer.parseInt(jsonObject.getString("genderChange")));
                            App.getInstance().setCountry(jsonObject.getString("country"));
                            App.getInstance().setState(jsonObject.getString("state"));
                            App.getInstance().setCity(jsonObject.getString("city"));
                            App.getInstance().setKids(jsonObject.getString("kids"));
                            App.getInstance().setSexuality(jsonObject.getString("sexuality"));
                            App.getInstance().setLooking(jsonObject.getString("looking"));
                            App.getInstance().setLookingfor(jsonObject.getString("lookingfor"));
                            App.getInstance().setMood(jsonObject.getString("mood"));
                            App.getInstance().setRelationship(jsonObject.getString("relationship"));
                            App.getInstance().setSmoking(jsonObject.getString("smoking"));
                            App.getInstance().setDrinking(jsonObject.getString("drinking"));
                            App.getInstance().setHeight(jsonObject.getString("height"));
                            App.getInstance().setWeight(jsonObject.getString("weight"));
                            App.getInstance().setImage1(jsonObject.getString("image1"));
                            App.getInstance().setImage2(jsonObject.getString("image2"));
                            App.getInstance().setImage3(jsonObject.getString("image3"));
                            App.getInstance().setImage4(jsonObject.getString("image4"));
                            App.getInstance().setImage5(jsonObject.getString("image5"));
                            App.getInstance().setImage6(jsonObject.getString("image6"));
                            App.getInstance().setStarsign(jsonObject.getString("starsign"));
                            App.getInstance().setEducation(jsonObject.getString("education"));
                            App.getInstance().setCommStyle(jsonObject.getString("commstyle"));
                            App.getInstance().setRecLove(jsonObject.getString("lovestyle"));
                            App.getInstance().setDietary(jsonObject.getString("dietary"));
                            App.getInstance().setExercise(jsonObject.getString("gym"));
                            App.getInstance().setPets(jsonObject.getString("pets"));
                            App.getInstance().setPassions(jsonObject.getString("passions"));
                            App.getInstance().setLanguages(jsonObject.getString("languages"));
                            App.getInstance().setVerified(jsonObject.getString("verified"));
                            App.getInstance().setOpenedChat(Boolean.parseBoolean(jsonObject.getString("opened_chat")));
                            App.getInstance().setSwipeHrs(Integer.parseInt(jsonObject.getString("swipeHrs")));
                            App.getInstance().setRemHrs(Integer.parseInt(jsonObject.getString("remHrs")));


                            App.getInstance().saveData();

                            App.getInstance().readData();

                            Intent intent = new Intent(ActivityRegister3.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so the
                            // registration screens are not left on the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // finish() only schedules the close, so this is still a usable Context
                            // for startActivity and the inserts below.
                            finish();

                            startActivity(intent);

                            Library.greenToast("Success", "Signup Success");



                            // Four welcome messages are stored with the current time after
                            // navigation is requested; if the copy above throws, none of them is
                            // written.
                            sqliteDbManager.team_hafroar_insert("{Complete your profile!} It helps you stand out and find meaningful connections. Don't miss out on potential matches by leaving it incomplete.", Library.currentTime());
                            sqliteDbManager.team_hafroar_insert("Verify your account and earn the blue badge! It adds credibility to your profile and boosts trust with potential matches.\n\n{Verify Account}", Library.currentTime());
                            sqliteDbManager.team_hafroar_insert("Finally Dark Mode is here, you can now access the app in dark mode or in light mode settings.\n\n{Dark Mode Settings}", Library.currentTime());
                            sqliteDbManager.team_hafroar_insert("Unlock unlimited potential! Upgrade your account to access more profiles and send unlimited messages. Elevate your dating experience.\n\n{Upgrade Account}", Library.currentTime());

                        } catch (JSONException e) {
                            // Only the overlay is hidden; no message is shown and the screen stays
                            // open.
                            pbRL.setVisibility(View.GONE);
                        }
                    }
                });

    }


    /**
     * To close keyboard on touching outside edittext
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Only the initial press is checked, so a gesture that starts inside the focused field
        // keeps both focus and keyboard.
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
        // The event is always passed on, so hiding the keyboard does not swallow the tap on
        // whatever was touched.
        return super.dispatchTouchEvent(event);
    }


}
