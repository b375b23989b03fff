/*
 * Walks sign-up screen by screen through Robolectric against the in-memory store: the email step,
 * then steps 1, 2 and 3. Shared helpers from AccountJobsTest type text, read notices and check
 * started screens. The local helpers clear the cached server date, build birthdays relative to
 * today, lay out RecyclerView rows, seed the prefs the email step leaves, and answer the photo
 * picker. Each test either starts a step with the extras the previous step would pass, or clicks
 * through and checks the intent started, so every link in the chain of extras is covered. A user
 * banned for one test is unbanned in a finally block.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static dating.ugandan.hafroar.AccountJobsTest.idle;
import static dating.ugandan.hafroar.AccountJobsTest.notice;
import static dating.ugandan.hafroar.AccountJobsTest.started;
import static dating.ugandan.hafroar.AccountJobsTest.store;
import static dating.ugandan.hafroar.AccountJobsTest.text;
import static dating.ugandan.hafroar.AccountJobsTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import backend.Store;

import dating.ugandan.hafroar.Main.Activities.RegisterLogin.ActivityRegister1;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.ActivityRegister2;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.ActivityRegister3;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.EmailSignin;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.EmailSignup;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.FlexPassions;
import dating.ugandan.hafroar.Main.Activities.SuspendedActivity;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;

/** Sign-up: email step, step 1 (name, gender, birthday), step 2 (looking for, passions), step 3 (photos, account). */
public class SignUpJobsTest extends AppTestBase {

    /** The server date is fetched again (TrueTime) only while Constant's date is empty. */
    static void forgetServerDate() { Constant.dayS = ""; Constant.monthS = ""; Constant.yearS = ""; }

