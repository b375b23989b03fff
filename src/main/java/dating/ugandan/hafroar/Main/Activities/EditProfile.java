/*
 * Lets the signed-in user edit their own profile. Stored values are read from the App singleton
 * into the views, and edits are written back in up to three places: the server-side field through
 * Library.update, the App singleton followed by saveData and readData, and sometimes
 * SharedPreference. Some rows open other screens or bottom sheets instead of editing in place, and
 * onResume re-reads the App values so their changes show on return. A photo goes through these
 * steps in order: openFileChooser stores the slot, the picker result maps it to an "imageN" key,
 * the cropper runs, the crop result shows a confirm dialog, and confirming uploads the file and
 * updates the grid and App. A Handler started in onCreate reruns hideDotsViews every two seconds
 * until onDestroy removes it.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.google.gson.JsonSyntaxException;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.FlexPassions;
import dating.ugandan.hafroar.Main.Adapters.ImagesRecyclerViewAdapter;
import dating.ugandan.hafroar.Main.Dialogs.DialogSendMedia;
import dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails;
import dating.ugandan.hafroar.Main.Fragments.BSDmoods;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.UploadCallBack;
import dating.ugandan.hafroar.Main.Helpers.uploader.FilesUploader;
import dating.ugandan.hafroar.Main.Models.Images;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Tests.EditProfileActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Receives bottom-sheet clicks through onButtonClicked and upload progress through
 * onProgressUpdate, on top of being the edit screen itself.
 */
public class EditProfile extends AppCompatActivity implements BSDUpdateDetails.BottomSheetListener, UploadCallBack {
    /**
     * Set to the current instance in onCreate, so it refers to the most recently created
     * EditProfile.
     */
    public static EditProfile ma;
    private LinearLayout starsignLL, educationLL, commLL, loveLL, kidsLL, moodLL, lookingforLL,
            heightLL, personalityLL, drinkingLL, smokingLL, petsLL, gymLL, dietaryLL, languagesLL;
    private EditText jobTitle, companyTitle, username, about_me, add_city, school, ageET;
    private TextView textCounterTv, profile_name_txt, passionsEdt, languagesTv;
    /**
     * These labels are public, so other classes can write to them through ma as well as this class
     * through onResume.
     */
    public TextView starsign, education, commStyle, lovestyle, dietary, gym, pets, height, personality,
            lookingfor, moodTxt, updateCity, profile_children, smoking, drinking;
    private LinearLayout fillPending;
    private GridLayoutManager mLayoutManager;
    /**
     * Holds the photo slot, 1 to 6, passed to openFileChooser; the picker callback reads it to
     * choose the "imageN" key. Being static, it is shared by every instance of this activity.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    ProgressDialog dialog;
    Dialog dialogg;
    String keySkills = "";
    private ImagesRecyclerViewAdapter adapter;
    private ImageView previewProfile;
    private RadioButton rbGuys, rbGirls;
    private RadioGroup rg_gender;
    /**
     * Rebuilt by ImagesUploadMethod and rmvUri from image1, image2 and image3, so index 0 to 2
     * matches photo slot 1 to 3.
     */
    private ArrayList<Images> arrayListImages;
    private RecyclerView rcvimages;
    private TextView saveUsername;
    String myName;
    private SharedPreference preference;
    private LinearLayout edtProfile;
    private String age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return
        // nothing.
        setContentView(R.layout.activity_edit_profile);
        ma = this;
        preference = new SharedPreference(this);
        libs = new Libs(this);
        edtProfile = findViewById(R.id.edtProfile);

        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

        dialogg = new Dialog(this);
        dialog = new ProgressDialog(this);
        passionsEdt = findViewById(R.id.passionsEdt);
        profile_name_txt = findViewById(R.id.profile_name_txt);
        ageET = findViewById(R.id.ageET);
        previewProfile = findViewById(R.id.previewProfile);
        languagesLL = findViewById(R.id.languagesLL);
        languagesTv = findViewById(R.id.languagesTv);

