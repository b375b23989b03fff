/*
 * Drives the account flows end to end against the backend that AppTestBase starts. Each test sets
 * preferences or store state, starts activities with Robolectric, clicks views, and waits on the
 * main looper until HTTP answers arrive. Adding a call name to backend.broken() makes a test
 * expect the app's failure notice for that call. The test then clears the list before trying the
 * success path. Tests that suspend an account or force an update undo it in finally, because the
 * static backend and its store are shared by every test in the class.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Store;
import dating.ugandan.hafroar.Main.Activities.CrashActivity;
import dating.ugandan.hafroar.Main.Activities.DeleteAccount;
import dating.ugandan.hafroar.Main.Activities.PasswordEdit;
import dating.ugandan.hafroar.Main.Activities.PasswordReset;
import dating.ugandan.hafroar.Main.Activities.Settings;
import dating.ugandan.hafroar.Main.Activities.SplashActivity;
import dating.ugandan.hafroar.Main.Activities.SuspendedActivity;
import dating.ugandan.hafroar.Main.Activities.UpdateApp;
import dating.ugandan.hafroar.Main.Activities.ChatAdmin;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.EmailSignin;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.WelcomeLogin;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.MyApp.App;

/** Splash routing, welcome, sign-in, password reset/change, dashboard, update, sign out, pause/delete, crash. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The store holds the users, recorded call names, reset codes and crash reports that the
     * assertions read.
     */
    static Store store() { return backend.store(); }

    /**
     * The text is set directly without key events. The cast fails if the id is not an EditText.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * idle runs only tasks already due on the main looper and does not advance the clock, unlike
     * waitClock.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Waits until an activity of cls is started (skipping others) and returns its intent. */
    static Intent started(Activity a, Class<?> cls) {
        // A one-element array lets the lambda hand back the intent, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitClock(() -> {
            // This drains the started-activity queue, so intents for other classes are consumed
            // and a later nextStarted will not see them.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                // Implicit intents have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) { found[0] = i; return true; }
            }
            return false;
        });
        // waitClock throws after 20 seconds without a match, so on return this is never null.
        return found[0];
    }

    /** The dashboard for a signed-in user who chose the light theme before (so the theme dialog does not recreate it). */
    static ActivityController<MainActivity> dashboard(String email) {
        signIn(email, "secret1");
        // Both the saved pref and the process-wide default mode are set to light, matching what an
        // earlier light choice would leave.
        prefs().saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A condition that is always true runs one 100 ms idle step, so work posted during setup
        // runs before the test looks.
        waitClock(() -> true);
        return c;
    }

    /** The code's own timer may still open a screen: let it run out, then nothing must have started. */
    static void nothingStartedAfter(Activity a, long ms) throws InterruptedException {
        // Wall-clock time passes first, and idle then runs whatever that timer posted to the main
        // looper.
        Thread.sleep(ms);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Text of the latest in-app notice (QuickHelp.showNotification). */
    static String notice() {
        // getLatestToast is null before any toast, and getView is null for a toast without a
        // custom view. Both cases give "".
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        // Returning "" instead of throwing lets waitUntil keep polling until the notice appears.
        return v == null ? "" : ((TextView) v.findViewById(R.id.notification_text)).getText().toString();
    }

    static void clickInDialog(int id) {
        // The latest dialog is the confirm dialog just opened. idle runs the work its click posts.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * from is the size taken before the action, so the sublist holds only later calls. For
     * example, from 10 with 14 calls gives the four newest names.
     */
    static List<String> callsSince(int from) { List<String> c = store().calls(); return c.subList(from, c.size()); }

    static EmailSignin signInOnScreen(String email, String password) {
        EmailSignin s = start(EmailSignin.class, null);
        type(s, R.id.emailEt, email);
        type(s, R.id.passwordEt, password);
        // This returns without waiting, and each caller waits for the outcome it expects.
        click(s, R.id.btnContinue);
        return s;
    }

    /**
     * These are the preferences that AppTestBase.signIn writes and the app reads.
     */
    static SharedPreference prefs() { return new SharedPreference(context()); }

    // ---- 1. splash routing (logged out: StartTest) ----

    @Test
    public void splashLoggedInChecksAccountAndOpensDashboard() {
        // signIn only writes preferences, so the splash still has to ask the backend about the
        // account.
        signIn("amina@example.com", "secret1");
        int from = store().calls().size();
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // containsAll ignores order and repeats, so other calls in between do not matter.
        assertTrue(callsSince(from).containsAll(List.of("validprofile", "getProfile", "getSettings", "CheckMyBlocked")));
    }

    @Test
    public void splashSuspendedAccountOpensSuspendedAndNeverTheDashboard() throws Exception {
        // The suspension is set before signing in and lifted in finally, so later tests see the
        // account active.
        store().user("faith@example.com").setSuspended(true);
        try {
            signIn("faith@example.com", "secret1");
            SplashActivity splash = start(SplashActivity.class, null);
            Intent next = nextStarted(splash);
            assertEquals(SuspendedActivity.class.getName(), next.getComponent().getClassName());
            // The extra is the string "true", not a boolean.
            assertEquals("true", next.getStringExtra("suspended"));
            // Waiting out the code's later timer proves the dashboard does not open behind the
            // suspended screen.
            nothingStartedAfter(splash, 4500);
        } finally {
            store().user("faith@example.com").setSuspended(false);
        }
    }

    @Test
    public void splashAccountTheBackendRejectsIsSignedOut() throws Exception {
        // No such user exists in the store, so the account check fails.
        signIn("nobody@example.com", "secret1");
        SplashActivity splash = start(SplashActivity.class, null);
        // A rejected account makes the splash start itself again after clearing the login
        // preferences.
        assertEquals(SplashActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(prefs().getBoolean("isLogin"));
        assertEquals("", prefs().getMyString("fb_id"));
        nothingStartedAfter(splash, 4500);
    }

    // ---- 2. welcome ----

    @Test
    public void welcomeOpensSignUpSignInAndTheTermsPages() {
        WelcomeLogin w = start(WelcomeLogin.class, null);
        click(w, R.id.email_signup);
        // The sign-up class is named by its string, without an import.
        assertEquals("dating.ugandan.hafroar.Main.Activities.RegisterLogin.EmailSignup", nextStarted(w).getComponent().getClassName());
        click(w, R.id.email_login);
        assertEquals(EmailSignin.class.getName(), nextStarted(w).getComponent().getClassName());
        TextView terms = w.findViewById(R.id.agreeTerms);
        Spanned spanned = (Spanned) terms.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The terms text must carry exactly two links.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Each span is clicked by hand. The word it covers must come back both as the "type"
            // extra and as the web page title.
            link.onClick(terms);
            Intent page = nextStarted(w);
            String word = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            assertEquals(word, page.getStringExtra("type"));
            assertEquals(word, text(start(webview.class, page), R.id.webTitle));
        }
    }

    // ---- 7. sign in ----

    @Test
    public void signInTellsWrongPasswordThenOpensDashboardWithProfile() {
        // The first attempt fails at the backend: a generic notice appears and the button is
        // enabled again so the user can retry.
        backend.broken().add("signin");
        EmailSignin failed = signInOnScreen("amina@example.com", "secret1");
        waitUntil(() -> failed.getString(R.string.something_wrong).equals(notice()));
        assertTrue(failed.findViewById(R.id.btnContinue).isEnabled());
        backend.broken().clear();
        // An address without a dot after the @ is rejected on screen, with an error on the field.
        EmailSignin s = signInOnScreen("amina@example", "secret1");
        assertEquals("Invalid Email", ((EditText) s.findViewById(R.id.emailEt)).getError().toString());
        s = signInOnScreen("amina@example.com", "wrong-one");
        // An effectively final copy for the lambda, since s is reassigned.
        EmailSignin wrong = s;
        waitUntil(() -> wrong.findViewById(R.id.errorLL).getVisibility() == View.VISIBLE);
        assertEquals(s.getString(R.string.wrong_email_pass), text(s, R.id.errorTxt));
        s = signInOnScreen("amina@example.com", "secret1");
        // started skips any other screen opened before the dashboard.
        started(s, MainActivity.class);
        assertTrue(prefs().getBoolean("isLogin"));
        assertEquals("amina@example.com", prefs().getMyString("fb_id"));
        assertEquals(store().user("amina@example.com").get("username"), App.getInstance().getUsername());
        // Not the password itself, yet enough for the dashboard's signed-in check.
        String kept = prefs().getMyString("password");
        assertFalse(kept.isEmpty() || kept.contains("secret1"));
        prefs().saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The dashboard runs its whole lifecycle with the kept value. If its signed-in check
        // failed, isLogin would have been cleared.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(prefs().getBoolean("isLogin"));
    }

    @Test
    public void signInOfSuspendedAccountOpensSuspended() {
        store().user("faith@example.com").setSuspended(true);
        try {
            // A suspended account goes to SuspendedActivity and is not marked as logged in.
            Intent next = started(signInOnScreen("faith@example.com", "secret1"), SuspendedActivity.class);
            assertEquals("true", next.getStringExtra("suspended"));
            assertFalse(prefs().getBoolean("isLogin"));
        } finally {
            store().user("faith@example.com").setSuspended(false);
        }
    }

    // ---- 8. password reset ----

    @Test
    public void passwordResetByCodeThenSignInWithNewPassword() {
        EmailSignin signin = start(EmailSignin.class, null);
        click(signin, R.id.forget);
        // start reuses the extras of the intent that the forget link fired, while setClass fixes
        // the target class.
        PasswordReset r = start(PasswordReset.class, nextStarted(signin));
        type(r, R.id.emailEt, "grace@example.com");
        backend.broken().add("reset_password");
        click(r, R.id.loginBtn);
        waitUntil(() -> r.getString(R.string.something_wrong).equals(notice()));
        backend.broken().clear();
        click(r, R.id.loginBtn);
        // The code panel appears only after the backend accepts the reset request.
        waitUntil(() -> r.findViewById(R.id.otpreset).getVisibility() == View.VISIBLE);
        String code = store().otp("grace@example.com");
        // A code sure to differ from the real one: "2222" if the real code is "1111", otherwise
        // "1111".
        type(r, R.id.otpET, code.equals("1111") ? "2222" : "1111");
        type(r, R.id.passET, "newpass8");
        click(r, R.id.loginBtn);
        waitUntil(() -> "The code is wrong".equals(notice()));
        type(r, R.id.otpET, code);
        click(r, R.id.loginBtn);
        // The sign-in screen is built from the intent the reset screen fired, so it gets that
        // intent's extras.
        EmailSignin s = start(EmailSignin.class, started(r, EmailSignin.class));
        assertEquals("newpass8", store().user("grace@example.com").get("password"));
        // The sign-in screen shows the reset account's email: only the new password is typed.
        assertEquals("grace@example.com", text(s, R.id.emailEt));
        type(s, R.id.passwordEt, "newpass8");
        click(s, R.id.btnContinue);
        started(s, MainActivity.class);
    }

    // ---- 9. change password ----

    @Test
    public void changePasswordFromSettings() {
        signIn("kevin@example.com", "secret1");
        Settings settings = start(Settings.class, null);
        // The profile is loaded into App before the change is attempted.
        waitUntil(() -> "kevin@example.com".equals(App.getInstance().getEmail()));
        click(settings, R.id.changePass);
        PasswordEdit edit = start(PasswordEdit.class, started(settings, PasswordEdit.class));
        type(edit, R.id.currentpwEt, "secret1");
        type(edit, R.id.newpassEt1, "newpass9");
        type(edit, R.id.newpassrptEt, "newpass0");
        click(edit, R.id.loginBtn);
        // The mismatch is caught before any request, so the notice is already there without
        // waiting.
        assertEquals("Passwords do not match!", notice());
        type(edit, R.id.newpassrptEt, "newpass9");
        backend.broken().add("update_password");
        click(edit, R.id.loginBtn);
        waitUntil(() -> edit.getString(R.string.something_wrong).equals(notice()));
        backend.broken().clear();
        click(edit, R.id.loginBtn);
        // A disabled button marks the accepted change.
        waitUntil(() -> !edit.findViewById(R.id.loginBtn).isEnabled());
        assertEquals("newpass9", store().user("kevin@example.com").get("password"));
        String kept = prefs().getMyString("password");
        // The kept value must not be empty, must not be the old password and must not contain the
        // new one.
        assertFalse(kept.isEmpty() || kept.equals("secret1") || kept.contains("newpass9"));
    }

    // ---- 10. dashboard ----

    @Test
    public void dashboardSendsDeviceDataChecksAccountAndSwitchesTabs() {
        // The call count is taken before the dashboard exists, so its own calls are counted.
        int from = store().calls().size();
        ActivityController<MainActivity> c = dashboard("brian@example.com");
        Store.User brian = store().user("brian@example.com");
        // The dashboard's device report must reach the store, with "35" for device and version and
        // some country code.
        waitClock(() -> brian.get("device").equals("35") && brian.get("version").equals("35") && !brian.get("country_code").isEmpty());
        assertTrue(callsSince(from).contains("validprofile"));
        BottomNavigationView nav = c.get().findViewById(R.id.nav_view);
        // Tabs are fragments tagged "1", "2" and "3". Selecting one shows it and hides the one
        // shown before.
        nav.setSelectedItemId(R.id.navigation_mess);
        waitClock(() -> fragment(c, "2").isVisible());
        assertFalse(fragment(c, "1").isVisible());
        nav.setSelectedItemId(R.id.navigation_profile);
        waitClock(() -> fragment(c, "3").isVisible());
        assertFalse(fragment(c, "2").isVisible());
        c.pause().stop().destroy();
    }

    /**
     * Returns null if no fragment has the tag.
     */
    static Fragment fragment(ActivityController<MainActivity> c, String tag) {
        return c.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void dashboardFirstRunThemeDialogSavesChoiceAndIsMarkedSeen() {
        ActivityController<MainActivity> c = dashboard("amina@example.com");
        // On the first run the theme dialog is present under tag "YourDialogDark".
        Fragment dialog = c.get().getSupportFragmentManager().findFragmentByTag("YourDialogDark");
        assertNotNull(dialog);
        // The follow-system choice is saved to the pref and to the default mode at once.
        dialog.getView().findViewById(R.id.filterS).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, prefs().getInt("darkmode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // "Got it" saves darkintro and dismisses the dialog.
        dialog.getView().findViewById(R.id.gotIt).performClick();
        waitClock(() -> prefs().getBoolean("darkintro"));
        assertFalse(dialog.isAdded());
        c.pause().stop().destroy();
    }

    @Test
    public void dashboardFirstRunThemeChoiceRecreatesItWithOneSetOfTabs() {
        // Unlike dashboard(), no theme is saved here, so choosing light re-creates the activity.
        signIn("amina@example.com", "secret1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitClock(() -> true);
        MainActivity first = c.get();
        fragment(c, "YourDialogDark").getView().findViewById(R.id.filterL).performClick();
        // Waits until the controller holds a new activity instance.
        waitClock(() -> c.get() != first);
        for (String tag : new String[]{"1", "2", "3"}) {
            // Each tag must appear exactly once: the re-created activity must not add a second set
            // of tabs over the restored one.
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count());
        }
        assertTrue(fragment(c, "1").isVisible());
        ((BottomNavigationView) c.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mess);
        waitClock(() -> fragment(c, "2").isVisible());
        assertFalse(fragment(c, "1").isVisible());
        c.pause().stop().destroy();
    }

    @Test
    public void dashboardNotificationBannerLaterAndDenied() {
        ActivityController<MainActivity> c = dashboard("amina@example.com");
        View banner = c.get().findViewById(R.id.notificationsRL);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // "Later" hides the banner, and it stays hidden across a pause and resume.
        click(c.get(), R.id.tvLater);
        assertEquals(View.GONE, banner.getVisibility());
        c.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        click(c.get(), R.id.btnAllow);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The denied result is delivered by hand with request code 4. The app answers with an
        // AlertDialog asking the user to allow notifications.
        c.get().onRequestPermissionsResult(4, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(denied).getMessage().toString().contains("allow notifications"));
        c.pause().stop().destroy();
    }

    @Test
    public void dashboardResumeCheckOpensSuspendedForSuspendedAccount() {
        ActivityController<MainActivity> c = dashboard("faith@example.com");
        // The suspension is applied after the dashboard is up, so only the check on resume can
        // notice it.
        store().user("faith@example.com").setSuspended(true);
        try {
            c.pause().resume();
            assertEquals("true", started(c.get(), SuspendedActivity.class).getStringExtra("suspended"));
            c.pause().stop().destroy();
        } finally {
            store().user("faith@example.com").setSuspended(false);
        }
    }

    // ---- 11. forced update ----

    @Test
    public void forcedUpdateOpensUpdateApp() {
        // The backend reports an update with a version code one above the app's, for example 35
        // against 34.
        store().setUpdate(true, BuildConfig.VERSION_CODE + 1);
        try {
            ActivityController<MainActivity> c = dashboard("amina@example.com");
            started(c.get(), UpdateApp.class);
            c.pause().stop().destroy();
        } finally {
            store().setUpdate(false, BuildConfig.VERSION_CODE);
        }
    }

    // ---- 12. sign out ----

    @Test
    public void signOutFromSettingsAndSupportChatClearsAndShowsWelcome() {
        signIn("david@example.com", "secret1");
        SqliteDbManager db = new SqliteDbManager(context());
        // A row in the team table lets the test check that sign-out empties it.
        db.team_hafroar_insert("{Verify Account}", "20250101120000");
        Settings settings = start(Settings.class, null);
        click(settings, R.id.logout);
        clickInDialog(R.id.tv_dialog_logout_confirm);
        Intent splash = started(settings, SplashActivity.class);
        assertFalse(prefs().getBoolean("isLogin"));
        assertEquals("", prefs().getMyString("email"));
        assertTrue(db.isTeamTableEmpty());
        // Started from the intent that sign-out fired, the splash now opens WelcomeLogin because
        // nobody is signed in.
        assertEquals(WelcomeLogin.class.getName(), nextStarted(start(SplashActivity.class, splash)).getComponent().getClassName());

        signIn("david@example.com", "secret1");
        // The support chat is a second sign-out path, through the same confirm dialog.
        ChatAdmin support = start(ChatAdmin.class, null);
        click(support, R.id.logoutLL);
        clickInDialog(R.id.tv_dialog_logout_confirm);
        started(support, SplashActivity.class);
        assertFalse(prefs().getBoolean("isLogin"));
    }

    // ---- 13. pause / delete ----

    @Test
    public void deleteAccountSignsOutAndTheAccountCanNoLongerSignIn() {
        signIn("peter@example.com", "secret1");
        Settings settings = start(Settings.class, null);
        // Waits for the profile id to load before deleting.
        waitUntil(() -> !App.getInstance().getId().isEmpty());
        click(settings, R.id.deleteAct);
        DeleteAccount del = start(DeleteAccount.class, started(settings, DeleteAccount.class));
        backend.broken().add("delete_account");
        click(del, R.id.deleteAct);
        clickInDialog(R.id.tv_dialog_logout_confirm);
        // This failure appears as a plain toast, so its text is read directly rather than through
        // notice().
        waitUntil(() -> del.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loader
        // A failed delete leaves the user signed in.
        assertTrue(prefs().getBoolean("isLogin"));
        backend.broken().clear();
        click(del, R.id.deleteAct);
        clickInDialog(R.id.tv_dialog_logout_confirm);
        started(del, SplashActivity.class);
        // The store marks the account deleted, and a later sign-in shows the error row.
        assertTrue(store().user("peter@example.com").is("deleted"));
        assertFalse(prefs().getBoolean("isLogin"));
        EmailSignin s = signInOnScreen("peter@example.com", "secret1");
        waitUntil(() -> s.findViewById(R.id.errorLL).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pauseHidesAccountAndSigningInAgainUnhidesIt() {
        signIn("sarah@example.com", "secret1");
        DeleteAccount del = start(DeleteAccount.class, null);
        click(del, R.id.pauseAct);
        // The pause button opens the same confirm dialog, titled "Pause Account".
        assertEquals("Pause Account", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTv)).getText().toString());
        clickInDialog(R.id.tv_dialog_logout_confirm);
        started(del, SplashActivity.class);
        Store.User sarah = store().user("sarah@example.com");
        waitUntil(() -> sarah.is("hide_me"));
        // Signing in again reaches the dashboard and clears the hide flag.
        started(signInOnScreen("sarah@example.com", "secret1"), MainActivity.class);
        waitUntil(() -> !sarah.is("hide_me"));
    }

    // ---- 14. crash report ----

    @Test
    public void uncaughtErrorOpensCrashActivityWhichReportsAndRestarts() throws Exception {
        SplashActivity any = start(SplashActivity.class, null);
        // The error is thrown on another thread, so it reaches the uncaught-error handler instead
        // of JUnit. join makes sure it has happened.
        Thread worker = new Thread(() -> { throw new IllegalStateException("boom in a worker"); });
        worker.start();
        worker.join();
        // Any started activity's shadow is enough to find the CrashActivity intent.
        Intent crash = started(any, CrashActivity.class);
        // The handler also kills the process, and ShadowProcess records that.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        CrashActivity screen = start(CrashActivity.class, crash);
        // The crash screen sends the report; the newest report must carry appversion "35".
        waitUntil(() -> store().crashes().stream().anyMatch(m -> m.get("exception").contains("boom in a worker")));
        Map<String, String> report = store().crashes().get(store().crashes().size() - 1);
        assertEquals("35", report.get("appversion"));
        click(screen, R.id.btnRestartApp);
        // The restart button opens the splash.
        assertEquals(SplashActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
