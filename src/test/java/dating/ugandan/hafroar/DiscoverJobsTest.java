/*
 * Robolectric tests drive the app's discovery screens against an in-process backend: the users
 * grid, the filter, grid-size and mood dialogs, profiles, the match dialog, likes, visitors and
 * activities, blocked users and the report steps. Every test first signs in through me(). It then
 * builds a screen with host() or start(), taps views and idles the main looper, and checks both
 * the views and what the store recorded. Requests are tracked in two ways: calls() reads the
 * store's log of method names, while feedAnswers() and answered() listen to Volley's finish
 * events, so a test can wait until the app has handled an answer or failure. State is shared
 * through static fields and the store, so tests that change store settings put the defaults back
 * in finally blocks.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;
import dating.ugandan.hafroar.Main.Activities.BlockedUsers;
import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Activities.Countries;
import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.EnableLocation;
import dating.ugandan.hafroar.Main.Activities.LikesMe;
import dating.ugandan.hafroar.Main.Activities.ProfileVisitors;
import dating.ugandan.hafroar.Main.Activities.UserProfile;
import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Adapters.UsersStreamAdapter;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Dialogs.DialogMatched;
import dating.ugandan.hafroar.Main.Fragments.Activities;
import dating.ugandan.hafroar.Main.Fragments.BSDmoods;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.StreamList;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Report.ReportReason;

/**
 * backend, signIn, waitClock, context and start are not declared here and come from AppTestBase.
 * The store behind backend.store() lives across tests, so any user field or setting a test changes
 * must be put back.
 */
public class DiscoverJobsTest extends AppTestBase {

    /** Signs in and loads settings and profile as MainActivity.onResume does. */
    static void me(String email) {
        signIn(email, "secret1");
        // Clears the cached email first, so the wait below cannot pass on a value left by an
        // earlier test; only a fresh profile answer ends it.
        App.getInstance().setEmail("");
        Library.appIniDetail(context());
        Library.MyProfile(context());
        // The grid test below expects getPages to equal the store's pages setting (3), so waiting
        // for a positive value keeps tests from reading it before it is loaded.
        waitClock(() -> email.equals(App.getInstance().getEmail()) && App.getInstance().getPages() > 0);
    }

    static Store.User user(String email) { return backend.store().user(email); }

    /**
     * Counts log entries with exactly this method name. The log grows over the whole run, so
     * callers take a baseline and compare: loads = calls("encv5") before host(), then
     * calls("encv5") - loads == 3 after three pages.
     */
    static int calls(String method) { return (int) backend.store().calls().stream().filter(method::equals).count(); }

