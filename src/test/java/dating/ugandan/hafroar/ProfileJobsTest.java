/*
 * Tests that drive the account tab, the profile editor and its detail pages, photo upload and
 * verification, the image viewers and web checkout, each against the backend's user store. Each
 * test first fetches a user record by email and may change it. It then signs in so the App
 * singleton holds that profile, opens screens through Robolectric and acts on them. Last, it waits
 * until the stored record, App, SharedPreference or the latest toast shows the change. The static
 * helpers host fragments, find shown fragments and list rows by their text, and deliver picker and
 * crop results.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.IntStream;

import backend.Store;
import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.EnableLocationCity;
import dating.ugandan.hafroar.Main.Activities.ImageViewerActivity;
import dating.ugandan.hafroar.Main.Activities.MySchool;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.FlexPassions;
import dating.ugandan.hafroar.Main.Activities.SingleImageViewer;
import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Fragments.AccountFragment;
import dating.ugandan.hafroar.Main.Fragments.BSDmoods;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Tests.EditProfileActivity;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.Main.Verify.VerifyActivity;
import dating.ugandan.hafroar.Main.Webview.WebBilling;

/** The account tab, profile editing, photos, verification and the image viewers. */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Returns the backend's record for this email. Tests change it before signedIn so the loaded
     * profile picks up those values, and read it afterwards to see what a screen saved.
     */
    static Store.User user(String email) {
        return backend.store().user(email);
    }

    /** Signed in as EmailSignin leaves it, with the profile loaded into App (Library.MyProfile). */
    static void signedIn(String email) {
        // Every account here is signed in with the same password.
        signIn(email, "secret1");
        Library.MyProfile(context());
        // Returns only once App reports this email, so screens opened next read this user's
        // profile and not the one from an earlier sign-in.
        waitUntil(() -> email.equals(App.getInstance().getEmail()));
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock by the given time, so work posted with a delay inside
        // that window runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Fragment> T host(T fragment) {
        // setup() takes the bare activity through create, start and resume. commitNow() then
        // attaches the fragment at once, so getView() is non-null when this returns.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    static <T> T shown(FragmentActivity activity, Class<T> cls) {
        // Runs commits still queued, such as a dialog or bottom sheet shown by a click, so the
        // fragment is already in the list. The first fragment of the given class is returned.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
        throw new AssertionError("not shown: " + cls.getSimpleName());
    }

    static View row(RecyclerView list, String text) {
        // A RecyclerView has no children until it is measured and laid out. A 0 spec is
        // UNSPECIFIED, and the 1000×5000 layout binds every row that fits in 5000 px, so rows
        // beyond that are not searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, text)) return child;
        }
        throw new AssertionError("no row " + text);
    }

    static boolean find(View v, String text) {
        // Matches on contains, so "Makerere" would also match "Makerere University". The search is
        // depth-first and the caller takes the first row that matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (find(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Answers the activity's last started-for-result screen, as the activity result API delivers it. */
    static Intent answer(Activity activity, Intent data) {
        // Robolectric removes the record it returns, so calls answer pending requests in the order
        // they were started. That is why a pick is answered before its crop. If nothing was
        // started for a result, the record is null and this throws.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    static Intent cropped(Uri uri) {
        // Puts the same uri in both uri slots with a null error, giving a crop result that counts
        // as successful for the given image.
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[0], new Rect(), 0, new Rect(), 1));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles the looper so work posted by the text change runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void accountTabShowsNamePremiumAndVerification() {
        Store.User u = user("grace@example.com");
        u.setPremium(true);
        // Set before sign-in, so the tab shows this date as "Expiry: 2027-01-31".
        u.set("premiumExp", "2027-01-31");
        u.setVerified("pending");
        signedIn("grace@example.com");
        AccountFragment tab = host(new AccountFragment());
        View v = tab.getView();
        assertEquals("Grace, " + u.get("age"), ((TextView) v.findViewById(R.id.tvMeName)).getText().toString());
        assertEquals("Expiry: 2027-01-31", ((TextView) v.findViewById(R.id.seeAll)).getText().toString());
        assertEquals("Active", ((TextView) v.findViewById(R.id.upgradeBtn)).getText().toString());
        // The upgrade table is hidden for premium users. It is visible for a user who is not
        // premium.
        assertEquals(View.GONE, v.findViewById(R.id.tableLayout).getVisibility());
        assertEquals("Reviewing verification", ((TextView) v.findViewById(R.id.verifyStatus)).getText().toString());
        // The profile percentage label is checked only after 30 s of looper time have passed.
        idleFor(30000);
        assertEquals(Library.getProfilePerc() + "%", ((TextView) v.findViewById(R.id.progress_text)).getText().toString());
        v.findViewById(R.id.imgvMeAvatar).performClick();
        // Tapping the avatar opens this user's own profile, identified by the record's id.
        Intent own = nextStarted(tab.getActivity());
        assertEquals(UserProfileLoad.class.getName(), own.getComponent().getClassName());
        assertEquals(u.id(), own.getStringExtra("userId"));
    }

    @Test
    public void editProfileSavesWhatIsTyped() {
        Store.User u = user("brian@example.com");
        signedIn("brian@example.com");
        EditProfile edit = start(EditProfile.class, null);
        type(edit, R.id.about_me, "Football on Sundays");
        type(edit, R.id.ageET, "31");
        type(edit, R.id.jobTitle, "Engineer");
        type(edit, R.id.companyTitle, "Umeme");
        // With this choice the test expects gender "female" and genderMeet "male" to be stored,
        // with genderChange "0".
        click(edit, R.id.rb_girls);
        type(edit, R.id.username, "Bryan");
        click(edit, R.id.saveUsername);
        waitUntil(() -> u.get("bio").equals("Football on Sundays") && u.get("age").equals("31") && u.get("job_title").equals("Engineer")
                && u.get("company").equals("Umeme") && u.get("gender").equals("female") && u.get("genderMeet").equals("male")
                && u.get("genderChange").equals("0") && u.get("username").equals("Bryan"));
        // "Football on Sundays" is 19 characters and the counter shows 481. That is 500 minus the
        // length typed.
        assertEquals("481", ((TextView) edit.findViewById(R.id.textCounterTv)).getText().toString());
        // Once saved, the other gender option is disabled, so gender cannot be changed again from
        // this screen.
        assertFalse(edit.findViewById(R.id.rb_guys).isEnabled());
        // a second name change, and a too-short name, are refused
        type(edit, R.id.username, "Bob");
        click(edit, R.id.saveUsername);
        // The first rename to "Bryan" used up the allowed changes, so this attempt is refused
        // before the name's length is checked.
        assertEquals("You have reached max name changes", ShadowToast.getTextOfLatestToast());
        // With the stored count set back to 1, the change-count check passes and the three-letter
        // "Bob" reaches the length check instead.
        new SharedPreference(edit).saveInt("nameChanges", 1);
        click(edit, R.id.saveUsername);
        assertEquals(edit.getString(R.string.characters_required), ShadowToast.getTextOfLatestToast());
        click(edit, R.id.previewProfile);
        Intent preview = nextStarted(edit);
        assertEquals(UserProfileLoad.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("ownprofile", false));
    }

    @Test
    public void profilePhotoIsPickedCroppedUploadedAndRemoved() throws Exception {
        Store.User u = user("david@example.com");
        signedIn("david@example.com");
        EditProfile edit = start(EditProfile.class, null);
        RecyclerView slots = edit.findViewById(R.id.rcvImages);
        // Slot index 1 maps to the image2 field, which is checked below.
        slots.getChildAt(1).performClick();
        Uri photo = imageFile("pick.png");
        answer(edit, new Intent().setData(photo));
        answer(edit, cropped(photo));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The upload starts only after this dialog is confirmed. The record's image2 then holds a
        // path containing "/uploads/".
        confirm.findViewById(R.id.tv_dialog_logout_confirm).performClick();
        waitUntil(() -> u.get("image2").contains("/uploads/"));
        assertEquals(u.get("image2"), App.getInstance().getImage2());
        RecyclerView grid = edit.findViewById(R.id.rcvImages);
        // The grid is measured and laid out again so child 1 exists and its remove button can be
        // tapped.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).findViewById(R.id.slotRemove).performClick();
        waitUntil(() -> u.get("image2").isEmpty());
        // Removing the photo clears both the stored field and App's copy to the empty string.
        assertEquals("", App.getInstance().getImage2());
    }

    @Test
    public void passionsSchoolAndCityFromEditProfile() {
        Store.User u = user("kevin@example.com");
        signedIn("kevin@example.com");
        EditProfile edit = start(EditProfile.class, null);
        click(edit, R.id.passionsLL);
        Intent flex = nextStarted(edit);
        assertTrue(flex.getBooleanExtra("isEdit", false));
        FlexPassions passions = start(FlexPassions.class, flex);
        row(passions.findViewById(R.id.passionsRecycler), "Karaoke").findViewById(R.id.item).performClick();
        waitUntil(() -> u.get("passions").contains("Karaoke"));
        click(passions, R.id.btnBack);
        // A fresh EditProfile shows Karaoke after the user's three existing passions, in that
        // order.
        assertEquals("Music, Movies, Gaming, Karaoke", text(start(EditProfile.class, null), R.id.passionsEdt));

        click(edit, R.id.school);
        MySchool school = start(MySchool.class, nextStarted(edit));
        type(school, R.id.searchSchool, "Makerere");
        // 900 ms of looper time lets a search posted with a delay after typing run, before the
        // rows are read.
        idleFor(900);
        RecyclerView rows = school.findViewById(R.id.rv_school);
        // The wait needs more than one row, not just a non-empty list, before looking for the
        // university.
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        row(rows, "Makerere University").performClick();
        waitUntil(() -> u.get("school").equals("Makerere University"));
        assertEquals("Makerere University", ((TextView) school.findViewById(R.id.schoolTv)).getText().toString());

        click(edit, R.id.updateCity);
        assertEquals(EnableLocationCity.class.getName(), nextStarted(edit).getComponent().getClassName());
    }

    @Test
    public void attributePageSavesChoiceShownInEditProfile() {
        Store.User u = user("peter@example.com");
        signedIn("peter@example.com");
        // The controller is kept so the same activity can later be paused and resumed to reload
        // its profile.
        ActivityController<EditProfile> ctl = Robolectric.buildActivity(EditProfile.class).setup();
        EditProfile edit = ctl.get();
        click(edit, R.id.petsLL);
        Intent page = nextStarted(edit);
        assertEquals("pets", page.getStringExtra("type"));
        EditProfileActivity pets = start(EditProfileActivity.class, page);
        row(pets.findViewById(R.id.recStarsign), "Hamster").performClick();
        // Choosing a row saves and closes the page in one tap, with no separate save button.
        assertTrue(pets.isFinishing());
        waitUntil(() -> u.get("pets").equals("Hamster"));
        ctl.pause().resume(); // its profile reload answers what the stand-in stored, whatever answered before
        waitUntil(() -> "Hamster".equals(App.getInstance().getPets()));
        // The first resume brought the choice into App. This second one redraws the fields from
        // App, so the label then reads "Hamster".
        ctl.pause().resume();
        assertEquals("Hamster", ((TextView) edit.findViewById(R.id.pets)).getText().toString());
    }

    @Test
    public void sixDetailPagesSaveAChoiceShownInEditProfileAndOnTheProfile() {
        Store.User u = user("david@example.com");
        signedIn("david@example.com");
        ActivityController<EditProfile> ctl = Robolectric.buildActivity(EditProfile.class).setup();
        EditProfile edit = ctl.get();
        // These five arrays line up by index: page type, stored field, choice, row to tap and
        // label showing it. Adding a page means adding an entry to every one of them.
        String[] types = {"diet", "drink", "languages", "education", "comm", "kids"};
        String[] fields = {"dietary", "drinking", "languages", "education", "commstyle", "kids"};
        String[] picks = {"Vegan", "Sober", "French", "Masters", "Phone caller", "Not sure yet"};
        int[] rows = {R.id.dietaryLL, R.id.drinkingLL, R.id.languagesLL, R.id.educationLL, R.id.commLL, R.id.kidsLL};
        int[] shownAs = {R.id.dietary, R.id.drinking, R.id.languagesTv, R.id.education, R.id.commStyle, R.id.profile_children};
        for (int i = 0; i < rows.length; i++) {
            click(edit, rows[i]);
            Intent next = nextStarted(edit);
            assertEquals(types[i], next.getStringExtra("type"));
            EditProfileActivity page = start(EditProfileActivity.class, next);
            row(page.findViewById(R.id.recStarsign), picks[i]).performClick();
            assertTrue(page.isFinishing());
            // The lambda needs an effectively final copy of the loop index.
            int k = i;
            // This uses contains rather than equals because languages is stored as a list. The
            // check below shows French added after English and Acholi.
            waitUntil(() -> u.get(fields[k]).contains(picks[k]));
        }
        assertEquals("[English, Acholi, French]", u.get("languages"));
        ctl.pause().resume(); // its profile reload answers what the stand-in stored
        waitUntil(() -> IntStream.range(0, 6).allMatch(i -> Library.LifeBasicSelected(picks[i], types[i])));
        ctl.pause().resume();
        for (int i = 0; i < rows.length; i++) assertTrue(text(edit, shownAs[i]).endsWith(picks[i]));
        UserProfileLoad profile = start(UserProfileLoad.class, new Intent().putExtra("userId", u.id()).putExtra("ownprofile", true));
        waitClock(() -> Arrays.stream(picks).allMatch(p -> find(profile.getWindow().getDecorView(), p)));
        // The profile screen shows the same list joined with commas and without brackets.
        assertEquals("English, Acholi, French", text(profile, R.id.langsTxt));
    }

    @Test
    public void bottomSheetsSaveLookingForHeightPersonalityAndMood() {
        Store.User u = user("amina@example.com");
        signedIn("amina@example.com");
        EditProfile edit = start(EditProfile.class, null);
        click(edit, R.id.lookingForLL);
        // Tapping a detail row shows the shared BSDUpdateDetails sheet, and the sheet's view
        // depends on which row opened it.
        View sheet = shown(edit, dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails.class).getView();
        sheet.findViewById(R.id.friendsLL).performClick();
        waitUntil(() -> u.get("lookingfor").equals("New friends"));
        assertTrue(((TextView) edit.findViewById(R.id.lookingfor)).getText().toString().endsWith("New friends"));

        click(edit, R.id.heightLL);
        sheet = shown(edit, dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails.class).getView();
        ((EditText) sheet.findViewById(R.id.cmEdt)).setText("180");
        sheet.findViewById(R.id.saveImg).performClick();
        waitUntil(() -> u.get("height").equals("180"));
        assertEquals(Library.heightValue(edit), ((TextView) edit.findViewById(R.id.height)).getText().toString());

        click(edit, R.id.personalityLL);
        sheet = shown(edit, dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails.class).getView();
        ((RadioButton) sheet.findViewById(R.id.extrovert)).setChecked(true);
        // The personality choice is saved only when Apply is tapped, not when the radio button is
        // checked.
        sheet.findViewById(R.id.applyTxt).performClick();
        waitUntil(() -> u.get("personality").equals("Extrovert"));

        click(edit, R.id.moodsLL);
        ((RadioButton) shown(edit, BSDmoods.class).getView().findViewById(R.id.flirty)).setChecked(true);
        waitUntil(() -> u.get("mood").equals("Feeling flirty"));
        assertTrue(((TextView) edit.findViewById(R.id.moodTxt)).getText().toString().endsWith("Feeling flirty"));
    }

    @Test
    public void photoVerificationBecomesPendingOnTheAccountTab() throws Exception {
        Store.User u = user("sarah@example.com");
        signedIn("sarah@example.com");
        AccountFragment tab = host(new AccountFragment());
        tab.getView().findViewById(R.id.getVerified).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogVerifyTuts tuts = shown(tab.getActivity(), DialogVerifyTuts.class);
        tuts.getView().findViewById(R.id.verifyAct).performClick();
        Intent next = nextStarted(tab.getActivity());
        assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());

        VerifyActivity verify = start(VerifyActivity.class, next);
        click(verify, R.id.add_photo);
        Uri selfie = imageFile("selfie.png");
        answer(verify, new Intent().setData(selfie));
        answer(verify, cropped(selfie));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.save_photo).getVisibility());
        backend.broken().add("upload.php"); // a failed upload lets the user try again
        click(verify, R.id.save_photo);
        // A failed upload ends with the files_size toast. Its progress dialog must be dismissed so
        // Save can be tapped again.
        waitUntil(() -> verify.getString(R.string.files_size).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Uploads work again from here, so the second Save succeeds, closes the activity and marks
        // the account "pending".
        backend.broken().clear();
        click(verify, R.id.save_photo);
        waitUntil(verify::isFinishing);
        assertEquals("pending", u.get("verified"));
        // The first verification record in the store holds the uploaded selfie's path.
        assertTrue(backend.store().verifications().get(0).get("img").contains("/uploads/"));
        // onResume is called directly so the tab rereads the verification state and shows
        // "Reviewing verification".
        tab.onResume();
        assertEquals("Reviewing verification", ((TextView) tab.getView().findViewById(R.id.verifyStatus)).getText().toString());
    }

    @Test
    public void imageViewersShowAndSwipe() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("https://media.example/a.jpg", "https://media.example/b.jpg", "https://media.example/c.jpg"));
        ImageViewerActivity viewer = start(ImageViewerActivity.class, new Intent().putExtra("images", images).putExtra("position", 1));
        TextView label = viewer.findViewById(R.id.progress_text);
        // The label is one-based: position 1 of three images reads "2 of 3", and moving the pager
        // to index 2 gives "3 of 3".
        assertEquals("2 of 3", label.getText().toString());
        ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.viewager)).setCurrentItem(2);
        assertEquals("3 of 3", label.getText().toString());
        SingleImageViewer single = start(SingleImageViewer.class, new Intent().putExtra("url", "https://media.example/a.jpg"));
        assertTrue(single.findViewById(R.id.imageFull).isShown());
    }

    @Test
    public void subscribeInKenyaGoesToWebCheckoutAndStaysUnpaid() {
        Store.User u = user("faith@example.com");
        signedIn("faith@example.com");
        // A Kenyan network country sends Subscribe to the web checkout with a Ksh. currency in the
        // url, not to in-app billing.
        shadowOf(context().getSystemService(TelephonyManager.class)).setNetworkCountryIso("ke");
        InAppPremium p = start(InAppPremium.class, null);
        click(p, R.id.btnSubscribe);
        Intent web = nextStarted(p);
        assertEquals(WebBilling.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("&currency=Ksh.&"));
        click(start(WebBilling.class, web), R.id.billingClose);
        // Closing checkout without paying shows the payment panel under the tag "YourDialogTag"
        // with payError visible. Premium stays false in both App and the store.
        waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("YourDialogTag") != null);
        View panel = p.getSupportFragmentManager().findFragmentByTag("YourDialogTag").getView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.payError).getVisibility());
        assertFalse(App.getInstance().getPremium());
        assertFalse(u.is("premium"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void heightSheetKeepsTheStoredUnitAndRangeAndClears() {
        Store.User u = user("amina@example.com");
        signedIn("amina@example.com");
        // The ft/in unit stored here makes the sheet show the feet and inches boxes instead of
        // centimetres.
        new SharedPreference(context()).saveString("heightunit", "ftin");
        EditProfile edit = start(EditProfile.class, null);
        click(edit, R.id.heightLL);
        View sheet = shown(edit, dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails.class).getView();
        ((EditText) sheet.findViewById(R.id.ftEdt)).setText("8");
        sheet.findViewById(R.id.saveImg).performClick();
        // A height of 8 ft is rejected: the feet error shows and nothing is saved.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ftErr).getVisibility());
        ((EditText) sheet.findViewById(R.id.ftEdt)).setText("6");
        ((EditText) sheet.findViewById(R.id.inEdt)).setText("1");
        sheet.findViewById(R.id.saveImg).performClick();
        // 6 ft 1 in is 182.88 + 2.54 = 185.42 cm, stored as the whole number "185". It is shown
        // back in the chosen unit as "6ft 1in".
        waitUntil(() -> u.get("height").equals("185"));
        assertEquals("6ft 1in", text(edit, R.id.height));
        click(edit, R.id.heightLL);
        sheet = shown(edit, dating.ugandan.hafroar.Main.Fragments.BSDUpdateDetails.class).getView();
        // Reopening the sheet fills the boxes from the stored height, so the inch box reads 1
        // again.
        assertEquals("1", ((EditText) sheet.findViewById(R.id.inEdt)).getText().toString());
        // Continue clears the height: the stored field and the saved preference both become the
        // empty string.
        sheet.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> u.get("height").isEmpty());
        assertEquals("", new SharedPreference(edit).getMyString("height"));
    }

    @Test
    public void verificationIntroClosesForPendingOrVerifiedAccounts() {
        signedIn("amina@example.com"); // verified "true" in the stand-in
        AccountFragment tab = host(new AccountFragment());
        assertEquals("Account Verified", ((TextView) tab.getView().findViewById(R.id.verifyStatus)).getText().toString());
        // A verified account gets a disabled Verify button as well as the "Account Verified"
        // label.
        assertFalse(tab.getView().findViewById(R.id.getVerified).isEnabled());
        DialogVerifyTuts tuts = new DialogVerifyTuts();
        // The intro dialog is added by hand, since the button is disabled. It checks the account
        // itself and closes with a toast.
        tab.getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tuts).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Account is already verified!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountTabOffersUpgradeToNonPremium() {
        // This account is not premium, so the tab shows the upgrade table and the upgrade button
        // opens InAppPremium.
        signedIn("amina@example.com");
        AccountFragment tab = host(new AccountFragment());
        View v = tab.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tableLayout).getVisibility());
        v.findViewById(R.id.upgradeBtn).performClick();
        assertEquals(dating.ugandan.hafroar.Main.Billing.InAppPremium.class.getName(),
                nextStarted(tab.getActivity()).getComponent().getClassName());
    }
}