        about_me = findViewById(R.id.about_me);
        school = findViewById(R.id.school);
        add_city = findViewById(R.id.city);
        textCounterTv = findViewById(R.id.textCounterTv);
        username = findViewById(R.id.username);
        saveUsername = findViewById(R.id.saveUsername);
        fillPending = findViewById(R.id.fillPending);
        updateCity = findViewById(R.id.updateCity);

        companyTitle = findViewById(R.id.companyTitle);
        jobTitle = findViewById(R.id.jobTitle);

        kidsLL = findViewById(R.id.kidsLL);
        smokingLL = findViewById(R.id.smokingLL);
        drinkingLL = findViewById(R.id.drinkingLL);
        lookingfor = findViewById(R.id.lookingfor);
        lookingforLL = findViewById(R.id.lookingForLL);
        moodLL = findViewById(R.id.moodsLL);
        heightLL = findViewById(R.id.heightLL);
        height = findViewById(R.id.height);
        moodTxt = findViewById(R.id.moodTxt);
        personalityLL = findViewById(R.id.personalityLL);
        personality = findViewById(R.id.personality);
        starsignLL = findViewById(R.id.starsignLL);
        starsign = findViewById(R.id.starsign);
        educationLL = findViewById(R.id.educationLL);
        commLL = findViewById(R.id.commLL);
        loveLL = findViewById(R.id.loveLL);
        dietaryLL = findViewById(R.id.dietaryLL);
        gymLL = findViewById(R.id.gymLL);
        petsLL = findViewById(R.id.petsLL);

        education = findViewById(R.id.education);
        commStyle = findViewById(R.id.commStyle);
        lovestyle = findViewById(R.id.lovestyle);
        dietary = findViewById(R.id.dietary);
        gym = findViewById(R.id.gym);
        pets = findViewById(R.id.pets);

        rbGuys = findViewById(R.id.rb_guys);
        rbGirls = findViewById(R.id.rb_girls);
        rg_gender = findViewById(R.id.rg_gender);

        // Only "female" and "male" check a button; any other stored value leaves both unchecked.
        // This runs before the change listener below is attached, so the initial check does not
        // count as a change.
        String genderMe = App.getInstance().getGender();
        switch (genderMe) {
            case "female":
                rbGirls.setChecked(true);
                break;
            case "male":
                rbGuys.setChecked(true);
                break;
        }

        // Gender can be edited only while the stored change counter is 1 or more; otherwise both
        // buttons start disabled.
        if (App.getInstance().getGenderChange() < 1) {
            rbGirls.setEnabled(false);
            rbGuys.setEnabled(false);
        }

        ageET.setText(App.getInstance().getAge());

        // Any selection sets the counter to 0 both locally and on the server and disables both
        // buttons, so the user gets a single change. Choosing girls stores own gender female and
        // the preference male; choosing guys stores the reverse.
        rg_gender.setOnCheckedChangeListener((group, checkedId) -> {
            App.getInstance().setGenderChange(0);
            rbGirls.setEnabled(false);
            rbGuys.setEnabled(false);
            Library.update(this, "genderChange", "0");
            if (checkedId == R.id.rb_girls) {
                Library.update(this, "genderMeet", "male");
                Library.update(this, "gender", "female");
                preference.saveString("genderPrefs", "male");
                preference.saveString("gender", "female");

                App.getInstance().setGenderPrefs("male");
                App.getInstance().setGender("female");
                // App is persisted with saveData and then reloaded with readData, the same pair
                // used after every App write in this class.
                App.getInstance().saveData();
                App.getInstance().readData();
            } else if (checkedId == R.id.rb_guys) {
                Library.update(this, "gender", "male");
                Library.update(this, "genderMeet", "female");
                preference.saveString("genderPrefs", "female");
                preference.saveString("gender", "male");

                App.getInstance().setGenderPrefs("female");
                App.getInstance().setGender("male");
                App.getInstance().saveData();
                App.getInstance().readData();
            }
        });
        fillPending.setVisibility(View.GONE);