    /** Today in the server's zone, years back: {day, month, year}. */
    static int[] yearsAgo(int years) {
        // Uses the same zone as the email test's server-year check. Calendar months count from 0,
        // so March gives 3. A 29 February is turned into the 28th because the target year may not
        // be a leap year.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi"));
        int day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH) + 1;
        return new int[]{month == 2 && day == 29 ? 28 : day, month, c.get(Calendar.YEAR) - years};
    }

    static void birthday(Activity a, int[] d) {
        // Day and month are zero-padded to two digits, so 5 becomes "05"; the year is typed as it
        // is.
        type(a, R.id.dayEditText, String.format("%02d", d[0]));
        type(a, R.id.monthEditText, String.format("%02d", d[1]));
        type(a, R.id.yearEditText, String.valueOf(d[2]));
    }

    /** The RecyclerView's rows, laid out. */
    static View row(RecyclerView rv, int i) {
        // Rows exist only after layout, so when fewer than i+1 are attached the view is measured
        // and laid out in a fixed 1080 by 6000 frame, letting several rows attach at once.
        if (rv.getChildCount() <= i) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 6000);
        }
        return rv.getChildAt(i);
    }

    /** Prefs as EmailSignup leaves them before step 1. */
    static void signUpCreds(String email, String password) {
        SharedPreference pref = new SharedPreference(context());
        // fb_id is set to the email as well, matching what the email-step test reads back after
        // Continue.
        pref.saveString("fb_id", email);
        pref.saveString("email", email);
        pref.saveString("password", password);
    }

    static Intent step2Extras() {
        // Fixed values standing for what step 1 would pass; the step 2 and step 3 tests assert
        // that username and birthday come through unchanged.
        return new Intent().putExtra("age", "27").putExtra("birthday", "05/06/1999").putExtra("username", "Nakato")
                .putExtra("gender", "female").putExtra("genderMeet", "male");
    }

    static File photo(String name) throws Exception {
        // The temp file is removed when the JVM exits; a few fixed bytes are written so the upload
        // has a non-empty .jpg file to send.
        File f = File.createTempFile("photo-" + name, ".jpg");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        return f;
    }

    /** Picks photos in step 3 the way the system photo picker answers. */
    static void pickPhotos(ActivityRegister3 reg, Uri... uris) {
        // The picker is answered with ClipData, the multi-select form: the first uri creates the
        // clip and the rest are added as items, so at least one uri is required.
        reg.findViewById(R.id.btnSlctMult).performClick();
        Intent pick = nextStarted(reg);
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, data);
        // Runs pending work so the screen has handled the picked photos before the caller clicks
        // Continue.
        idle();
    }

    // ---- 3. email step ----

    @Test
    public void emailStepGetsServerDateNeedsTermsAndGoesOn() {
        // Clearing the cached date makes EmailSignup fetch it again, so the wait below proves the
        // fetch ran and yielded this year in the Nairobi zone.
        forgetServerDate();
        EmailSignup s = start(EmailSignup.class, null);
        waitUntil(() -> !Constant.yearS.isEmpty());
        assertEquals(String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("Africa/Nairobi")).get(Calendar.YEAR)), Constant.yearS);
        type(s, R.id.emailEt, "newbie3@example.com");
        type(s, R.id.passwordEt, "secret3");
        click(s, R.id.btnContinue);
        // Without the terms box ticked, Continue only shows read_terms and starts nothing; once it
        // is ticked, Continue starts step 1 and stores the email as fb_id.
        assertEquals(s.getString(R.string.read_terms), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        ((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
        click(s, R.id.btnContinue);
        started(s, ActivityRegister1.class);
        assertEquals("newbie3@example.com", new SharedPreference(context()).getMyString("fb_id"));
    }

    @Test
    public void emailStepTellsExistingAccountAndStopsBannedOne() {
        EmailSignup s = start(EmailSignup.class, null);
        ((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
        type(s, R.id.emailEt, "amina@example.com");
        type(s, R.id.passwordEt, "secret3");
        click(s, R.id.btnContinue);
        // An existing address gets the acct_exist notice and the screen stays; a banned address
        // instead goes to SuspendedActivity with banned set to "true".
        waitUntil(() -> s.getString(R.string.acct_exist).equals(notice()));
        assertNull(shadowOf(s).getNextStartedActivity());
        // The ban is lifted in finally so other tests that use this user are not affected.
        store().user("faith@example.com").setBanned(true);
        try {
            type(s, R.id.emailEt, "faith@example.com");
            click(s, R.id.btnContinue);
            assertEquals("true", started(s, SuspendedActivity.class).getStringExtra("banned"));
        } finally {
            store().user("faith@example.com").setBanned(false);
        }
    }

    // ---- 4. step 1 ----

    @Test
    public void step1PassesNameGenderAndBirthdayOn() {
        forgetServerDate();
        ActivityRegister1 r = start(ActivityRegister1.class, null);
        // Waits for the server date before entering a birthday, because the age checks run against
        // it.
        waitUntil(() -> !Constant.yearS.isEmpty());
        click(r, R.id.rb_girls);
        // A name this short is refused with characters_required, and nothing is started.
        type(r, R.id.username, " Al ");
        click(r, R.id.btnContinue);
        assertEquals(r.getString(R.string.characters_required), ShadowToast.getTextOfLatestToast());
        type(r, R.id.username, "Amara");
        // A birthday exactly 18 years back is accepted and sent as age "18", and the birthday
        // extra reads day/month/year, as in "05/06/1999".
        int[] d = yearsAgo(18);
        birthday(r, d);
        click(r, R.id.btnContinue);
        Intent next = started(r, ActivityRegister2.class);
        assertEquals("18", next.getStringExtra("age"));
        assertEquals(String.format("%02d/%02d/%d", d[0], d[1], d[2]), next.getStringExtra("birthday"));
        assertEquals("Amara", next.getStringExtra("username"));
        assertEquals("female", next.getStringExtra("gender"));
        // Choosing the girls option sets gender to female and the sought gender to male.
        assertEquals("male", next.getStringExtra("genderMeet"));
    }

    @Test
    public void step1RefusesNoGenderReservedNamesBadDatesAndAgesOutside18To99() {
        ActivityRegister1 r = start(ActivityRegister1.class, null);
        waitUntil(() -> !Constant.yearS.isEmpty());
        type(r, R.id.username, "Amara");
        birthday(r, yearsAgo(30));
        click(r, R.id.btnContinue);
        assertEquals(r.getString(R.string.fill_gender), ShadowToast.getTextOfLatestToast());
        click(r, R.id.rb_guys);
        // Reserved names are refused whatever their case, as ADMIN and Support show.
        for (String name : new String[]{"ADMIN", "Support", "hafroar"}) {
            type(r, R.id.username, name);
            click(r, R.id.btnContinue);
            assertEquals(r.getString(R.string.username_rejected), ShadowToast.getTextOfLatestToast());
        }
        type(r, R.id.username, "Okello");
        // Expected errors: 17 years gives over_18, 100 years gives over_99, 31 April and 29
        // February 2001 (not a leap year) give valid_day, and month 13 gives valid_month, each
        // shown in errorLL rather than as a toast.
        Object[][] cases = {{yearsAgo(17), R.string.over_18}, {yearsAgo(100), R.string.over_99},
                {new int[]{31, 4, 1990}, R.string.valid_day}, {new int[]{29, 2, 2001}, R.string.valid_day}, {new int[]{10, 13, 1990}, R.string.valid_month}};
        for (Object[] c : cases) {
            birthday(r, (int[]) c[0]);
            click(r, R.id.btnContinue);
            assertEquals(View.VISIBLE, r.findViewById(R.id.errorLL).getVisibility());
            assertEquals(r.getString((int) c[1]), text(r, R.id.errorTxt));
        }
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    // ---- 5. step 2 and passions ----

    @Test
    public void step2PassesLookingForAndPassionsOn() {
        ActivityRegister2 r = start(ActivityRegister2.class, step2Extras());
        ((RadioGroup) r.findViewById(R.id.lookingForGroup)).getChildAt(0).performClick();
        click(r, R.id.passionsLL);
        Intent pick = started(r, FlexPassions.class);
        FlexPassions flex = passionsPicker(pick);
        RecyclerView rv = flex.findViewById(R.id.passionsRecycler);
        for (int i = 0; i < 3; i++) row(rv, i).performClick();
        click(flex, R.id.btnContinue);
        // The picker's own result intent is handed back to step 2; the passions are then shown
        // joined by ", " and passed on as a bracketed list.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, shadowOf(flex).getResultIntent());
        idle();
        assertEquals("Music, Travel, Movies", text(r, R.id.passionsTxt));
        click(r, R.id.btnContinue);
        Intent next = started(r, ActivityRegister3.class);
        assertEquals("Long-term partner", next.getStringExtra("lookingfor"));
        assertEquals("[Music, Travel, Movies]", next.getStringExtra("passions"));
        assertEquals("Nakato", next.getStringExtra("username"));
        assertEquals("05/06/1999", next.getStringExtra("birthday"));
    }

    static FlexPassions passionsPicker(Intent pick) {
        ActivityController<FlexPassions> c = Robolectric.buildActivity(FlexPassions.class, pick);
        // The calling activity is set before setup, so it is already in place while the picker is
        // created.
        shadowOf(c.get()).setCallingActivity(new ComponentName(context(), ActivityRegister2.class));
        return c.setup().get();
    }

    @Test
    public void passionsNeedThreeAndStopAtFive() {
        FlexPassions flex = passionsPicker(new Intent(context(), FlexPassions.class));
        RecyclerView rv = flex.findViewById(R.id.passionsRecycler);
        row(rv, 0).performClick();
        row(rv, 1).performClick();
        // Continue stays disabled below three picks; past five, further clicks are ignored, so the
        // seventh row stays unchecked, the counter reads (5/5), and the result lists the first
        // five in order.
        assertFalse(flex.findViewById(R.id.btnContinue).isEnabled());
        row(rv, 2).performClick();
        assertTrue(flex.findViewById(R.id.btnContinue).isEnabled());
        for (int i = 3; i < 7; i++) row(rv, i).performClick();
        assertEquals("(5/5)", text(flex, R.id.passsionsCount));
        assertFalse(((CheckBox) row(rv, 6).findViewById(R.id.checkBox)).isChecked());
        click(flex, R.id.btnContinue);
        assertEquals("[Music, Travel, Movies, Football, Cooking]", shadowOf(flex).getResultIntent().getStringExtra("passions"));
    }

    // ---- 6. step 3 ----

    @Test
    public void step3UploadsPhotosCreatesAccountAndTheUserCanSignIn() throws Exception {
        signUpCreds("newbie6@example.com", "secret6");
        Intent extras = step2Extras().putExtra("lookingfor", "New friends").putExtra("passions", "[Music, Gym, Art]");
        ActivityRegister3 reg = start(ActivityRegister3.class, extras);
        pickPhotos(reg, Uri.fromFile(photo("a")), Uri.fromFile(photo("b")));
        // The call count is recorded first, so only calls made by this Continue are searched for
        // UPDATE_IMAGES.
        int from = store().calls().size();
        click(reg, R.id.btnContinue);
        started(reg, MainActivity.class);
        Store.User u = store().user("newbie6@example.com");
        // Two picked photos fill image1 and image2 with upload paths, while image3 stays empty.
        assertTrue(u.get("image1").contains("/uploads/") && u.get("image2").contains("/uploads/"));
        assertEquals("", u.get("image3"));
        assertEquals("[Music, Gym, Art]", u.get("passions"));
        assertEquals("Nakato", u.get("username"));
        assertTrue(store().calls().subList(from, store().calls().size()).contains("UPDATE_IMAGES"));
        assertTrue(new SharedPreference(context()).getBoolean("isLogin"));

        // Clearing the prefs signs the device out, so the sign-in that follows proves the account
        // was created with the password from signUpCreds.
        new SharedPreference(context()).clearData();
        EmailSignin s = start(EmailSignin.class, null);
        type(s, R.id.emailEt, "newbie6@example.com");
        type(s, R.id.passwordEt, "secret6");
        click(s, R.id.btnContinue);
        started(s, MainActivity.class);
    }

    @Test
    public void step3NeedsAPhotoKeepsThreeAndReportsUploadAndAccountErrors() throws Exception {
        signUpCreds("david@example.com", "secret1");
        ActivityRegister3 reg = start(ActivityRegister3.class, step2Extras().putExtra("lookingfor", "New friends").putExtra("passions", "[Art]"));
        click(reg, R.id.btnContinue);
        // With no photo picked, the screen refuses with a toast and starts nothing.
        assertEquals("Select At least 1 Photo!", ShadowToast.getTextOfLatestToast());

        // In this test there is no readable file behind the content uri, so the upload fails with
        // files_size and the progress panel is hidden again.
        pickPhotos(reg, Uri.parse("content://media/picker/0/1"));
        click(reg, R.id.btnContinue);
        waitUntil(() -> reg.getString(R.string.files_size).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.pbRL).getVisibility());

        // Four photos are picked but only three are uploaded; account creation then fails because
        // this user already exists, and the progress panel is hidden again.
        pickPhotos(reg, Uri.fromFile(photo("a")), Uri.fromFile(photo("b")), Uri.fromFile(photo("c")), Uri.fromFile(photo("d")));
        int uploads = store().uploads().size();
        click(reg, R.id.btnContinue);
        waitUntil(() -> notice().contains("already exists"));
        assertEquals(uploads + 3, store().uploads().size());
        assertEquals(View.GONE, reg.findViewById(R.id.pbRL).getVisibility());
    }
}