    /** A plain activity holding the tabs as MainActivity adds them: the chats tab hidden, the users grid shown. */
    static AppCompatActivity host(boolean chats) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, because AppCompatActivity needs an
        // AppCompat theme once its content is set up.
        c.get().setTheme(R.style.AppTheme);
        AppCompatActivity a = c.setup().get();
        // With chats true, the chats list is added first under tag "2" and hidden, so the grid
        // added next is the visible tab; the profile test finds the list again by that tag.
        if (chats) {
            Fragment f2 = new ChatsListFragment();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f2, "2").hide(f2).commitNow();
        }
        // Creating the grid starts the first feed request; the tests only wait after this call and
        // make no request of their own.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UsersStream(), "1").commitNow();
        // Idling runs what the fragments posted while starting, so views and first callbacks exist
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static RecyclerView grid(Activity a) { return a.findViewById(R.id.recyclerView_book_fragment); }

    /**
     * Tests treat a negative result as not in the grid. The user rows seen in these tests start at
     * position 1.
     */
    static int inGrid(Activity a, String email) { return ((UsersStreamAdapter) grid(a).getAdapter()).getPosition(email); }

    /**
     * Returns null when the row has no bound view, such as before layout or when scrolled off
     * screen, so callers wait on it.
     */
    static View card(Activity a, int position, int id) { View r = row(grid(a), position); return r == null ? null : r.findViewById(id); }

    static View row(RecyclerView rv, int n) {
        // findViewHolderForAdapterPosition only finds laid-out holders; a negative position from
        // inGrid also yields null.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
        return h == null ? null : h.itemView;
    }

    static String text(Object root, int id) {
        // The root may be an activity or a row view; the id must name a TextView or the cast
        // fails.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * performClick runs the listener at once; idling lets dialogs or transactions the listener
     * posted finish before the next check.
     */
    static void tap(View v) { v.performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    static String started(Activity a) { return next(a).getComponent().getClassName(); }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so assigning inside the condition
        // keeps exactly the one that ended the wait. Two next() calls expect two starts.
        waitClock(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value: json("type", "visitor") gives {"type":"visitor"}. An
        // odd count makes kv[i + 1] run past the end and throw.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Counts the feed pages the grid has handled: Volley finishes a request once its answer was handled. */
    static int[] feedAnswers() {
        int[] n = {0};
        // Volley fires REQUEST_FINISHED only after a response or error has been delivered, so
        // failed pages count too. Only requests finishing after registration count, so callers
        // register before host().
        App.getInstance().getmRequestQueue().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED && r.getUrl().endsWith("encv5.php")) n[0]++;
        });
        return n;
    }

    /** Bodies of the app's requests to a named method whose answer or failure it has handled. */
    static List<String> answered(String method) {
        List<String> bodies = new ArrayList<>();
        App.getInstance().getmRequestQueue().addRequestEventListener((r, e) -> {
            try {
                // Matches on the method_name header rather than the URL; getHeaders is declared to
                // throw AuthFailureError, which is ignored here.
                if (e == RequestQueue.RequestEvent.REQUEST_FINISHED && method.equals(r.getHeaders().get("method_name")))
                    bodies.add(new String(r.getBody()));
            } catch (AuthFailureError ignored) {
            }
        });
        // The list fills as answers are handled, so callers wait on its size, e.g. favs.size() ==
        // 1 after one failed check.
        return bodies;
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // Only the view's own flag is checked: INVISIBLE, GONE and missing all count as hidden,
        // but a VISIBLE view inside a hidden parent counts as shown.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    // 1. users grid

    @Test
    public void usersGridPagesUpToTheLimitThenShowsPremiumBox() {
        Map<String, String> s = backend.store().settings();
        // One user per feed request; the finally block sets the page size back to 4.
        s.put("feedPageSize", "1");
        try {
            me("amina@example.com");
            int loads = calls("encv5");
            AppCompatActivity a = host(false);
            // one user a page, pages 1..3 for a non-premium user, then the premium box
            waitClock(() -> calls("encv5") - loads == 3 && UsersStreamAdapter.ProgressViewHolder.enterDetails != null
                    && UsersStreamAdapter.ProgressViewHolder.enterDetails.getVisibility() == View.VISIBLE);
            // Three pages is the limit a non-premium account reaches here.
            assertEquals(3, App.getInstance().getPages());
            // Three pages of one user each load exactly three of the four candidates; the fourth
            // would need a page past the limit.
            int men = 0;
            for (String m : new String[]{"brian", "david", "kevin", "peter"}) if (inGrid(a, m + "@example.com") >= 0) men++;
            assertEquals(3, men);
            assertTrue(inGrid(a, "grace@example.com") < 0);
            // Which user sits at position 1 is not fixed, so the expected name comes from
            // inGridEmail.
            waitClock(() -> card(a, 1, R.id.nameAge) != null);
            assertTrue(((TextView) card(a, 1, R.id.nameAge)).getText().toString()
                    .startsWith(Library.Capitalize(user(inGridEmail(a, 1)).get("username"))));
            // Showing the premium box must not trigger a fourth feed request.
            assertEquals(3, calls("encv5") - loads);
            tap(UsersStreamAdapter.ProgressViewHolder.enterDetails.findViewById(R.id.activateradio));
            Intent i = next(a);
            assertEquals(InAppPremium.class.getName(), i.getComponent().getClassName());
            assertEquals("premium", i.getStringExtra("purT"));
        } finally {
            s.put("feedPageSize", "4");
        }
    }

    /**
     * The default page size of 4 fits the account's four candidates in exactly one page, so the
     * second request comes back empty.
     */
    @Test
    public void usersGridOfExactlyOnePageDrawsEveryUserAndStaysOpen() {
        // a new process: no footer row created yet (the grid of amina's four men leaves it below the screen)
        UsersStreamAdapter.ProgressViewHolder.progressBar = null;
        // These are static fields of ProgressViewHolder; left set, they would still refer to views
        // from an earlier test's activity.
        UsersStreamAdapter.ProgressViewHolder.filterLL = null;
        me("amina@example.com");
        int[] answers = feedAnswers();
        AppCompatActivity a = host(false);
        waitClock(() -> answers[0] >= 1);
        for (String m : new String[]{"brian", "david", "kevin", "peter"}) {
            // A negative position from inGrid makes card() return null, and the assertion fails
            // with the user's name as its message.
            View name = card(a, inGrid(a, m + "@example.com"), R.id.nameAge);
            assertTrue(m, name != null && ((TextView) name).getText().toString().startsWith(Library.Capitalize(m)));
        }
        // the next page comes back empty: paging ends, and the grid stays
        waitClock(() -> answers[0] == 2);
        // Four user rows plus two other rows: 4 + 2 = 6. The count holds after the empty page, so
        // an empty answer keeps the grid.
        assertEquals(6, grid(a).getAdapter().getItemCount());
        assertFalse(shown(a, R.id.filterUsers));
    }

    @Test
    public void usersGridEndReachedBelowTheScreenShowsPremiumBoxOrFilterRow() {
        Map<String, String> s = backend.store().settings();
        s.put("feedPageSize", "10");
        s.put("pages", "2");
        s.put("profiles", "4");
        // Eight extra female accounts give the grid more rows than fit on screen; the finally
        // block marks them deleted rather than removing them.
        for (int n = 1; n <= 8; n++) backend.store().call("registerv3", json("fb_id", "woman" + n + "@example.com",
                "password", "secret1", "username", "woman" + n, "gender", "female", "age", "25"));
        Store.User brian = user("brian@example.com");
        try {
            // not premium: paging stops at page 2 while the footer is below the screen
            brian.setPremium(false);
            // pageLimit true also waits past one second of clock time, so the grid's delayed
            // paging runs while the footer is still off screen.
            AppCompatActivity a = endOfGrid(2, true);
            assertTrue(shown(a, R.id.enterDetails));
            tap(a.findViewById(R.id.activateradio));
            Intent i = next(a);
            assertEquals(InAppPremium.class.getName(), i.getComponent().getClassName());
            assertEquals("premium", i.getStringExtra("purT"));

            // premium: page 3 comes back empty, and the end of the grid offers the filter
            brian.setPremium(true);
            // A new grid for the now premium account goes one page further; page 3 comes back
            // empty.
            AppCompatActivity b = endOfGrid(3, false);
            assertTrue(shown(b, R.id.filterLL));
            assertFalse(shown(b, R.id.enterDetails));
            // a reload starts the end over: the footer spins again for the next page
            int[] answers = feedAnswers();
            // The fresh listener counts from zero, so one finished request marks the reload's
            // first page.
            UsersStream.ma.onRefresh();
            waitClock(() -> answers[0] == 1);
            // Back at the end of the reloaded grid, the filter row from the earlier end state must
            // be gone.
            grid(b).scrollToPosition(grid(b).getAdapter().getItemCount() - 1);
            waitClock(() -> row(grid(b), grid(b).getAdapter().getItemCount() - 1) != null);
            assertFalse(shown(b, R.id.filterLL));
        } finally {
            s.put("feedPageSize", "4");
            s.put("pages", "3");
            s.put("profiles", "6");
            for (int n = 1; n <= 8; n++) user("woman" + n + "@example.com").set("deleted", "true");
            brian.setPremium(false);
        }
    }

    /**
     * Brian opens the grid in a new process, scrolls a little at a time with the footer below the
     * screen until the given page has come back, stays past the grid's paging delay, then scrolls
     * to the end.
     */
    static AppCompatActivity endOfGrid(int pages, boolean pageLimit) {
        // Clearing the three static footer views leaves only this grid's footer for the
        // assertions.
        UsersStreamAdapter.ProgressViewHolder.progressBar = null;
        UsersStreamAdapter.ProgressViewHolder.enterDetails = null;
        UsersStreamAdapter.ProgressViewHolder.filterLL = null;
        me("brian@example.com");
        int[] answers = feedAnswers();
        AppCompatActivity a = host(false);
        RecyclerView rv = grid(a);
        // Each round waits for the page-th answer, then scrolls only 10 px, so the scroll listener
        // runs while the footer is below the screen.
        for (int page = 1; page <= pages; page++) {
            int p = page;
            waitClock(() -> answers[0] >= p);
            rv.scrollBy(0, 10);
        }
        if (pageLimit) {
            // The condition reads the clock again each time, so the wait ends once more than 1000
            // ms have passed since this point.
            long t = SystemClock.uptimeMillis();
            waitClock(() -> SystemClock.uptimeMillis() > t + 1000);
        }
        int end = rv.getAdapter().getItemCount() - 1;
        // The calling test's settings and accounts give 14 rows, footer included.
        assertEquals(14, end + 1);
        // The last row is still unbound, so the footer was never on screen before this scroll.
        assertEquals(null, row(rv, end));
        // Jumping to the footer binds it, which makes it show the premium box or the filter row.
        rv.scrollToPosition(end);
        waitClock(() -> row(rv, end) != null);
        return a;
    }

    /**
     * Each empty state comes from changing one field of the same account and signing in again, so
     * App reloads the profile.
     */
    @Test
    public void usersGridEmptyStates() {
        Store.User sarah = user("sarah@example.com");
        // Originals kept for the finally block; minage goes back to 18 there.
        String img = sarah.get("image1"), lat = sarah.get("lat"), lng = sarah.get("lng");
        try {
            sarah.set("image1", "");
            me("sarah@example.com");
            AppCompatActivity a = host(false);
            assertTrue(shown(a, R.id.addImage));
            tap(a.findViewById(R.id.btnAddImg));
            assertEquals(EditProfile.class.getName(), started(a));

            sarah.set("image1", img); sarah.set("lat", ""); sarah.set("lng", "");
            me("sarah@example.com");
            // Saved after me() and before host(), so the new grid reads the Nearby filter when it
            // is created.
            new SharedPreference(context()).saveString("filterU", "Nearby");
            a = host(false);
            assertTrue(shown(a, R.id.locatedFL));
            tap(a.findViewById(R.id.btnContinue));
            assertEquals(EnableLocation.class.getName(), started(a));

            // With minage 90 and the Recent filter, the test expects filterUsers to show once a
            // new feed call was made.
            sarah.set("lat", lat); sarah.set("lng", lng); sarah.set("minage", "90");
            me("sarah@example.com");
            new SharedPreference(context()).saveString("filterU", "Recent");
            int before = calls("encv5");
            AppCompatActivity b = host(false);
            waitClock(() -> calls("encv5") > before && shown(b, R.id.filterUsers));
            tap(b.findViewById(R.id.btnGlobal));
            assertTrue(shown(b, R.id.applyTxt));
        } finally {
            sarah.set("image1", img); sarah.set("lat", lat); sarah.set("lng", lng); sarah.set("minage", "18");
        }
    }

    /**
     * The profile stays open while the grid behind it reloads and fails; the spinner must stop,
     * and blocking from that profile must still close it.
     */
    @Test
    public void usersGridFailedReloadStopsTheSpinnerAndABlockAfterItCloses() {
        me("kevin@example.com");
        int[] answers = feedAnswers();
        AppCompatActivity a = host(false);
        // Two answers are the first page and the empty second page, so paging has ended before the
        // reload.
        waitClock(() -> answers[0] == 2 && card(a, 1, R.id.profileImg) != null);
        tap(card(a, 1, R.id.profileImg));
        UserProfile p = start(UserProfile.class, next(a));
        // the grid reloads meanwhile and the server fails: the spinner stops, the grid is empty
        backend.broken().add("encv5.php");
        UsersStream.ma.ReloadUsers();
        // A failed request still finishes in Volley, so the counter reaches 3.
        waitClock(() -> answers[0] == 3);
        assertFalse(shown(a, R.id.progressBar_book_fragment));
        // Zero items: after the failure, none of the grid's rows are left.
        assertEquals(0, grid(a).getAdapter().getItemCount());
        // blocking her from the profile opened before still closes it
        tap(p.findViewById(R.id.blockUser));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gotit));
        waitClock(p::isFinishing);
    }

    // 2. filter dialog

    @Test
    public void filterDialogAppliesSortGenderAgeAndVerified() {
        me("brian@example.com");
        AppCompatActivity a = host(false);
        waitClock(() -> inGrid(a, "amina@example.com") >= 0);
        tap(a.findViewById(R.id.icon_filter));
        // These taps are expected to store Both as gender, Nearby as filterU and true as
        // verifiedp, as checked below.
        tap(a.findViewById(R.id.filterB));
        tap(a.findViewById(R.id.filterN));
        tap(a.findViewById(R.id.sb_RLMC));
        View bar = a.findViewById(R.id.rangeBar);
        // Touch positions come from the bar's size, so it must be laid out first.
        waitClock(() -> bar.getWidth() > 0);
        float w = bar.getWidth(), y = bar.getHeight() / 2f;
        // Press at the right edge and release at 80% of the width: a 500 px bar gets a press at
        // x=499 and a release at x=400, and the test expects a maximum age between 61 and 98.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 0.8f, y, 0));
        int max = App.getInstance().getMaxAge();
        assertTrue(max > 60 && max < 99);
        // The choices reach the store before apply, with maxage equal to App's value.
        waitClock(() -> user("brian@example.com").get("genderMeet").equals("Both")
                && user("brian@example.com").get("maxage").equals(String.valueOf(max)));
        SharedPreference p = new SharedPreference(context());
        assertEquals("Nearby", p.getMyString("filterU"));
        assertTrue(p.getBoolean("verifiedp"));
        int before = calls("encv5");
        // Apply starts a new feed call; the wait needs both that call and a user from the new
        // results.
        tap(a.findViewById(R.id.applyTxt));
        waitClock(() -> calls("encv5") > before && inGrid(a, "faith@example.com") >= 0);
        // Nearby from Kampala, verified only, both genders: amina, kevin, faith; unverified grace is gone.
        assertEquals(1, inGrid(a, "amina@example.com"));
        assertEquals(2, inGrid(a, "kevin@example.com"));
        assertEquals(3, inGrid(a, "faith@example.com"));
        assertTrue(inGrid(a, "grace@example.com") < 0);
        // After apply the dialog is gone, so its button is no longer in the view tree.
        assertTrue(a.findViewById(R.id.applyTxt) == null);

        // passport country picker
        tap(a.findViewById(R.id.icon_filter));
        // started() consumes the intent for the country list; the test then builds Countries
        // itself.
        tap(a.findViewById(R.id.moreTxt));
        assertEquals(Countries.class.getName(), started(a));
        Countries c = start(Countries.class, null);
        RecyclerView list = c.findViewById(R.id.messages);
        waitClock(() -> list.getAdapter() != null && row(list, 2) != null);
        // The third row is expected to save "KE" as passport and close the list.
        tap(row(list, 2).findViewById(R.id.lyMessage));
        assertEquals("KE", p.getMyString("passport"));
        assertTrue(c.isFinishing());
    }

    // 3. grid size and moods

    @Test
    public void gridSizeDialogAndMoodSheet() {
        me("peter@example.com");
        AppCompatActivity a = host(false);
        // filterO then applyTxt choose one column, stored in App and used as the layout manager's
        // span count.
        tap(a.findViewById(R.id.icon_grid));
        tap(a.findViewById(R.id.filterO));
        tap(a.findViewById(R.id.applyTxt));
        assertEquals(1, App.getInstance().getGrid());
        assertEquals(1, ((GridLayoutManager) grid(a).getLayoutManager()).getSpanCount());
        tap(a.findViewById(R.id.moodBtn));
        // The mood sheet is a BSDmoods fragment shown as a dialog, so its buttons are found
        // through the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BSDmoods));
        tap(sheet.findViewById(R.id.flirty));
        waitClock(() -> user("peter@example.com").get("mood").equals("Feeling flirty"));
        assertEquals("Feeling flirty", App.getInstance().getMood());
    }

    // 4. profile from the grid

    @Test
    public void profileFromGridLikeMatchFavouriteChatReportBlock() {
        // The two accounts already like each other, so the chats list has a starting count before
        // the new match.
        backend.store().like("kevin@example.com", "faith@example.com");
        backend.store().like("faith@example.com", "kevin@example.com");
        me("kevin@example.com");
        AppCompatActivity a = host(true);
        RecyclerView matches = a.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.list);
        waitClock(() -> card(a, 1, R.id.profileImg) != null && matches.getAdapter() != null);
        int matchesBefore = matches.getAdapter().getItemCount();
        tap(card(a, 1, R.id.profileImg));
        Intent i = next(a);
        assertEquals(1, i.getIntExtra("position", -1));
        String her = inGridEmail(a, 1);
        Store.User h = user(her);
        // She likes the signed-in user before the profile opens, so the like from the profile
        // completes a mutual like.
        backend.store().like(her, "kevin@example.com");
        UserProfile p = start(UserProfile.class, i);
        assertEquals(Library.Capitalize(h.get("username")), text(p, R.id.username_txt));
        assertTrue(text(p, R.id.bottom_location_txt).endsWith("km away"));
        // Waits until both the favourites row and the like button are shown before using them.
        waitClock(() -> shown(p, R.id.favsLL) && shown(p, R.id.fabLike));
        // visit recorded
        assertTrue(backend.store().activities().stream().anyMatch(m -> m.get("from").equals("kevin@example.com")
                && m.get("to").equals(her) && m.get("type").equals("visitor")));
        // favourite
        tap(p.findViewById(R.id.addFavs));
        waitClock(() -> backend.store().isFavourite("kevin@example.com", her));
        // like -> both liked -> match dialog and the new match in the chats tab
        tap(p.findViewById(R.id.fabLike));
        waitClock(() -> p.findViewById(R.id.edtTextMessage) != null);
        assertTrue(backend.store().isMatch("kevin@example.com", her));
        assertTrue(DialogMatched.ma.isAdded());
        assertEquals(matchesBefore + 1, matches.getAdapter().getItemCount());
        // chat and report
        tap(p.findViewById(R.id.chatBtn));
        Intent chat = next(p);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(h.id(), chat.getStringExtra("herID"));
        tap(p.findViewById(R.id.reportUser));
        Intent rep = next(p);
        assertEquals(ReportReason.class.getName(), rep.getComponent().getClassName());
        assertEquals(her, rep.getStringExtra("email"));
        // The default is true, so this passes only if the profile put fromChats false into the
        // intent.
        assertFalse(rep.getBooleanExtra("fromChats", true));
        // block: confirm, stored, profile closes and she leaves the grid
        tap(p.findViewById(R.id.blockUser));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        tap(d.findViewById(R.id.gotit));
        waitClock(p::isFinishing);
        // The block is stored by account ids, she leaves the grid, and her id is kept in
        // SharedPreference.
        assertTrue(backend.store().isBlocked(user("kevin@example.com").id(), h.id()));
        assertTrue(inGrid(a, her) < 0);
        assertTrue(new SharedPreference(context()).containsValue(h.id()));
    }

    static String inGridEmail(Activity a, int pos) {
        // Checks every store user and returns the first at that position; throws when none is
        // there, as for position 0.
        for (Store.User u : backend.store().users()) if (inGrid(a, u.email()) == pos) return u.email();
        throw new AssertionError("no user at " + pos);
    }

    // 5. profile by id

    @Test
    public void profileByIdRecordsVisitFavouritesAndPreviewsMine() {
        me("amina@example.com");
        String brian = user("brian@example.com").id();
        // ownprofile false asks for another user's profile, with visit, favourites and chat.
        UserProfileLoad p = start(UserProfileLoad.class, new Intent().putExtra("userId", brian).putExtra("ownprofile", false));
        waitClock(() -> shown(p, R.id.userProfile) && shown(p, R.id.favsLL));
        assertEquals("Brian", text(p, R.id.username_txt));
        // The visit is recorded by email, not by id.
        waitClock(() -> backend.store().activities().stream().anyMatch(m -> m.get("from").equals("amina@example.com")
                && m.get("to").equals("brian@example.com") && m.get("type").equals("visitor")));
        tap(p.findViewById(R.id.addFavs));
        waitClock(() -> backend.store().isFavourite("amina@example.com", "brian@example.com"));

        // The count before opening the own profile shows that viewing oneself records no visit.
        int visits = backend.store().activities().size();
        UserProfileLoad own = start(UserProfileLoad.class, new Intent().putExtra("userId", App.getInstance().getId()).putExtra("ownprofile", true));
        waitClock(() -> shown(own, R.id.userProfile));
        assertEquals("Amina", text(own, R.id.username_txt));
        assertFalse(shown(own, R.id.chatBtn) || shown(own, R.id.favsLL) || shown(own, R.id.reportUser));
        assertEquals(visits, backend.store().activities().size());

        // a favourites check that fails offers no favourites row
        List<String> favs = answered("checkFavs");
        // Listener first, then the failure, so the one finished checkFavs request is the failing
        // one.
        backend.broken().add("checkFavs");
        UserProfileLoad q = start(UserProfileLoad.class, new Intent().putExtra("userId", brian).putExtra("ownprofile", false));
        waitClock(() -> favs.size() == 1);
        assertFalse(shown(q, R.id.favsLL));
    }

    // 6. match dialog

    @Test
    public void matchDialogSendsEmojiAndText() {
        backend.store().like("grace@example.com", "david@example.com");
        backend.store().like("david@example.com", "grace@example.com");
        me("grace@example.com");
        Store.User david = user("david@example.com");
        AppCompatActivity a = host(false);
        // Baseline: sending from the match dialog adds one updateMatches call.
        int updates = calls("updateMatches");
        DialogMatched dm = matched(a, david);
        tap(a.findViewById(R.id.emojiWave));
        // The wave button opens a second dialog; sendBtn confirms it.
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.sendBtn));
        // The stored content must equal the emoji getEmojiByUnicode builds from 0x1F44B.
        waitClock(() -> backend.store().messages().stream().anyMatch(m -> m.get("receiver").equals(david.id())
                && m.get("content").equals(Library.getEmojiByUnicode(0x1F44B))));
        assertFalse(dm.isAdded());
        assertEquals(updates + 1, calls("updateMatches"));

        // A second dialog for the same match tests the typed message; sending closes it, so
        // edtTextMessage disappears.
        matched(a, david);
        ((EditText) a.findViewById(R.id.edtTextMessage)).setText("Hi David");
        tap(a.findViewById(R.id.sendTxtBtn));
        waitClock(() -> backend.store().messages().stream().anyMatch(m -> m.get("content").equals("Hi David")));
        assertTrue(a.findViewById(R.id.edtTextMessage) == null);
    }

    /** Opens the match dialog the way Library.SetSwipes does. */
    static DialogMatched matched(AppCompatActivity a, Store.User her) {
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("username", her.get("username"));
        b.putSerializable("userimage", her.get("image1"));
        b.putSerializable("userid", her.id());
        b.putSerializable("useremail", her.email());
        DialogMatched d = new DialogMatched();
        d.setArguments(b);
        // commit is asynchronous and the dialog goes on the back stack, so idling is needed before
        // its views can be found.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, d).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    // 7. likes, visitors, activities

    @Test
    public void likesVisitorsAndActivitiesWithPremiumGate() {
        // Two records aim at the signed-in account, a like then a visit; the visit is made last.
        backend.store().like("amina@example.com", "david@example.com");
        backend.store().call("activityRecords", json("from", "amina@example.com", "recipient", "david@example.com", "type", "liked"));
        backend.store().call("activityRecords", json("from", "faith@example.com", "recipient", "david@example.com", "type", "visitor"));
        me("david@example.com");
        LikesMe likes = start(LikesMe.class, null);
        RecyclerView ll = likes.findViewById(R.id.myLikes);
        waitClock(() -> ll.getAdapter() != null && row(ll, 0) != null);
        assertTrue(shown(likes, R.id.btnSeeLikes));
        // Without premium, tapping a liker leads to InAppPremium.
        tap(row(ll, 0));
        assertEquals(InAppPremium.class.getName(), started(likes));

        ProfileVisitors visitors = start(ProfileVisitors.class, null);
        RecyclerView vl = visitors.findViewById(R.id.messages);
        waitClock(() -> row(vl, 0) != null);
        // Only the visit shows here; the like is not listed as a visit.
        assertEquals(1, vl.getAdapter().getItemCount());
        assertEquals("Faith", text(row(vl, 0), R.id.tvUsername));

        Activities acts = start(Activities.class, null);
        RecyclerView al = acts.findViewById(R.id.messages);
        // Row 0 is the visit, made last, so the newest record comes first.
        waitClock(() -> row(al, 1) != null);
        assertTrue(text(row(al, 0), R.id.tvTimeago).startsWith("Visited you"));
        tap(row(al, 0).findViewById(R.id.lyMessage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(InAppPremium.class.getName(), started(acts));

        user("david@example.com").setPremium(true);
        // MyProfile reloads App's premium flag from the store before a new Activities screen reads
        // it.
        Library.MyProfile(context());
        waitClock(() -> App.getInstance().getPremium());
        Activities acts2 = start(Activities.class, null);
        RecyclerView al2 = acts2.findViewById(R.id.messages);
        waitClock(() -> row(al2, 1) != null);
        int rows = al2.getAdapter().getItemCount();
        tap(row(al2, 0).findViewById(R.id.lyMessage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With premium, item 0 opens UserProfileLoad for the visitor's id.
        Intent view = next(acts2);
        assertEquals(UserProfileLoad.class.getName(), view.getComponent().getClassName());
        assertEquals(user("faith@example.com").id(), view.getStringExtra("userId"));
        tap(row(al2, 0).findViewById(R.id.lyMessage));
        // Item 1 deletes the record from the store and drops one row: rows - 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitClock(() -> backend.store().activities().stream().noneMatch(m -> m.get("from").equals("faith@example.com")
                && m.get("to").equals("david@example.com")));
        assertEquals(rows - 1, al2.getAdapter().getItemCount());
    }

    // 8. blocked users

    @Test
    public void blockedUsersUnblockBringsTheUserBack() {
        // A block made through the store before sign-in gives the list exactly one row.
        backend.store().call("BLOCKUSER", json("MyId", user("faith@example.com").id(), "HerId", user("peter@example.com").id()));
        me("faith@example.com");
        BlockedUsers b = start(BlockedUsers.class, null);
        RecyclerView list = b.findViewById(R.id.messages);
        waitClock(() -> row(list, 0) != null);
        // The list shows the username lowercase, unlike the capitalized grid names.
        assertEquals("peter", text(row(list, 0), R.id.username));
        tap(row(list, 0).findViewById(R.id.lyMessage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitClock(() -> !backend.store().isBlocked(user("faith@example.com").id(), user("peter@example.com").id()));
        assertEquals(0, list.getAdapter().getItemCount());
        // the grid refreshes the local block list on resume, then the feed shows peter again
        Library.UsersBlocked(context());
        // UsersBlocked rewrites the local block list; the wait ends once the unblocked id is gone
        // from it.
        waitClock(() -> !new SharedPreference(context()).containsValue(user("peter@example.com").id()));
        Map<String, String> s = backend.store().settings();
        // Page size 10 puts the unblocked user on the first page, so the wait does not depend on
        // paging.
        s.put("feedPageSize", "10");
        try {
            AppCompatActivity a = host(false);
            waitClock(() -> inGrid(a, "peter@example.com") >= 0);
        } finally {
            s.put("feedPageSize", "4");
        }
    }

    // 9. report flow

    @Test
    public void reportFlowThroughPhotosIsStored() {
        me("grace@example.com");
        Store.User peter = user("peter@example.com");
        ReportReason r = start(ReportReason.class, new Intent().putExtra("email", peter.email())
                .putExtra("username", "peter").putExtra("id", peter.id()).putExtra("fromChats", false));
        // Row 2, then row 1, lead to the photo step and give the two reason strings checked below.
        Activity r2 = pick(r, 2, "dating.ugandan.hafroar.Main.Report.ReportReason2");
        Activity img = pick(r2, 1, "dating.ugandan.hafroar.Main.Report.ReportImages");
        RecyclerView photos = img.findViewById(R.id.reportRecycler);
        waitClock(() -> row(photos, 0) != null);
        // Continue stays disabled until a photo is picked.
        assertFalse(img.findViewById(R.id.btnContinue).isEnabled());
        tap(row(photos, 0).findViewById(R.id.imageViewMain));
        tap(img.findViewById(R.id.btnContinue));
        Activity d2 = startNext(img, "dating.ugandan.hafroar.Main.Report.ReportDetails2");
        ((EditText) d2.findViewById(R.id.comment)).setText("Uses photos of someone else");
        tap(d2.findViewById(R.id.btnContinue));
        waitClock(() -> !backend.store().reports().isEmpty());
        // Takes the newest report, so reports from earlier tests do not matter.
        Map<String, String> rep = backend.store().reports().get(backend.store().reports().size() - 1);
        assertEquals("Their profile photos", rep.get("reason1"));
        assertEquals("Someone is selling something", rep.get("reason2"));
        // images is a bracketed list holding the one picked photo, the reported user's first
        // image.
        assertEquals("[" + peter.get("image1") + "]", rep.get("images"));
        // MyId and HerId carry emails here, not store ids.
        assertEquals("grace@example.com", rep.get("MyId"));
        assertEquals(peter.email(), rep.get("HerId"));
        assertEquals("Uses photos of someone else", rep.get("details2"));
        waitClock(() -> "User reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), started(d2));
    }

    /** Picks row n of a report step and continues, starting the next step. */
    static Activity pick(Activity a, int n, String next) {
        RecyclerView rv = a.findViewById(R.id.reportRecycler);
        // Rows below the screen have no holder, so the list scrolls to n and idles until laid out
        // before the tap.
        rv.scrollToPosition(n);
        shadowOf(Looper.getMainLooper()).idle();
        tap(row(rv, n));
        tap(a.findViewById(R.id.btnContinue));
        return startNext(a, next);
    }

    @SuppressWarnings("unchecked")
    static Activity startNext(Activity a, String next) {
        // Checks the intent names the expected class, then loads it by name and starts it with the
        // same intent, so extras carry over; a wrong name fails the test.
        Intent i = next(a);
        assertEquals(next, i.getComponent().getClassName());
        try {
            return start((Class<Activity>) Class.forName(next), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // rules and branches the jobs rest on

    @Test
    public void openingTheFilterKeepsMyGenderChoice() {
        me("grace@example.com");
        AppCompatActivity a = host(false);
        waitClock(() -> inGrid(a, "kevin@example.com") >= 0);
        int updates = calls("updateData"), loads = calls("encv5");
        tap(a.findViewById(R.id.icon_filter));
        // Opening the filter must show the saved male choice, seen as a drawable in checkedM.
        assertNotNull(((ImageView) a.findViewById(R.id.checkedM)).getDrawable());
        // Apply without changes still saves through updateData and reloads the feed.
        tap(a.findViewById(R.id.applyTxt));
        waitClock(() -> calls("updateData") > updates && calls("encv5") > loads && inGrid(a, "kevin@example.com") >= 0);
        // genderMeet stays male, and a user outside that choice stays out of the grid.
        assertEquals("male", user("grace@example.com").get("genderMeet"));
        assertTrue(inGrid(a, "amina@example.com") < 0);
    }

    @Test
    public void premiumGatesOnQuickMessageAndPullToRefresh() {
        Store.User peter = user("peter@example.com");
        peter.setPremium(false);
        me("peter@example.com");
        int[] answers = feedAnswers();
        AppCompatActivity a = host(false);
        waitClock(() -> card(a, 1, R.id.profileImg) != null);
        waitClock(() -> answers[0] == 2); // paging has stopped: page 2 came back empty
        int loads = calls("encv5");
        // For a non-premium account, pull to refresh stops the spinner without a feed call.
        UsersStream.ma.onRefresh();
        waitClock(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals(loads, calls("encv5"));
        tap(card(a, 1, R.id.profileImg));
        Intent i = next(a);
        List<String> favs = answered("checkFavs");
        backend.broken().add("checkFavs");
        UserProfile p = start(UserProfile.class, i);
        waitClock(() -> favs.size() == 1);
        assertFalse(shown(p, R.id.favsLL)); // a failed check offers no favourites row
        backend.broken().clear();
        EditText box = p.findViewById(R.id.messageBox);
        // Without premium the box is not focusable; a tap leads to InAppPremium instead.
        assertFalse(box.isFocusable());
        tap(box);
        assertEquals(InAppPremium.class.getName(), started(p));

        peter.setPremium(true);
        Library.MyProfile(context());
        waitClock(() -> App.getInstance().getPremium());
        // her profile takes messages from women only, and gives no distance
        StreamList her = i.getParcelableExtra("dataAll");
        // The profile reads the Parcelable dataAll extra, so changing it and putting it back
        // changes what the second profile shows.
        her.setMsgctrl(true);
        her.setGenderMeet("female");
        her.setDistance("");
        UserProfile p2 = start(UserProfile.class, i.putExtra("dataAll", her));
        // An empty distance hides the location line.
        assertFalse(shown(p2, R.id.locationLL));
        EditText box2 = p2.findViewById(R.id.messageBox);
        assertTrue(box2.isFocusable());
        box2.setText("Hello from Arusha");
        // Listener before the send, so the one finished sendMessage request is this one.
        List<String> sent = answered("sendMessage");
        tap(p2.findViewById(R.id.sendTxtBtn));
        waitClock(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()) && sent.size() == 1);
        // With these settings the request body carries archivechat true.
        assertTrue(sent.get(0).contains("\"archivechat\":\"true\""));
        assertTrue(backend.store().messages().stream().anyMatch(m -> m.get("sender").equals(peter.id())
                && m.get("content").equals("Hello from Arusha")));
        // With premium, the same refresh now calls the feed.
        UsersStream.ma.onRefresh();
        waitClock(() -> calls("encv5") > loads);
    }

    @Test
    public void deleteWorksOnTheOnlyActivityRow() {
        // One visitor record makes the list a single row at position 0.
        backend.store().call("activityRecords", json("from", "amina@example.com", "recipient", "peter@example.com", "type", "visitor"));
        try {
            user("peter@example.com").setPremium(true);
            me("peter@example.com");
            Activities acts = start(Activities.class, null);
            RecyclerView al = acts.findViewById(R.id.messages);
            waitClock(() -> row(al, 0) != null);
            assertEquals(1, al.getAdapter().getItemCount());
            tap(row(al, 0).findViewById(R.id.lyMessage));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            waitClock(() -> backend.store().activities().stream().noneMatch(m -> m.get("to").equals("peter@example.com")));
            assertEquals(0, al.getAdapter().getItemCount());
        } finally {
            user("peter@example.com").setPremium(false);
        }
    }

    @Test
    public void activitiesReloadedOnResumeStillScroll() {
        // Seven senders times two types give 14 records, enough rows that a 2000 px scroll moves
        // the list.
        for (String f : new String[]{"amina", "grace", "faith", "brian", "david", "kevin", "peter"})
            for (String t : new String[]{"visitor", "liked"})
                backend.store().call("activityRecords", json("from", f + "@example.com", "recipient", "sarah@example.com", "type", t));
        try {
            user("sarah@example.com").setPremium(true);
            me("sarah@example.com");
            // A controller lets the test pause and resume the same screen.
            ActivityController<Activities> c = Robolectric.buildActivity(Activities.class).setup();
            RecyclerView al = c.get().findViewById(R.id.messages);
            waitClock(() -> row(al, 0) != null);
            // a deleted row asks for a reload when the screen comes back; the reload fails
            tap(row(al, 0).findViewById(R.id.lyMessage));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            // getActivities now fails, so the reload that resume asks for fails too.
            backend.broken().add("getActivities");
            c.pause().resume();
            al.scrollBy(0, 2000);
            waitClock(() -> !shown(c.get(), R.id.shimmer_view_container));
            // Row 0 is no longer bound, so the list scrolled away from the top after the failed
            // reload.
            assertEquals(null, row(al, 0));
        } finally {
            user("sarah@example.com").setPremium(false);
        }
    }

    @Test
    public void reportRoutesNoticeShortCommentAndCancel() {
        me("grace@example.com");
        Store.User brian = user("brian@example.com");
        // A stored message gives the message step a row to show.
        backend.store().sendMessage(brian.email(), "grace@example.com", "Buy my phones");
        // Each run copies these extras with new Intent(from) and adds its own fromChats.
        Intent from = new Intent().putExtra("email", brian.email()).putExtra("username", "brian").putExtra("id", brian.id());
        // a message report outside a chat only gets the notice
        ReportReason r = start(ReportReason.class, new Intent(from).putExtra("fromChats", false));
        RecyclerView rr = r.findViewById(R.id.reportRecycler);
        rr.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(row(rr, 3));
        tap(r.findViewById(R.id.btnContinue));
        // Outside a chat, row 3 ends with a notice; after gotit no next step starts.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gotit));
        assertTrue(shadowOf(r).getNextStartedActivity() == null);
        // from a chat it goes on to her messages
        ReportReason rc = start(ReportReason.class, new Intent(from).putExtra("fromChats", true));
        Activity r2 = pick(rc, 3, "dating.ugandan.hafroar.Main.Report.ReportReason2");
        // From a chat, row 3 then row 1 lead to the list of her messages.
        Activity msgs = pick(r2, 1, "dating.ugandan.hafroar.Main.Report.ReportMessages");
        RecyclerView ml = msgs.findViewById(R.id.reportRecycler);
        waitClock(() -> row(ml, 0) != null);
        assertEquals("Buy my phones", text(row(ml, 0), R.id.reportMsg));
        // another category goes through the details step; a short comment cannot be sent
        ReportReason rb = start(ReportReason.class, new Intent(from).putExtra("fromChats", false));
        Activity b2 = pick(rb, 1, "dating.ugandan.hafroar.Main.Report.ReportReason2");
        Activity det = pick(b2, 0, "dating.ugandan.hafroar.Main.Report.ReportDetails");
        Activity d2 = pick(det, 0, "dating.ugandan.hafroar.Main.Report.ReportDetails2");
        EditText comment = d2.findViewById(R.id.comment);
        // A 3-letter comment keeps continue disabled; a 7-letter one enables it.
        comment.setText("bad");
        assertFalse(d2.findViewById(R.id.btnContinue).isEnabled());
        comment.setText("bad bio");
        assertTrue(d2.findViewById(R.id.btnContinue).isEnabled());
        // cancel clears the report and goes home
        tap(d2.findViewById(R.id.cancel));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gotit));
        assertEquals(MainActivity.class.getName(), started(d2));
        assertEquals("", Constant.reportingReason1);
        assertEquals("", Constant.reportingDetails1);
        assertEquals("", Constant.email);
    }
}