        // Opens the profile viewer on the user's own data, with ownprofile set to true.
        previewProfile.setOnClickListener(view -> {
            Intent I = new Intent(this, UserProfileLoad.class);
            I.putExtra("purT", "premium");
            I.putExtra("userEmail", App.getInstance().getEmail());
            I.putExtra("userName", App.getInstance().getUsername());
            I.putExtra("userId", App.getInstance().getId());
            I.putExtra("userPhoto", App.getInstance().getImage1());
            I.putExtra("fromTopPicks", false);
            I.putExtra("ownprofile", true);
            startActivity(I);
        });

        // Lifestyle rows and the languages row hand a type key to EditProfileActivity; OpenLife
        // and OpenBasics build the same Intent.
        petsLL.setOnClickListener(view -> {
            OpenLife("pets");
        });

        gymLL.setOnClickListener(view -> {
            OpenLife("exercise");
        });

        dietaryLL.setOnClickListener(view -> {
            OpenLife("diet");
        });

        smokingLL.setOnClickListener(view -> {
            OpenLife("smoke");
        });

        drinkingLL.setOnClickListener(view -> {
            OpenLife("drink");
        });

        languagesLL.setOnClickListener(view -> {
            OpenLife("languages");
        });


        // Basics rows use OpenBasics, which launches EditProfileActivity with the key just as
        // OpenLife does.
        starsignLL.setOnClickListener(view -> {
            OpenBasics("starsign");
        });

        educationLL.setOnClickListener(view -> {
            OpenBasics("education");
        });

        commLL.setOnClickListener(view -> {
            OpenBasics("comm");
        });

        loveLL.setOnClickListener(view -> {
            OpenBasics("love");
        });

        kidsLL.setOnClickListener(view -> {
            OpenBasics("kids");
        });

        // These three rows open the BSDUpdateDetails bottom sheet over this screen instead of a
        // new activity, passing the key under "dataAll".
        lookingforLL.setOnClickListener(view -> {
            OpenBSD("lookingfor");
        });

        heightLL.setOnClickListener(view -> {
            OpenBSD("height");
        });

        personalityLL.setOnClickListener(view -> {
            OpenBSD("personality");
        });

        // Opens the mood bottom sheet in "edit" mode.
        moodLL.setOnClickListener(view -> {
            openMoodBSD("edit");
        });

        // The label becomes Library.lookingFor(value), then two spaces (one from each append),
        // then the raw value. For value v the text is lookingFor(v) + "  " + v. When the stored
        // value is empty the layout's own text stays.
        if (!App.getInstance().getLookingfor().isEmpty()) {
            lookingfor.setText(Library.lookingFor(App.getInstance().getLookingfor()));
            lookingfor.append(" ");
            lookingfor.append(" " + App.getInstance().getLookingfor());
        }

        // Same pattern as the looking-for label, but with a single space between
        // Library.moods(value) and the raw value.
        if (!App.getInstance().getMood().isEmpty()) {
            moodTxt.setText(Library.moods(App.getInstance().getMood()));
            moodTxt.append(" ");
            moodTxt.append(App.getInstance().getMood());
        }

        profile_children = findViewById(R.id.profile_children);
        smoking = findViewById(R.id.smoking);
        drinking = findViewById(R.id.drinking);
        // Raw values are shown here; onResume replaces them with the Library.emptyString form each
        // time the screen comes back.
        profile_children.setText(App.getInstance().getKids());
        smoking.setText(App.getInstance().getSmoking());
        drinking.setText(App.getInstance().getDrinking());

