/*
 * Drives the settings, location and premium screens under Robolectric against the in-memory
 * backend store. It checks what each screen shows and what it writes to the stored user, the App
 * singleton and shared preferences. Static helpers build the shared pieces: a store user by email,
 * the class of the next started screen, a fresh network fix, a location manager with permissions
 * and both providers on, and a Ugandan network country. Each test signs a user in, starts screens
 * in order and polls the store with waitUntil, since the screens write to it asynchronously. The
 * premium test turns on the mpesaold setting and resets it in a finally block.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;
import dating.ugandan.hafroar.Main.Activities.ChatAdmin;
import dating.ugandan.hafroar.Main.Activities.DarkModeActivity;
import dating.ugandan.hafroar.Main.Activities.DeleteAccount;
import dating.ugandan.hafroar.Main.Activities.EnableLocation;
import dating.ugandan.hafroar.Main.Activities.EnableLocation1;
import dating.ugandan.hafroar.Main.Activities.EnableLocationCity;
import dating.ugandan.hafroar.Main.Activities.PasswordEdit;
import dating.ugandan.hafroar.Main.Activities.Settings;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Dialogs.DialogPaymentProgress;
import dating.ugandan.hafroar.Main.Dialogs.DialogPushNotifications;
import dating.ugandan.hafroar.Main.Fragments.DialogPayment;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Webview.WebBilling;

/** Settings, location and premium. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Returns the store's own user record, so setPremium or set calls on it change what the
     * screens read, and the tests can read back what the screens wrote.
     */
    static Store.User user(String email) {
        return backend.store().user(email);
    }

    /**
     * Expects the activity to have started an intent with an explicit component, and returns that
     * component's class name for comparison with Class.getName().
     */
    static String next(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * The fix is tagged with the network provider and stamped with the current wall-clock time, so
     * it reads as a fresh fix rather than one at time zero.
     */
    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Call this before starting a location screen, because a simulated fix only reaches listeners
     * that the screen registered on this shadow manager.
     */
    static LocationManager locationReady() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = context().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    /**
     * The premium tests call this before Library.appIniDetail and then wait for a 30-day price of
     * 33 in App.
     */
    static void inUganda() {
        shadowOf(context().getSystemService(TelephonyManager.class)).setNetworkCountryIso("ug");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void settingsSwitchesRowsNotificationsAndAppearance() {
        // Premium is set before Settings starts, because for a non-premium user the hide-me row
        // opens InAppPremium instead of toggling, as privacySwitchesStayLockedWithoutPremium
        // shows.
        Store.User u = user("faith@example.com");
        u.setPremium(true);
        ProfileJobsTest.signedIn("faith@example.com");
        Settings s = start(Settings.class, null);
        click(s, R.id.sb_RLHM);
        click(s, R.id.sb_iosRL);
        click(s, R.id.sb_iossRL);
        click(s, R.id.sb_RLMC);
        // The four row clicks reach the store asynchronously, so the test waits until all four
        // flags are true before checking App's cached hide-me value.
        waitUntil(() -> u.is("hide_me") && u.is("hide_age") && u.is("hide_location") && u.is("msgctrl"));
        assertTrue(App.getInstance().getHide_me());
        click(s, R.id.confirmArchive);
        // Compares the checkbox with the stored preference instead of a fixed value, so the check
        // holds whichever state the box started in.
        assertEquals(((CheckBox) s.findViewById(R.id.confirmArchive)).isChecked(), new SharedPreference(s).getBooleanDflt("confirmArchive"));

        click(s, R.id.cardNotifications);
        View dialog = ProfileJobsTest.shown(s, DialogPushNotifications.class).getView();
        // Turning everything off in the push dialog must both uncheck the messages switch and
        // persist msgsNots as false.
        dialog.findViewById(R.id.disableAll).performClick();
        assertFalse(((CompoundButton) dialog.findViewById(R.id.sbMsgs)).isChecked());
        assertFalse(new SharedPreference(s).getBooleanDflt("msgsNots"));

        click(s, R.id.cardAppearance);
        DarkModeActivity dark = start(DarkModeActivity.class, nextStarted(s));
        click(dark, R.id.filterS);
        // Choosing the system option must set AppCompat's default night mode and store the same
        // constant under "darkmode", and a freshly started Settings then labels it "Use system
        // setting".
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, new SharedPreference(dark).getInt("darkmode", 0));
        Settings again = start(Settings.class, null);
        assertEquals("Use system setting", ((TextView) again.findViewById(R.id.appearanceTV)).getText().toString());

        // Each of these rows only starts its target screen; the test checks the class of the
        // started intent, not the screen itself.
        click(again, R.id.changePass);
        assertEquals(PasswordEdit.class.getName(), next(again));
        click(again, R.id.deleteAct);
        assertEquals(DeleteAccount.class.getName(), next(again));
        click(again, R.id.supportCard);
        assertEquals(ChatAdmin.class.getName(), next(again));
        click(again, R.id.verifyAcct); // faith is verified: the intro says so and closes
        assertEquals("Account is already verified!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationFixStoresCoordinatesCityAndState() {
        Store.User u = user("peter@example.com");
        ProfileJobsTest.signedIn("peter@example.com");
        // Permissions and providers are set up before the screen is built, so the screen can
        // register for updates during setup.
        LocationManager lm = locationReady();
        ActivityController<EnableLocationCity> cityScreen = Robolectric.buildActivity(EnableLocationCity.class).setup();
        EnableLocationCity city = cityScreen.get();
        // The test expects these coordinates to resolve to Jinja in Eastern Region, with both
        // written to the user, so it waits on both fields.
        shadowOf(lm).simulateLocation(fix(0.4479, 33.2026));
        waitUntil(() -> u.get("city").equals("Jinja") && u.get("state").equals("Eastern Region"));
        // Compared by prefix because the latitude is stored as a string that may carry more digits
        // than the fix.
        assertTrue(u.get("lat").startsWith("0.4479"));
        assertEquals("Jinja", App.getInstance().getCity());
        assertEquals(city.getString(R.string.successful), ((TextView) city.findViewById(R.id.locTitle)).getText().toString());
        click(city, R.id.btnContinue);
        assertTrue(city.isFinishing());
        // Destroying through the controller runs the screen's teardown; the listener check then
        // proves it unregistered, so the later Gulu fix cannot reach a finished screen.
        cityScreen.destroy(); // a closed screen takes no more fixes
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(city));

        ActivityController<EnableLocation> hereScreen = Robolectric.buildActivity(EnableLocation.class).setup();
        EnableLocation here = hereScreen.get();
        shadowOf(lm).simulateLocation(fix(2.7746, 32.2990));
        waitUntil(() -> u.get("city").equals("Gulu"));
        click(here, R.id.btnContinue);
        // Unlike the city screen, which finishes, EnableLocation continues to MainActivity after a
        // fix.
        assertEquals(MainActivity.class.getName(), next(here));
        hereScreen.destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(here));
    }

    @Test
    public void locationPermissionDeniedForGoodIsNotAskedAgain() {
        // GPS is on but no permission is granted, so Continue goes through the runtime permission
        // request, which Robolectric records as a started-for-result intent.
        shadowOf(context().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EnableLocation1 loc = start(EnableLocation1.class, null);
        click(loc, R.id.btnContinue);
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // Builds the answer a permission request returns: a names array and a results array of
        // matching length, here one fine-location denial.
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{fine})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // With the rationale flag true, the denial counts as a one-off refusal and the screen asks
        // again; with it false, the same denial reads as permanent and no further request starts.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        shadowOf(loc).receiveResult(shadowOf(loc).getNextStartedActivityForResult().intent, Activity.RESULT_OK, denied);
        Intent again = shadowOf(loc).getNextStartedActivityForResult().intent; // denied once: asked again
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(fine, false);
        shadowOf(loc).receiveResult(again, Activity.RESULT_OK, denied); // "never ask again"
        assertNull(shadowOf(loc).getNextStartedActivityForResult());
    }

    @Test
    public void premiumPurchaseAnswersUnpaid() {
        Store.User u = user("amina@example.com");
        // The store setting is switched on only for this test; the finally block sets it back to
        // "false" so later tests see the default.
        backend.store().settings().put("mpesaold", "true");
        try {
            ProfileJobsTest.signedIn("amina@example.com");
            inUganda();
            Library.appIniDetail(context());
            // Waits until appIniDetail has loaded both mpesaold and the 30-day price of 33 into
            // App before opening InAppPremium, so the shown price can be checked.
            waitUntil(() -> App.getInstance().getMpesaold() && App.getInstance().getPremium30() == 33);
            InAppPremium p = start(InAppPremium.class, null);
            // Both the shown price and the billing URL are checked against Library.amountCC(33)
            // rather than a fixed string.
            assertTrue(((TextView) p.findViewById(R.id.oneMnthPrice)).getText().toString().contains(String.valueOf(Library.amountCC(33))));
            click(p, R.id.btnSubscribe);
            Intent web = nextStarted(p);
            // With mpesaold on, Subscribe opens WebBilling with the amount in its url instead of
            // the for-result checkout used in the Rave test.
            assertEquals(WebBilling.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").contains("amount=" + Library.amountCC(33)));
            WebBilling billing = start(WebBilling.class, web);
            // Closing billing without paying leads InAppPremium to show the payment progress
            // dialog with its error visible, while premium stays off in App and in the store.
            click(billing, R.id.billingClose);
            waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("YourDialogTag") != null);
            DialogPaymentProgress panel = (DialogPaymentProgress) p.getSupportFragmentManager().findFragmentByTag("YourDialogTag");
            assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.payError).getVisibility());
            assertFalse(App.getInstance().getPremium());
            assertFalse(u.is("premium"));
        } finally {
            backend.store().settings().put("mpesaold", "false");
        }
    }

    @Test
    public void manualPaymentSheetIsRefused() {
        ProfileJobsTest.signedIn("amina@example.com");
        InAppPremium p = start(InAppPremium.class, null);
        // The sheet is built by hand with paid set to false, its failed state, and
        // executePendingTransactions runs the show at once so its view exists for the checks.
        DialogPayment pay = new DialogPayment();
        Bundle args = new Bundle();
        args.putBoolean("paid", false);
        pay.setArguments(args);
        pay.show(p.getSupportFragmentManager(), "pay");
        p.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Failed!", ((TextView) pay.getView().findViewById(R.id.title)).getText().toString());
        // The manual button opens a dialog held in the static Libs.dialog; the text typed there is
        // sent to the backend as a payment claim.
        pay.getView().findViewById(R.id.btnManual).performClick();
        ((EditText) Libs.dialog.findViewById(R.id.messageBox)).setText("QK12AB34 Confirmed");
        Libs.dialog.findViewById(R.id.loginBtn).performClick();
        // Waits for the newest recorded payment to be of kind CONSUME_MP; the typed message is
        // stored under the "phone" key, and premium is still not granted.
        waitUntil(() -> !backend.store().payments().isEmpty()
                && "CONSUME_MP".equals(backend.store().payments().get(backend.store().payments().size() - 1).get("kind")));
        Map<String, String> claim = backend.store().payments().get(backend.store().payments().size() - 1);
        assertEquals("QK12AB34 Confirmed", claim.get("phone"));
        assertFalse(App.getInstance().getPremium());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void privacySwitchesStayLockedWithoutPremium() {
        // hide_age is set true for a non-premium user; opening Settings must turn it back to false
        // in the store and show the switch unchecked.
        Store.User u = user("amina@example.com");
        u.set("hide_age", "true");
        ProfileJobsTest.signedIn("amina@example.com");
        Settings s = start(Settings.class, null);
        waitUntil(() -> !u.is("hide_age"));
        assertFalse(((CompoundButton) s.findViewById(R.id.sb_ios)).isChecked());
        // Without premium the hide-me row starts InAppPremium and leaves both the switch and the
        // stored flag off.
        click(s, R.id.sb_RLHM);
        assertEquals(InAppPremium.class.getName(), next(s));
        assertFalse(((CompoundButton) s.findViewById(R.id.sbHideMe)).isChecked());
        assertFalse(u.is("hide_me"));
    }

    @Test
    public void raveCheckoutCancelledGrantsNothingAndCheckPremiumKeepsStore() {
        Store.User u = user("brian@example.com");
        ProfileJobsTest.signedIn("brian@example.com");
        inUganda();
        Library.appIniDetail(context());
        waitUntil(() -> App.getInstance().getPremium30() == 33);
        InAppPremium p = start(InAppPremium.class, null);
        click(p, R.id.btnSubscribe);
        // Without mpesaold, Subscribe starts a checkout for result; the test runs that activity
        // with no user input and hands its result code and intent back to InAppPremium unchanged.
        Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
        Activity rave = Robolectric.buildActivity(com.flutterwave.raveandroid.RavePayActivity.class, request).setup().get();
        shadowOf(p).receiveResult(request, shadowOf(rave).getResultCode(), shadowOf(rave).getResultIntent());
        // That result is read as a cancellation: a CANCELLED toast, no premium, and no UgandaPaid
        // call on the backend.
        assertEquals("CANCELLED", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().getPremium());
        assertFalse(backend.store().calls().contains("UgandaPaid"));

        // Library.MyPremium copies the stored premium flag into App in both directions: it turns
        // App's premium on after the store grants it and off after the store withdraws it.
        u.setPremium(true);
        Library.MyPremium(context());
        waitUntil(() -> App.getInstance().getPremium());
        u.setPremium(false);
        Library.MyPremium(context());
        waitUntil(() -> !App.getInstance().getPremium());
    }

    @Test
    public void cityFallsBackToServerLookupWhenReverseFindsNothing() {
        Store.User u = user("david@example.com");
        // Emptying the city means the wait below can only pass once a new city has been written.
        u.set("city", "");
        ProfileJobsTest.signedIn("david@example.com");
        LocationManager lm = locationReady();
        start(EnableLocationCity.class, null);
        // The test expects reverse lookup to find no city for this fix, so the screen must fall
        // back to the server's getCity call, whose result is stored and cached in App.
        shadowOf(lm).simulateLocation(fix(-20.0, 10.0));
        waitUntil(() -> !u.get("city").isEmpty() && backend.store().calls().contains("getCity"));
        assertEquals(u.get("city"), App.getInstance().getCity());
    }

}