        saveUsername.setOnClickListener(view -> {
            // The name is trimmed before every check, so "  Bob  " is tested as "Bob".
            myName = username.getText().toString().trim();

            // A name is saved only while the stored "nameChanges" count is at least 1 (default 2).
            // A successful save writes 0 back, which gives the max-changes message afterwards.
            if (preference.getInt("nameChanges", 2) >= 1) {
                // Names under four characters are refused; "Bob" has length 3 and fails, while
                // "Bobby" passes.
                if (myName.length() < 4) {
                    Toasty.error(this, getString(R.string.characters_required), Toast.LENGTH_SHORT).show();
                } else {
                    // "admin" is refused in any letter case. The app-name check lowercases only
                    // the typed name and compares it with the app_name string exactly.
                    if (!myName.equalsIgnoreCase("admin") && !myName.toLowerCase().equals(getString(R.string.app_name))) {
                        Library.update(this, "first_name", username.getText().toString().trim());
                        App.getInstance().setUsername(myName);
                        // Writing 0 here makes every later tap fall through to the max-changes
                        // message.
                        preference.saveInt("nameChanges", 0);
                        Toasty.success(this, "Username Saved", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(this, getString(R.string.username_rejected), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toasty.error(this, "You have reached max name changes", Toast.LENGTH_LONG).show();
            }

        });

        // If any call in this block throws, the error is printed, the remaining lines of the block
        // are skipped, and onCreate carries on.
        try {
            username.setText(App.getInstance().getUsername());
            school.setText(App.getInstance().getSchool());
            profile_name_txt.setText(String.format(getString(R.string.about_s), Library.Capitalize(App.getInstance().getUsername())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each edit that leaves text in the field pushes the whole bio to the server and App.
        // Clearing the field only resets the counter and saves nothing. GetUserFromServer sets
        // this field's text after the watcher is attached, so loading the stored bio also runs
        // this path.
        about_me.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // The counter shows what is left of 500; for example, 120 characters displays
                    // "380".
                    int charCount = 500 - s.length();
                    textCounterTv.setText(charCount + "");
                    Library.update(EditProfile.this, "about_me", s.toString());
                    App.getInstance().setBio(s.toString());
                    App.getInstance().saveData();
                    App.getInstance().readData();

                } else {
                    textCounterTv.setText("500");
                }
            }
        });

        // Attached after the initial setText on the age field, so filling it from App in onCreate
        // does not save anything.
        ageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only once at least two characters are entered, so a single digit is never
                // saved. Only values from 18 to 99 are stored: "17" and "100" are ignored, while
                // "25" is saved.
                if (s.length() > 1) {
                    int ageValue = Integer.parseInt(s.toString());
                    if (ageValue >= 18 && ageValue < 100) {
                        Library.update(EditProfile.this, "age", s.toString());
                        App.getInstance().setAge(String.valueOf(ageValue));
                        App.getInstance().saveData();
                        App.getInstance().readData();
                    }
                }
            }
        });
        // Saves once the text is two or more characters, trimmed, to preferences, App and the
        // server. A one-character or cleared field is not saved. onResume setting this field's
        // text also runs this watcher and stores the same value again.
        jobTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    preference.saveString("job_title", s.toString().trim());
                    App.getInstance().setJob(s.toString().trim());
                    App.getInstance().saveData();
                    App.getInstance().readData();
                    Library.update(EditProfile.this, "job_title", s.toString().trim());
                }
            }
        });
        // Same rules and order as the job title watcher, under the "company" key.
        companyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    preference.saveString("company", s.toString().trim());
                    App.getInstance().setCompany(s.toString().trim());
                    App.getInstance().saveData();
                    App.getInstance().readData();
                    Library.update(EditProfile.this, "company", s.toString().trim());
                }
            }
        });


        // Closing the screen needs no save step, because every edit above is stored as soon as it
        // is made.
        findViewById(R.id.filter_decline).setOnClickListener(view -> {
            finish();
        });

        // Opens the interests editor in edit mode; onResume then refreshes passionsEdt from
        // Library.getInterests.
        findViewById(R.id.passionsLL).setOnClickListener(view -> {
            Intent intent = new Intent(this, FlexPassions.class);
            intent.putExtra("isEdit", true);
            startActivity(intent);
        });
        // Passes the current school text to MySchool; onResume re-reads the school from App on
        // return.
        school.setOnClickListener(view -> {
            Intent intent = new Intent(this, MySchool.class);
            intent.putExtra("school", school.getText().toString());
            startActivity(intent);
        });
        add_city.setOnClickListener(view -> {
        });
        // The city is changed on EnableLocationCity, and onResume shows App's city in add_city
        // when the user comes back.
        updateCity.setOnClickListener(view -> {
            startActivity(new Intent(EditProfile.this, EnableLocationCity.class));
        });

        // Despite its name, it reads only the App singleton; it is also called on every onResume.
        GetUserFromServer();
        // Load the profile images grid
        ImagesUploadMethod();

        // Periodically refresh the completion dots
        handler = new Handler();
        // Each run posts itself again, so the check repeats every 2000 ms until onDestroy removes
        // the callback.
        runnable = new Runnable() {
            @Override
            public void run() {
                hideDotsViews();
                // Schedule the next execution
                handler.postDelayed(this, 2000); // Update every 2 seconds (2000 milliseconds)
            }
        };

        // Start the initial execution
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Set by a successful crop and read by uploadBitmap; while it is null, an upload only shows a
     * "No Image Selected" notification.
     */
    Uri imageUri = null;
    private Handler handler;
    private Runnable runnable;

    /**
     * Shows DialogSendMedia over the content view, with the Uri as a string under "UriImage".
     * Adding it to the back stack lets Back remove it.
     */
    private void showDialogImageView(Uri imageUri) {
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("UriImage", imageUri.toString());
        DialogSendMedia DMS = new DialogSendMedia();
        DMS.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, DMS, "DialogSendMedia").addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the self-rescheduling runnable would keep posting to the handler after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    //===========Start Images upload section===================================================================================

    public void ImagesUploadMethod() {
        // A new list is built on each call. Empty image strings are still added, so the grid
        // always has three cells, which fill one row of the three-column layout.
        arrayListImages = new ArrayList<>();
        rcvimages = findViewById(R.id.rcvImages);

        mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rcvimages.setLayoutManager(mLayoutManager);

        arrayListImages.add(new Images(App.getInstance().getImage1()));
        arrayListImages.add(new Images(App.getInstance().getImage2()));
        arrayListImages.add(new Images(App.getInstance().getImage3()));

        adapter = new ImagesRecyclerViewAdapter(EditProfile.this, arrayListImages);
        rcvimages.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * i is a 1-based slot. Values 1 to 3 clear that App image to an empty string and save it; any
     * other value changes no image, but the grid is still rebuilt.
     */
    public void rmvUri(int i) {
        String replacement = "";
        if (i == 1) {
            App.getInstance().setImage1(replacement);
        } else if (i == 2) {
            App.getInstance().setImage2(replacement);
        } else if (i == 3) {
            App.getInstance().setImage3(replacement);
        }
        App.getInstance().saveData();
        App.getInstance().readData();

        // The loop retries at lower indexes until a remove succeeds. For example, with three items
        // and i = 3, remove(3) throws, the modifier becomes 1, and remove(2) succeeds.
        if (i != -1) {
            boolean removeItem = false;
            int modifier = 0;
            while (!removeItem) {
                try {
                    arrayListImages.remove(i - modifier);
                    removeItem = true;
                } catch (IndexOutOfBoundsException e) {
                    modifier++;
                }
            }
        }

        // The list is cleared and rebuilt from App anyway, so the final grid depends only on App's
        // three images, with the cleared slot now empty.
        arrayListImages.clear();
        arrayListImages.add(new Images(App.getInstance().getImage1()));
        arrayListImages.add(new Images(App.getInstance().getImage2()));
        arrayListImages.add(new Images(App.getInstance().getImage3()));

        adapter = new ImagesRecyclerViewAdapter(EditProfile.this, arrayListImages);
        rcvimages.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private View mViewInflatedialogLogout;
    /**
     * Holds "image1" to "image6" as set by the picker callback; the crop result passes it on as
     * the upload key.
     */
    String type = null;

    /**
     * The dialog cannot be cancelled from outside, so only its two buttons close it. Confirming
     * uploads under the given key; cancelling closes it without uploading but leaves imageUri set.
     * The upload reads the imageUri field, not the uri argument, which is used only for the
     * preview.
     */
    public void UploadDialog(String image, Uri uri) {
        mViewInflatedialogLogout = this.getLayoutInflater().inflate(R.layout.dialog_upload_img, null);

        TextView btn_cancel = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView btn_confirm = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        ImageView imgEdit = mViewInflatedialogLogout.findViewById(R.id.iv_edit_profile_photo);

        AlertDialog.Builder builder = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown only if the activity is not finishing.
        if (!isFinishing()) {
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Glide shows the cropped image in the preview, falling back to logo_png on load error.
        // Exceptions thrown while setting up the load are rethrown as RuntimeException.
        try {
            Glide.with(getApplicationContext())
                    .load(uri)
                    .error(R.drawable.logo_png)
                    .into(imgEdit);
        } catch (Exception m) {
            throw new RuntimeException(m);
        }

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBitmap(image);
                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A yes/no variant with no preview; "Yes" uploads imageUri under the given key.
     */
    public void UploadDialog(String image) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.upload_img))
                .setMessage(getString(R.string.upload_img_sure))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadBitmap(image);
                    }
                })
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    Libs libs;

    /**
     * Needs imageUri to be set by a crop first. On success the server image field is updated
     * first, then the grid position (key number minus one) and the matching App field. For
     * example, "image2" goes to position 1 and setImage2.
     */
    private void uploadBitmap(String image) {
        if (imageUri != null) {
            new FilesUploader(true, libs, imageUri, "Images", image, "png", new FilesUploader.OnImageUploadListener() {
                @Override
                public void OnImageUploaded(String imageUrl) {
                    Library.updateImages(EditProfile.this, image, imageUrl);
                    // Slot one also becomes the profile photo, both in preferences under "photo"
                    // and in App.
                    if (image.equals("image1")) {
                        preference.saveString("photo", imageUrl);
                        App.getInstance().setPhotoProfile(imageUrl);
                        App.getInstance().setImage1(imageUrl);
                        setImgs(imageUrl, 0);
                    }
                    if (image.equals("image2")) {
                        setImgs(imageUrl, 1);
                        App.getInstance().setImage2(imageUrl);
                    }
                    if (image.equals("image3")) {
                        setImgs(imageUrl, 2);
                        App.getInstance().setImage3(imageUrl);
                    }
                    if (image.equals("image4")) {
                        setImgs(imageUrl, 3);
                        App.getInstance().setImage4(imageUrl);
                    }
                    if (image.equals("image5")) {
                        setImgs(imageUrl, 4);
                        App.getInstance().setImage5(imageUrl);
                    }
                    if (image.equals("image6")) {
                        setImgs(imageUrl, 5);
                        App.getInstance().setImage6(imageUrl);
                    }
                    // The progress display is dismissed on success and on error alike. OnProgress
                    // ignores its value.
                    libs.dismissProgress();
                }

                @Override
                public void OnError() {
                    Toasty.error(getApplicationContext(), R.string.files_size, Toast.LENGTH_SHORT, true).show();
                    libs.dismissProgress();
                }

                @Override
                public void OnProgress(int progress) {

                }
            });

        } else {
            QuickHelp.showNotification(this, "No Image Selected", true);
        }
    }

    /**
     * Position is 0-based; only that cell is redrawn, not the whole grid.
     */
    public void setImgs(String imgUrl, int position) {
        arrayListImages.set(position, new Images(imgUrl));
        adapter.notifyItemChanged(position);
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires. A failed or cancelled crop does nothing.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            imageUri = result.getUriContent();
            UploadDialog(type, imageUri);
        }
    });
    /**
     * A null Uri means the user closed the picker, and nothing happens. Slot values 1 to 6 map to
     * "image1" to "image6"; any other value leaves type as it was.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri uri) {
            if (uri != null) {
                if (PICK_IMAGE_REQUEST == 1) {
                    type = "image1";
                }
                if (PICK_IMAGE_REQUEST == 2) {
                    type = "image2";
                }
                if (PICK_IMAGE_REQUEST == 3) {
                    type = "image3";
                }
                if (PICK_IMAGE_REQUEST == 4) {
                    type = "image4";
                }
                if (PICK_IMAGE_REQUEST == 5) {
                    type = "image5";
                }
                if (PICK_IMAGE_REQUEST == 6) {
                    type = "image6";
                }
                cropImage(uri);
            }
        }
    });

    /**
     * The crop is fixed at a 3:4 portrait ratio with a minimum crop window of 1000 by 1000.
     * Gallery is allowed as an image source and camera is not.
     */
    public void cropImage(Uri uri) {
        CropImageOptions otherOptions = new CropImageOptions();
        otherOptions.imageSourceIncludeGallery = true;
        otherOptions.imageSourceIncludeCamera = false;
        otherOptions.aspectRatioX = 3;
        otherOptions.aspectRatioY = 4;
        otherOptions.minCropWindowHeight = 1000;
        otherOptions.minCropWindowWidth = 1000;

        CropImageContractOptions options = new CropImageContractOptions(uri, otherOptions);
        cropImage.launch(options);
    }

    String[] permissions;

    /**
     * Remembers the slot for the picker callback, then opens the system photo picker limited to
     * images.
     */
    public void openFileChooser(int requestC) {
        PICK_IMAGE_REQUEST = requestC;
        launcher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /**
     * percent is the share sent so far, so the bar is set to it. Max is 100, and the dialog is
     * re-shown and kept non-cancelable on every call.
     */
    @Override
    public void onProgressUpdate(int percent) {
        dialog.setTitle("Updating...");
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setProgress(percent);
        // The message shows the bare number; for example, a percent of 40 displays "40".
        dialog.setMessage("" + percent);
    }

    //===========Start profile section===================================================================================
    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, so values edited on other screens
        // and bottom sheets appear here.
        super.onResume();

        GetUserFromServer();
        Library.MyProfile(this);

        try {
            // An empty result or the literal "[]" both mean no languages and show the prompt.
            if (Library.getLangs(this).isEmpty() || Library.getLangs(this).equals("[]")) {
                languagesTv.setText("Add languages");
            } else {
                languagesTv.setText(Library.getLangs(this));
            }

            starsign.setText(Library.emptyString(App.getInstance().getStarsign()));
            education.setText(Library.emptyString(App.getInstance().getEducation()));
            commStyle.setText(Library.emptyString(App.getInstance().getCommStyle()));
            lovestyle.setText(Library.emptyString(App.getInstance().getRecLove()));
            dietary.setText(Library.emptyString(App.getInstance().getDietary()));
            gym.setText(Library.emptyString(App.getInstance().getExercise()));
            pets.setText(Library.emptyString(App.getInstance().getPets()));
            profile_children.setText(Library.emptyString(App.getInstance().getKids()));
            smoking.setText(Library.emptyString(App.getInstance().getSmoking()));
            drinking.setText(Library.emptyString(App.getInstance().getDrinking()));
            personality.setText(Library.emptyString(App.getInstance().getPersonality()));
            // Setting the job and company text here fires their watchers, which store any value of
            // two or more characters again.
            jobTitle.setText(App.getInstance().getJob());
            companyTitle.setText(App.getInstance().getCompany());
            school.setText(App.getInstance().getSchool());
            add_city.setText(App.getInstance().getCity());

            hideDotsViews();

            // Height is shown only when the "height" preference is set and Library.heightValue is
            // non-empty. When the preference is set but heightValue is empty, the old text stays.
            if (!preference.getMyString("height").isEmpty()) {
                if (!Library.heightValue(this).isEmpty()) {
                    height.setText(Library.heightValue(this));
                }
            } else {
                height.setText("Empty");
            }

            if (Library.getInterests(this).isEmpty() || Library.getInterests(this).equals("[]")) {
                passionsEdt.setText("Add interests");
            } else {
                passionsEdt.setText(Library.getInterests(this));
            }
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
        }
    }

    /**
     * Eight sections are checked: images, bio, passions, basic, lifestyle, goals, mood and job.
     * Each one's percent label and dot are hidden when Library.getProfilePercEach returns true for
     * its key and shown otherwise. This runs from onResume and from the two-second loop.
     */
    public void hideDotsViews() {
        if (Library.getProfilePercEach("images")) {
            findViewById(R.id.mediaPerc).setVisibility(View.GONE);
            findViewById(R.id.mediaDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mediaPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.mediaDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("bio")) {
            findViewById(R.id.bioPerc).setVisibility(View.GONE);
            findViewById(R.id.bioDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bioPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.bioDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("passions")) {
            findViewById(R.id.interestsPerc).setVisibility(View.GONE);
            findViewById(R.id.intsDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.interestsPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.intsDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("basic")) {
            findViewById(R.id.basicsPerc).setVisibility(View.GONE);
            findViewById(R.id.basicsDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.basicsPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.basicsDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("lifestyle")) {
            findViewById(R.id.lifeDot).setVisibility(View.GONE);
            findViewById(R.id.lifestylePerc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lifeDot).setVisibility(View.VISIBLE);
            findViewById(R.id.lifestylePerc).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("goals")) {
            findViewById(R.id.goalsPerc).setVisibility(View.GONE);
            findViewById(R.id.goalsDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.goalsPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.goalsDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("mood")) {
            findViewById(R.id.moodsPerc).setVisibility(View.GONE);
            findViewById(R.id.moodsDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.moodsPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.moodsDot).setVisibility(View.VISIBLE);
        }

        if (Library.getProfilePercEach("job")) {
            findViewById(R.id.jobPerc).setVisibility(View.GONE);
            findViewById(R.id.jobDot).setVisibility(View.GONE);
        } else {
            findViewById(R.id.jobPerc).setVisibility(View.VISIBLE);
            findViewById(R.id.jobDot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bio setText here also runs the about_me watcher, so a non-empty stored bio is sent to
     * the server again.
     */
    public void GetUserFromServer() {
        about_me.setText(App.getInstance().getBio());
        school.setText(App.getInstance().getSchool());
        // The media percent label is only hidden here, once all three images are non-empty;
        // hideDotsViews is what shows it again.
        if (!App.getInstance().getImage1().isEmpty() && !App.getInstance().getImage2().isEmpty() && !App.getInstance().getImage3().isEmpty()) {
            findViewById(R.id.mediaPerc).setVisibility(View.GONE);
        }
    }


    /**
     * The key is stored under "dataAll"; a String is Serializable, so putSerializable accepts it.
     */
    public void OpenBSD(String data) {
        BSDUpdateDetails bsdUpdateDetails = new BSDUpdateDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataAll", data);
        bsdUpdateDetails.setArguments(bundle);
        bsdUpdateDetails.show(getSupportFragmentManager(), "exampleBottomSheet");
    }


    public void OpenLife(String data) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra("type", data);
        startActivity(intent);
    }

    public void OpenBasics(String data) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra("type", data);
        startActivity(intent);
    }

    /**
     * Any exception while creating or showing the sheet is printed rather than thrown.
     */
    public void openMoodBSD(String data) {
        try {
            BSDmoods bsdmoods = new BSDmoods();
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataAll", data);
            bsdmoods.setArguments(bundle);
            bsdmoods.show(getSupportFragmentManager(), bsdmoods.getTag());
        } catch (Exception h) {
            h.printStackTrace();
        }
    }

    /**
     * Called by BSDUpdateDetails through BottomSheetListener; here it only logs the text.
     */
    @Override
    public void onButtonClicked(String text) {
        Log.e("bsdclicked", text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch-down outside the focused text field's visible area, focus is cleared and the
        // keyboard hidden. The event is always passed on, so normal touch handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gives the focused view a grey background and makes it transparent again when focus leaves.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.color.bg_grey);
            } else {
                v.setBackgroundResource(R.color.transparent);
            }
        }
    };

}
