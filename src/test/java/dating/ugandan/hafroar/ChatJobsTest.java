/*
 * Drives the chat screens under Robolectric against the backend store: each test seeds users,
 * messages, likes or settings through store(), signs in with login(), opens ChatActivity,
 * ChatsListFragment, ChatsListArchived, the team-notice screen or ChatAdmin, and then acts through
 * clicks, synthetic swipes, broadcasts and faked activity results. Checks read both the on-screen
 * rows (shown, visible, rowOf) and what the store recorded (lastMessage, adminMessages, uploads).
 * login must come before any screen opens, because screens read the signed-in profile from App.
 * Tests that change shared store or settings values put them back in finally blocks, so later
 * tests start from the defaults.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.canhub.cropper.CropImage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;
import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Activities.SplashActivity;
import dating.ugandan.hafroar.Main.Activities.EnableLocation;
import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.DeleteAccount;
import dating.ugandan.hafroar.Main.Activities.ChatAdmin;
import dating.ugandan.hafroar.Main.Activities.ChatsListArchived;
import dating.ugandan.hafroar.Main.Activities.ChatTeamHafroar;
import dating.ugandan.hafroar.Main.Activities.SingleImageViewer;
import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Activities.UserProfile;
import dating.ugandan.hafroar.Main.Activities.BlockedUsers;
import dating.ugandan.hafroar.Main.Fragments.Activities;
import dating.ugandan.hafroar.Main.Models.StreamList;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.MyApp.App;

/** Jobs of the 1:1 chat, the chats list, the team notices and the support chat. */
public class ChatJobsTest extends AppTestBase {

    /**
     * Advances the paused main looper's clock by that many seconds and runs every task due by
     * then, delayed ones included; idle(0) runs only tasks that are already due.
     */
    static void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    static Store store() { return backend.store(); }

    /**
     * Stored messages name sender and receiver by user id, not email, so lookups against them
     * convert through this helper.
     */
    static String id(String email) { return store().user(email).id(); }

    /** Signs in and loads the profile into App as MainActivity does (Library.MyProfile). */
    static void login(String email) {
        // The password must match the one newUser registers with, so accounts made there can sign
        // in here too.
        signIn(email, "secret1");
        // MyProfile loads the profile asynchronously, so App still holds the previous user until
        // the wait below succeeds; job2 depends on this when it switches from amina to david in
        // one test.
        Library.MyProfile(context());
        waitUntil(() -> email.equals(App.getInstance().getEmail()));
    }

    /** The extras a chats-list row passes to ChatActivity. */
    static Intent chatWith(String email) {
        // The peer's name and picture come from her stored username and image1 fields, so a row
        // built from these extras shows exactly what the store holds.
        Store.User her = store().user(email);
        return new Intent().putExtra("herName", her.get("username")).putExtra("herEmail", email)
                .putExtra("herID", her.id()).putExtra("herImage", her.get("image1"))
                .putExtra("position", 0).putExtra("fromList", true);
    }

    /** ChatActivity opened with those extras, once getMessages answered with that many messages. */
    static ChatActivity openChat(Intent extras, int messages) {
        ChatActivity chat = start(ChatActivity.class, extras);
        RecyclerView list = chat.findViewById(R.id.list);
        // Both conditions are needed: with messages == 0 the item count is already 0 before the
        // load runs, so only the hidden progress bar shows the answer has arrived, as in
        // sendRulesPremiumGateAndBlankText.
        waitUntil(() -> !showing(chat, R.id.progressBarMsg) && list.getAdapter().getItemCount() == messages);
        return chat;
    }

    static ChatActivity openChat(String email, int messages) {
        return openChat(chatWith(email), messages);
    }

    /** The texts of all visible TextViews under root, joined by '|'. */
    static String shown(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    static void collect(View v, StringBuilder b) {
        // A non-visible view cuts off its whole subtree, so text inside a GONE container is
        // skipped even when the child itself is VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts also appear; a row showing
        // "peter" and then "Hi" gives "peter|Hi|", in child order.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            // Depth-first over children in index order, which keeps the joined text in layout
            // order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    static boolean visible(View root, int id) {
        View v = root.findViewById(id);
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // VISIBLE view inside a hidden parent counts as not visible; an id missing from the tree
        // gives false.
        return v != null && v.isShown();
    }

    static boolean showing(Activity a, int id) {
        // Searches the activity's own window only; views in a separate dialog window are not found
        // here.
        return visible(a.getWindow().getDecorView(), id);
    }

    static View row(RecyclerView list, int position) {
        // Only rows currently laid out have a holder, so the position must be on screen when this
        // is called.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Index of the chats-list row showing this username, or -1. */
    static int rowOf(RecyclerView list, String username) {
        // Loops over adapter positions but only checks rows that are bound; an off-screen row has
        // no holder and is skipped, so it also returns -1.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Compares the whole username text exactly, so "amina" does not match a row showing
            // "Amina".
            if (h != null && ((TextView) h.itemView.findViewById(R.id.tvUsername)).getText().toString().equals(username)) return i;
        }
        return -1;
    }

    /** Drags a row sideways with the finger past the swipe threshold and lets go, drawing the list as the screen would. */
    static void swipe(RecyclerView list, int position, boolean right) {
        View row = row(list, position);
        // The gesture runs along the row's vertical centre, starting from the middle of the list.
        float y = row.getTop() + row.getHeight() / 2f, x0 = list.getWidth() / 2f;
        // Moves 40% of the list width; on a 1000 px wide list the finger goes from 500 to 900 for
        // a right swipe or to 100 for a left one.
        float x1 = x0 + (right ? 0.4f : -0.4f) * list.getWidth();
        long t = SystemClock.uptimeMillis();
        // An off-screen bitmap the size of the list gives the draw calls below a canvas to draw
        // into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves 10 ms apart, each a fifth of the distance (80 px in the example above), so
        // the list sees a drag and not a jump.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        // Drawing before and after the release gives logic that runs during drawing the same
        // chance to act that real frames would give it.
        list.onDraw(canvas);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        list.onDraw(canvas);
        // One second of clock lets settle animations and the callbacks they trigger finish before
        // the test looks at the list.
        idle(1);
    }

    /** The messages tab hosted as MainActivity hosts it (tag "2"), after chatslist_likes answered. */
    static ChatsListFragment chatsTab() {
        // setup() takes the host through create, start and resume, so the fragment added below is
        // attached to a live, visible activity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatsListFragment tab = new ChatsListFragment();
        // commitNow adds the fragment synchronously, so getView() is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "2").commitNow();
        // The shimmer placeholder is hidden once the chats load has been answered, so this wait
        // marks the end of the first load.
        waitUntil(() -> tab.getView().findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        return tab;
    }

    /** Answers the system photo picker the activity started. */
    static void pick(Activity activity, Uri uri) {
        // Takes the most recent start-for-result request and answers it with RESULT_OK and the
        // picked URI as its data, as the system picker would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
    }

    /** Answers the cropper (CropImageActivity) the activity started. */
    static void crop(Activity activity, Uri uri) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Fails at once if the activity started something other than the cropper, instead of
        // feeding a crop result to the wrong request.
        assertEquals("com.canhub.cropper.CropImageActivity", request.getComponent().getClassName());
        // The result gives the same URI as both original and cropped file, no error, zero crop
        // points, a 30 by 40 crop rectangle, no rotation and a sample size of 1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[8], new android.graphics.Rect(0, 0, 30, 40), 0, new android.graphics.Rect(0, 0, 30, 40), 1)));
        idle(0);
    }

    static Map<String, String> lastMessage(String from, String to) {
        Map<String, String> last = null;
        // Walks every stored message in order and keeps the last match, so the result is the
        // newest message from one user to the other, or null if there is none; direction matters,
        // so replies the other way are ignored.
        for (Map<String, String> m : store().messages()) {
            if (m.get("sender").equals(id(from)) && m.get("receiver").equals(id(to))) last = m;
        }
        return last;
    }

    /**
     * setText fires the field's text watchers as typing does, which is how the send button's
     * enabled state follows the text in sendRulesPremiumGateAndBlankText.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are read as key, value pairs and every value is stored as a string; json("id",
        // "7") gives {"id":"7"}, and an odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A new account as sign-up leaves it: no chats, no matches, no activities. */
    static String newUser(String name) {
        // Registers straight through the store's registerv3 call, not through the sign-up screens;
        // the email doubles as fb_id and the password matches the one login uses.
        store().call("registerv3", json("fb_id", name + "@example.com", "password", "secret1", "username", name, "age", "30"));
        return name + "@example.com";
    }

    /** UserProfile opened as a grid card opens it, with her profile as the stand-in serves it. */
    static UserProfile profileOf(String email) throws Exception {
        // The store's reply is passed through its string form into an org.json object, since
        // StreamList is built from that type and not from the Gson one.
        StreamList her = new StreamList(new JSONObject(store().call("UserProfileLoad", json("id", id(email))).toString()));
        return start(UserProfile.class, new Intent().putExtra("dataAll", her).putExtra("position", 0).putExtra("fromTopPicks", true).putExtra("fromRA", true));
    }

    /** The push of a chat message as the messages tab receives it. */
    static void push(String from, String text) {
        Store.User u = store().user(from);
        // setPackage keeps the broadcast inside the app; activity "msgs" marks it as a message
        // push, and archivechat is sent as the string "false".
        context().sendBroadcast(new Intent("UpdateLikes").setPackage(context().getPackageName()).putExtra("activity", "msgs")
                .putExtra("heremail", from).putExtra("username", u.get("username")).putExtra("id", u.id())
                .putExtra("message", text).putExtra("image", u.get("image1")).putExtra("archivechat", "false"));
        // One second lets the receiver run and the list finish moving rows before the caller
        // checks positions.
        idle(1);
    }

    static String matchAt(RecyclerView matches, int position) {
        RecyclerView.ViewHolder h = matches.findViewHolderForAdapterPosition(position);
        // Returns "" instead of failing when the row is not bound yet, so waitClock can keep
        // polling until the match shows up.
        return h == null ? "" : ((TextView) h.itemView.findViewById(R.id.matchName)).getText().toString();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job1_openConversationAndRetryAfterLoadError() {
        store().sendMessage("brian@example.com", "amina@example.com", "Hello Amina");
        store().sendMessage("amina@example.com", "brian@example.com", "Hi Brian");
        login("amina@example.com");
        // Keeps the configured server address so it can be restored for the retry.
        String server = System.getProperty("hafroar.server");
        // Port 1 on the loopback address is used so the first getMessages request fails and the
        // error panel appears.
        System.setProperty("hafroar.server", "http://127.0.0.1:1");
        ChatActivity chat = start(ChatActivity.class, chatWith("brian@example.com"));
        waitUntil(() -> showing(chat, R.id.apiError));
        // Must be restored before the retry click, otherwise the second load fails the same way.
        System.setProperty("hafroar.server", server);
        click(chat, R.id.btnError);
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(showing(chat, R.id.apiError));
        // Row 0 is the older message from Brian; row 1 is Amina's own reply, drawn on the
        // right-hand side.
        assertTrue(shown(row(list, 0)).contains("Hello Amina"));
        assertTrue(visible(row(list, 1), R.id.rightItem) && shown(row(list, 1)).contains("Hi Brian"));
    }

    @Test
    public void job2_sendTextIsDeliveredAndReachesThePeer() {
        store().sendMessage("david@example.com", "amina@example.com", "Hey there");
        login("amina@example.com");
        ChatActivity chat = openChat("david@example.com", 1);
        RecyclerView list = chat.findViewById(R.id.list);
        type(chat, R.id.messageBox, "How are you?");
        click(chat, R.id.sendTxtBtn);
        // Checked straight after the click, before any server reply, so the typed text has to
        // appear in the list immediately.
        assertTrue(shown(list).contains("How are you?"));
        // The right tick on the new row appears only once the send has been confirmed; the store
        // check below then shows it really was stored.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && visible(row(list, 1), R.id.right_tick));
        assertEquals("How are you?", lastMessage("amina@example.com", "david@example.com").get("content"));

        // Signing in as the receiver and reopening the chat checks the message from the other
        // side: she now loads two messages.
        login("david@example.com");
        ChatActivity hers = openChat("amina@example.com", 2);
        assertTrue(shown(row(hers.findViewById(R.id.list), 1)).contains("How are you?"));
    }

    @Test
    public void job3_swipeToReplyPreviewCancelAndSend() {
        store().sendMessage("brian@example.com", "grace@example.com", "Coffee tomorrow?");
        // The key of Brian's message is what the reply must point to later.
        String key = lastMessage("brian@example.com", "grace@example.com").get("key");
        login("grace@example.com");
        ChatActivity chat = openChat("brian@example.com", 1);
        RecyclerView list = chat.findViewById(R.id.list);
        // A right swipe on the received message starts a reply and opens the preview bar with the
        // quoted text and the sender's name.
        swipe(list, 0, true);
        assertTrue(showing(chat, R.id.msgsReply));
        assertEquals("Coffee tomorrow?", ((TextView) chat.findViewById(R.id.msgReplyTxt)).getText().toString());
        assertEquals("Brian", ((TextView) chat.findViewById(R.id.replyToTv)).getText().toString());
        click(chat, R.id.msgReplyClose);
        assertFalse(showing(chat, R.id.msgsReply));

        // The preview was closed, so a second swipe is needed before sending or the message would
        // go out without the reply link.
        swipe(list, 0, true);
        type(chat, R.id.messageBox, "Yes, at ten");
        click(chat, R.id.sendTxtBtn);
        waitUntil(() -> lastMessage("grace@example.com", "brian@example.com") != null);
        // The stored reply carries the quoted message's key in its replyto field.
        assertEquals(key, lastMessage("grace@example.com", "brian@example.com").get("replyto"));
        // The new row shows the quoted block (right_reply_ll) holding the original text.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && visible(row(list, 1), R.id.right_reply_ll));
        assertTrue(shown(row(list, 1)).contains("Coffee tomorrow?"));
    }

    @Test
    public void job4_sendPhotoPickCropUpload() throws Exception {
        store().sendMessage("kevin@example.com", "faith@example.com", "Send me a pic");
        login("faith@example.com");
        ChatActivity chat = openChat("kevin@example.com", 1);
        Uri img = imageFile("pick.png");
        // The attach icon must be on screen before the click; clicking a hidden view would prove
        // nothing.
        assertTrue(showing(chat, R.id.attachImg));
        click(chat, R.id.attachImg);
        pick(chat, img);
        crop(chat, img);
        // After the crop, a confirmation dialog must be open; its confirm button reuses the
        // tv_dialog_logout_confirm id.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_dialog_logout_confirm).performClick();
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Map<String, String> sent = lastMessage("faith@example.com", "kevin@example.com");
        assertEquals("image", sent.get("kind"));
        // The stored message holds the URL of the uploaded file, and the store's upload list is
        // non-empty.
        assertTrue(sent.get("content").contains("/uploads/"));
        assertFalse(store().uploads().isEmpty());
        assertTrue(visible(row(list, 1), R.id.right_img));
    }

    @Test
    public void job5_liveIncomingMessageInChatAndChatsList() {
        store().sendMessage("peter@example.com", "sarah@example.com", "Morning!");
        login("sarah@example.com");
        ChatsListFragment tab = chatsTab();
        RecyclerView chats = tab.getView().findViewById(R.id.messages);
        int pos = rowOf(chats, "peter");
        // The tap goes to the row's lyMessage area; the intent it starts is then reused below, so
        // the chat opens with exactly the extras the list passes.
        row(chats, pos).findViewById(R.id.lyMessage).performClick();
        Intent open = nextStarted(tab.getActivity());
        assertEquals(id("peter@example.com"), open.getStringExtra("herID"));
        ChatActivity chat = openChat(open, 1);

        // The message is stored first so any reload shows it, and the broadcast then brings it to
        // the open screens as a push would.
        store().sendMessage("peter@example.com", "sarah@example.com", "Free tonight?");
        // The action is the chat_send_message string resource, and the sender is given by id, not
        // email.
        context().sendBroadcast(new Intent(context().getString(R.string.chat_send_message)).setPackage(context().getPackageName())
                .putExtra("msg", "Free tonight?").putExtra("from", id("peter@example.com")).putExtra("type", "text").putExtra("replyTo", ""));
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shown(row(list, 1)).contains("Free tonight?"));
        // The same broadcast also moves Peter's chat to the top of the open chats list, with the
        // new text as its preview.
        assertEquals(0, rowOf(chats, "peter"));
        assertTrue(shown(row(chats, 0)).contains("Free tonight?"));
    }

    @Test
    public void job6_pinnedMessageBarShowGoUnpin() {
        store().sendMessage("david@example.com", "grace@example.com", "Meet at 5pm");
        login("grace@example.com");
        ChatActivity chat = openChat("david@example.com", 1);
        RecyclerView list = chat.findViewById(R.id.list);
        // A long click on the received message opens a list dialog; Pin is its last item.
        row(list, 0).findViewById(R.id.leftItem).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Pin", menu.getItems()[menu.getItems().length - 1].toString());
        menu.clickOnItem(menu.getItems().length - 1);
        assertTrue(showing(chat, R.id.pinnedLL));

        // A second ChatActivity for the same peer shows the pin again, so the pin was saved and
        // not kept only in the first screen.
        ChatActivity again = openChat("david@example.com", 1);
        assertEquals("Meet at 5pm", ((TextView) again.findViewById(R.id.chatPinned)).getText().toString());
        // Tapping the bar jumps to the pinned message; one second of clock lets that finish before
        // the long click.
        click(again, R.id.pinnedLL);
        idle(1);
        again.findViewById(R.id.pinnedLL).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the unpin item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.unpin));
        assertFalse(showing(again, R.id.pinnedLL));
        // The pin is stored on the device per pair (my id, her id); after unpinning, the pair
        // reads back as an empty string.
        assertEquals("", new SqliteDbManager(context()).getPinnedMsg(id("grace@example.com"), id("david@example.com")));
    }

    @Test
    public void job7_peerProfileBlockPremiumVerify() {
        store().sendMessage("peter@example.com", "faith@example.com", "Hi Faith");
        login("faith@example.com");
        ChatsListFragment tab = chatsTab();
        ChatActivity chat = openChat("peter@example.com", 1);
        // Tapping the peer's picture opens UserProfileLoad with her id and the fromChat flag.
        click(chat, R.id.iv_user_image);
        Intent profile = nextStarted(chat);
        assertEquals(UserProfileLoad.class.getName(), profile.getComponent().getClassName());
        assertEquals(id("peter@example.com"), profile.getStringExtra("userId"));
        assertTrue(profile.getBooleanExtra("fromChat", false));
        click(chat, R.id.getPremium);
        assertEquals(InAppPremium.class.getName(), nextStarted(chat).getComponent().getClassName());

        click(chat, R.id.block);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The block entry in the bottom sheet blocks the peer, closes the chat and records the
        // block in the store.
        sheet.findViewById(R.id.blockTxt).performClick();
        waitUntil(chat::isFinishing);
        assertTrue(store().isBlocked(id("faith@example.com"), id("peter@example.com")));
        // The blocked-users screen lists Peter; tapping his row opens a list dialog, and its first
        // item opens his profile.
        BlockedUsers blocks = start(BlockedUsers.class, null);
        RecyclerView list = blocks.findViewById(R.id.messages);
        waitClock(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        row(list, 0).findViewById(R.id.lyMessage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = nextStarted(blocks);
        assertEquals(UserProfileLoad.class.getName(), view.getComponent().getClassName());
        assertEquals(id("peter@example.com"), view.getStringExtra("userId"));

        // Marks Sarah as blacklisted in the store; the finally block clears it, since other tests
        // sign in as her.
        store().user("sarah@example.com").set("blacklisted", "true");
        try {
            // A new login is needed so App loads the changed profile before the chat opens.
            login("sarah@example.com");
            ChatActivity blocked = start(ChatActivity.class, chatWith("brian@example.com"));
            assertTrue(showing(blocked, R.id.blacklisted));
            click(blocked, R.id.verifyBtn);
            // The verify button adds a fragment whose class is named DialogVerifyTuts; the class
            // is matched by simple name.
            assertTrue(blocked.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f.getClass().getSimpleName().equals("DialogVerifyTuts")));
        } finally {
            store().user("sarah@example.com").set("blacklisted", "false");
        }
    }

    @Test
    public void job8_chatsTabMatchesLikesChatsLoadMoreOpen() {
        store().sendMessage("amina@example.com", "kevin@example.com", "Hi Kevin");
        store().sendMessage("kevin@example.com", "grace@example.com", "Yo Grace");
        // Likes in both directions make Sarah a match; Faith's one-way like is the single entry in
        // the likes count.
        store().like("kevin@example.com", "sarah@example.com");
        store().like("sarah@example.com", "kevin@example.com");
        store().like("faith@example.com", "kevin@example.com");
        // A page size of one chat means each load-more press adds a single chat; finally removes
        // the setting for later tests.
        store().settings().put("chatsPageSize", "1");
        try {
            login("kevin@example.com");
            ChatsListFragment tab = chatsTab();
            View v = tab.getView();
            RecyclerView matches = v.findViewById(R.id.list), chats = v.findViewById(R.id.messages);
            assertTrue(matches.getAdapter().getItemCount() >= 1);
            assertEquals("1", ((TextView) v.findViewById(R.id.countLikes)).getText().toString());
            assertEquals(1, chats.getAdapter().getItemCount());
            assertTrue(visible(v, R.id.btnGlobal));
            // Capped at ten presses so a list that never reports its end fails the assert below
            // instead of looping forever.
            for (int i = 0; i < 10 && !visible(v, R.id.thatsallTv); i++) {
                // The store's call count taken before the press lets the wait detect that a new
                // request was sent and answered.
                int before = store().calls().size();
                v.findViewById(R.id.btnGlobal).performClick();
                waitUntil(() -> store().calls().size() > before && !visible(v, R.id.progressBar_loading));
            }
            assertTrue(visible(v, R.id.thatsallTv));
            assertTrue(rowOf(chats, "amina") >= 0 && rowOf(chats, "grace") >= 0);
            // Opening Grace's chat, which only arrived through load more, checks that paged rows
            // open with the right peer.
            row(chats, rowOf(chats, "grace")).findViewById(R.id.lyMessage).performClick();
            Intent open = nextStarted(tab.getActivity());
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("grace@example.com", open.getStringExtra("herEmail"));
        } finally {
            store().settings().remove("chatsPageSize");
        }
    }

    @Test
    public void job9_swipeToArchiveAndToDeleteWithConfirmation() {
        store().sendMessage("sarah@example.com", "david@example.com", "Archive me");
        store().sendMessage("faith@example.com", "david@example.com", "Delete me");
        login("david@example.com");
        ChatsListFragment tab = chatsTab();
        RecyclerView chats = tab.getView().findViewById(R.id.messages);
        int rows = chats.getAdapter().getItemCount();
        // Settings asks for an archive confirmation by default.
        swipe(chats, rowOf(chats, "sarah"), false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && rowOf(chats, "sarah") >= 0);
        confirm.findViewById(R.id.tv_dialog_logout_confirm).performClick();
        idle(1);
        assertEquals(-1, rowOf(chats, "sarah"));
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.countArchives)).getText().toString());
        // The archive is recorded on the device in SharedPreference by the peer's id.
        assertTrue(new SharedPreference(context()).isUserArchived(id("sarah@example.com")));

        // Turning off the delete confirmation makes the right swipe below delete at once.
        new SharedPreference(context()).saveBoolean("confirmDelete", false);
        swipe(chats, rowOf(chats, "faith"), true);
        // Two rows fewer than at the start: the archived one and the deleted one.
        assertEquals(rows - 2, chats.getAdapter().getItemCount());
        assertEquals(-1, rowOf(chats, "faith"));
        // Deleting hides the chat on the server by adding the user's id, wrapped in '|'
        // delimiters, to the message's hiddenFor field.
        waitUntil(() -> lastMessage("faith@example.com", "david@example.com").get("hiddenFor").contains("|" + id("david@example.com") + "|"));
    }

    @Test
    public void job10_archivedChatsOpenUnarchiveDelete() {
        store().sendMessage("brian@example.com", "grace@example.com", "Old chat");
        store().sendMessage("peter@example.com", "grace@example.com", "Another old chat");
        login("grace@example.com");
        SharedPreference pref = new SharedPreference(context());
        // Both peers are archived before the tab loads, and both confirmations are off, so every
        // swipe below acts at once.
        pref.archiveUser(id("brian@example.com"));
        pref.archiveUser(id("peter@example.com"));
        pref.saveBoolean("confirmArchive", false);
        pref.saveBoolean("confirmDelete", false);
        ChatsListFragment tab = chatsTab();
        RecyclerView chats = tab.getView().findViewById(R.id.messages);
        assertEquals(-1, rowOf(chats, "brian"));
        click(tab.getActivity(), R.id.archived);
        Intent open = nextStarted(tab.getActivity());
        // Starts the archive with the exact intent the archived button sent.
        ChatsListArchived archive = start(ChatsListArchived.class, open);
        RecyclerView list = archive.findViewById(R.id.messages);
        idle(0);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, rowOf(list, "brian")).findViewById(R.id.lyMessage).performClick();
        assertEquals(id("brian@example.com"), nextStarted(archive).getStringExtra("herID"));

        // In the archive a left swipe unarchives: the row leaves this list, the device flag
        // clears, and after idling the chat is back in the main tab.
        swipe(list, rowOf(list, "brian"), false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(pref.isUserArchived(id("brian@example.com")));
        idle(0);
        assertTrue(rowOf(chats, "brian") >= 0);

        // A right swipe deletes the last archived chat, which is hidden on the server for Grace as
        // in job9.
        swipe(list, 0, true);
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil(() -> lastMessage("peter@example.com", "grace@example.com").get("hiddenFor").contains("|" + id("grace@example.com") + "|"));
    }

    @Test
    public void job11_updateLikesBroadcastMovesAndRemovesChats() {
        store().sendMessage("amina@example.com", "brian@example.com", "Old one");
        store().sendMessage("sarah@example.com", "brian@example.com", "Newer one");
        login("brian@example.com");
        ChatsListFragment tab = chatsTab();
        RecyclerView chats = tab.getView().findViewById(R.id.messages);
        // Rows are ordered newest first, so Sarah's newer chat sits above Amina's.
        assertTrue(rowOf(chats, "amina") > rowOf(chats, "sarah"));
        store().sendMessage("amina@example.com", "brian@example.com", "Up you go");
        // A "msgs" push for Amina moves her existing row to the top and replaces its preview.
        context().sendBroadcast(new Intent("UpdateLikes").setPackage(context().getPackageName()).putExtra("activity", "msgs")
                .putExtra("heremail", "amina@example.com").putExtra("username", "amina").putExtra("id", id("amina@example.com"))
                .putExtra("message", "Up you go").putExtra("image", "").putExtra("archivechat", "false"));
        idle(1);
        assertEquals(0, rowOf(chats, "amina"));
        assertTrue(shown(row(chats, 0)).contains("Up you go"));

        int rows = chats.getAdapter().getItemCount();
        // A "deleteChats" push names the chat by email and removes it from the list.
        context().sendBroadcast(new Intent("UpdateLikes").setPackage(context().getPackageName()).putExtra("activity", "deleteChats")
                .putExtra("email", "sarah@example.com"));
        idle(1);
        assertEquals(rows - 1, chats.getAdapter().getItemCount());
        assertEquals(-1, rowOf(chats, "sarah"));
    }

    @Test
    public void job12_teamNoticesPanelAndTeamChatLinks() {
        login("peter@example.com");
        // Loads the team notices into the device database before the tab opens, so the panel has a
        // latest notice to show.
        Library.AdminMsgs(context());
        ChatsListFragment tab = chatsTab();
        View v = tab.getView();
        TextView last = v.findViewById(R.id.tvLastMsg);
        assertTrue(last.getText().toString().startsWith("Unlock unlimited potential!"));
        // The preview shows plain text, with no '{' characters left from the notice's raw form.
        assertFalse(last.getText().toString().contains("{"));
        assertTrue(visible(v, R.id.unread));
        v.findViewById(R.id.adminMsgsRL).performClick();
        Intent open = nextStarted(tab.getActivity());
        assertEquals(ChatTeamHafroar.class.getName(), open.getComponent().getClassName());
        // Opening the team chat marks the latest notice as seen in the database and hides the
        // unread dot.
        assertTrue(new SqliteDbManager(context()).getLastMessage().getSeen());
        assertFalse(visible(v, R.id.unread));

        ChatTeamHafroar team = start(ChatTeamHafroar.class, open);
        RecyclerView list = team.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView notice = row(list, 3).findViewById(R.id.left_message);
        // The fourth notice is shown as plain text containing "Upgrade Account"; its first
        // clickable span opens InAppPremium.
        assertTrue(notice.getText().toString().contains("Upgrade Account") && !notice.getText().toString().contains("{"));
        Spanned text = (Spanned) notice.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        Intent link = nextStarted(team);
        assertEquals(InAppPremium.class.getName(), link.getComponent().getClassName());
    }

    @Test
    public void job13_supportChatTextPhotoImageViewer() throws Exception {
        login("amina@example.com");
        // A reply from support is stored first, so the screen opens with one row.
        store().adminReply("amina@example.com", "How can we help?");
        ChatAdmin chat = start(ChatAdmin.class, null);
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shown(row(list, 0)).contains("How can we help?"));
        type(chat, R.id.messageBox, "My photo will not upload");
        click(chat, R.id.sendTxtBtn);
        waitUntil(() -> store().adminMessages().stream().anyMatch(m -> m.get("content").equals("My photo will not upload")));

        Uri img = imageFile("pick.png");
        click(chat, R.id.attachImg);
        pick(chat, img);
        // Picking a photo opens the DialogSendMedia fragment, where a caption is typed and sent.
        View media = chat.getSupportFragmentManager().findFragmentByTag("DialogSendMedia").getView();
        ((EditText) media.findViewById(R.id.messageBox)).setText("This one");
        media.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> store().adminMessages().stream().anyMatch(m -> m.get("content").equals("This one")));
        // The stored photo message has kind "image", the caption as content and the uploaded
        // file's URL.
        Map<String, String> sent = store().adminMessages().stream().filter(m -> m.get("content").equals("This one")).findFirst().get();
        assertEquals("image", sent.get("kind"));
        assertTrue(sent.get("image").contains("/uploads/"));
        // Three rows: the support reply, the text and the photo; idle(0) lets the last row finish
        // binding before it is clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        idle(0);
        row(list, 2).findViewById(R.id.msgImg).performClick();
        Intent viewer = nextStarted(chat);
        assertEquals(SingleImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the same URL that was stored for the photo.
        assertEquals(sent.get("image"), viewer.getStringExtra("url"));
    }

    @Test
    public void job13_supportChatFaqShortcuts() {
        login("grace@example.com");
        Class<?>[] targets = {DeleteAccount.class,
                EditProfile.class, EnableLocation.class};
        int[] rows = {R.id.dltAcctLL, R.id.editLL, R.id.locationLL};
        for (int i = 0; i < rows.length; i++) {
            // A new screen each round, because every shortcut finishes the ChatAdmin that started
            // it.
            ChatAdmin chat = start(ChatAdmin.class, null);
            assertTrue(showing(chat, R.id.faqNSV));
            click(chat, rows[i]);
            assertEquals(targets[i].getName(), nextStarted(chat).getComponent().getClassName());
            assertTrue(chat.isFinishing());
        }
        ChatAdmin chat = start(ChatAdmin.class, null);
        click(chat, R.id.logoutLL);
        // Logout asks for confirmation, then opens SplashActivity and clears the isLogin flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_logout_confirm).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        assertFalse(new SharedPreference(context()).getBoolean("isLogin"));
    }

    @Test
    public void newChatsAndMatchesGoToTheTopAlsoOfEmptyLists() throws Exception {
        // A new account starts with no chats, so the list begins empty and the empty-state view
        // shows.
        String me = newUser("ned");
        // Peter and David have already liked Ned, so liking either back from her profile makes a
        // match.
        store().like("peter@example.com", me);
        store().like("david@example.com", me);
        login(me);
        ChatsListFragment tab = chatsTab();
        RecyclerView chats = tab.getView().findViewById(R.id.messages), matches = tab.getView().findViewById(R.id.list);
        assertTrue(visible(tab.getView(), R.id.noMsgs));
        for (String from : new String[]{"amina@example.com", "grace@example.com"}) {
            store().sendMessage(from, me, "Hi Ned");
            push(from, "Hi Ned");
            // Every pushed message inserts its chat at row 0, including the first one into an
            // empty list.
            assertEquals(0, rowOf(chats, store().user(from).get("username")));
        }
        assertEquals(2, chats.getAdapter().getItemCount());
        assertFalse(visible(tab.getView(), R.id.noMsgs));
        // A first match, then a second one, each from a like on her profile.
        for (String her : new String[]{"Peter", "David"}) {
            profileOf(her.toLowerCase() + "@example.com").findViewById(R.id.fabLike).performClick();
            // Each new match goes to position 0, so after Peter and then David the order is David,
            // Peter.
            waitClock(() -> matchAt(matches, 0).equals(her));
        }
        assertEquals("Peter", matchAt(matches, 1));
        assertEquals(2, matches.getAdapter().getItemCount());
    }

    @Test
    public void activityFeedShowsEachEntryOnceAfterAFavourite() throws Exception {
        String me = newUser("ola");
        // A visitor record from Amina, added before login, gives the feed one entry to start with.
        store().call("activityRecords", json("from", "amina@example.com", "recipient", me, "type", "visitor"));
        login(me);
        profileOf("peter@example.com").findViewById(R.id.addFavs).performClick();
        waitUntil(() -> store().isFavourite(me, "peter@example.com"));
        // The feed's requests, until each is answered and handled.
        Set<Object> open = ConcurrentHashMap.newKeySet();
        App.getInstance().getmRequestQueue().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(r);
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(r);
        });
        Activities feed = start(Activities.class, null);
        RecyclerView list = feed.findViewById(R.id.messages);
        // Waiting until no request is open means every load the feed started has been answered and
        // handled, so any duplicate row would already be there.
        waitUntil(() -> open.isEmpty() && list.getAdapter() != null);
        // Two entries: the visitor record and the one from the favourite, each shown once.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void supportChatTextsAfterACaptionlessPhotoKeepTheirText() {
        login("kevin@example.com");
        for (int i = 0; i < 15; i++) {
            // Fifteen texts followed by one image with empty content give 16 rows, with the photo
            // as the newest.
            store().call("sendMessageAdmin", json("sender", id("kevin@example.com"), "kind", "text", "content", "Question " + i, "date", Library.currentTime()));
        }
        store().call("sendMessageAdmin", json("sender", id("kevin@example.com"), "kind", "image", "content", "", "image", "http://127.0.0.1:" + backend.port() + "/p.png", "date", Library.currentTime()));
        ChatAdmin chat = start(ChatAdmin.class, null);
        RecyclerView list = chat.findViewById(R.id.list);
        waitClock(() -> list.getAdapter().getItemCount() == 16 && list.getChildCount() > 0);
        // Scrolling up past the photo hands its row to earlier texts.
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -40);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (list.getChildAdapterPosition(row) < 15) assertTrue(shown(row).contains("Question"));
            }
        }
    }

    /** Swipes row 0 left, lets a message move the other chat to the top, then confirms; gives the swiped name. */
    static String confirmAfterTheOtherMoved(RecyclerView list, String a, String b) {
        // Whichever chat is at row 0 is swiped, and the other one gets the push; e.g. rows [amina,
        // faith] swipe amina.
        String swiped = rowOf(list, a) == 0 ? a : b, other = swiped.equals(a) ? b : a;
        swipe(list, 0, false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The push moves the other chat to the top while the dialog is open, so the swiped chat
        // now sits at row 1: [faith, amina] in the example.
        push(other + "@example.com", "Still there?");
        assertEquals(0, rowOf(list, other));
        confirm.findViewById(R.id.tv_dialog_logout_confirm).performClick();
        idle(1);
        // After confirming, the other chat is still at row 0 and only one row remains, so the
        // action hit the chat that was swiped, not the row now at the swipe's old position.
        assertEquals(0, rowOf(list, other));
        assertEquals(1, list.getAdapter().getItemCount());
        return swiped;
    }

    @Test
    public void job9_archiveConfirmedAfterTheListMovedTakesTheSwipedChat() {
        String me = newUser("ivy");
        store().sendMessage("amina@example.com", me, "First");
        store().sendMessage("faith@example.com", me, "Second");
        login(me);
        RecyclerView chats = chatsTab().getView().findViewById(R.id.messages);
        String swiped = confirmAfterTheOtherMoved(chats, "amina", "faith");
        // The swiped chat, not the one that moved to the top, is the one recorded as archived.
        assertTrue(new SharedPreference(context()).isUserArchived(id(swiped + "@example.com")));
    }

    @Test
    public void job10_unarchiveConfirmedAfterTheListMovedTakesTheSwipedChat() {
        String me = newUser("uma");
        store().sendMessage("brian@example.com", me, "Old chat");
        store().sendMessage("peter@example.com", me, "Another old chat");
        login(me);
        SharedPreference pref = new SharedPreference(context());
        pref.archiveUser(id("brian@example.com"));
        pref.archiveUser(id("peter@example.com"));
        chatsTab();
        RecyclerView list = start(ChatsListArchived.class, null).findViewById(R.id.messages);
        idle(0);
        String swiped = confirmAfterTheOtherMoved(list, "brian", "peter");
        assertFalse(pref.isUserArchived(id(swiped + "@example.com")));
        // Only the swiped chat is unarchived; the other stays archived.
        assertTrue(pref.isUserArchived(id((swiped.equals("brian") ? "peter" : "brian") + "@example.com")));
    }

    @Test
    public void job13_supportChatRetryAfterAMalformedReplyShowsTheInput() {
        login("david@example.com");
        // Marks getMessagesAdmin as broken in the store, so the screen's first load fails and
        // shows the error panel.
        backend.broken().add("getMessagesAdmin");
        ChatAdmin chat = start(ChatAdmin.class, null);
        waitUntil(() -> showing(chat, R.id.apiError));
        // While the error panel shows, the message input card stays hidden.
        assertFalse(showing(chat, R.id.inputCardMsgs));
        // Clears the broken list before retrying, so the second load succeeds and the input card
        // comes back.
        backend.broken().clear();
        click(chat, R.id.btnError);
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertFalse(showing(chat, R.id.apiError));
        assertTrue(showing(chat, R.id.inputCardMsgs));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void sendRulesPremiumGateAndBlankText() {
        login("amina@example.com");
        // Amina is not premium and has no messages with Peter, so the upgrade panel shows.
        ChatActivity chat = openChat("peter@example.com", 0);
        assertTrue(showing(chat, R.id.upgradeLL));
        type(chat, R.id.messageBox, "   ");
        // Text made only of spaces disables the send button.
        assertFalse(chat.findViewById(R.id.sendTxtBtn).isEnabled());
        type(chat, R.id.messageBox, "Hello Peter");
        click(chat, R.id.sendTxtBtn);
        // A non-premium send opens InAppPremium and stores nothing.
        assertEquals(InAppPremium.class.getName(), nextStarted(chat).getComponent().getClassName());
        assertEquals(null, lastMessage("amina@example.com", "peter@example.com"));

        // Premium is set in the store, then a new login reloads the profile; the wait ensures App
        // sees it before the chat opens, and finally turns it off again.
        store().user("amina@example.com").setPremium(true);
        try {
            login("amina@example.com");
            waitUntil(() -> App.getInstance().getPremium());
            ChatActivity premium = openChat("peter@example.com", 0);
            assertFalse(showing(premium, R.id.getPremium));
            type(premium, R.id.messageBox, "Hello Peter");
            click(premium, R.id.sendTxtBtn);
            waitUntil(() -> lastMessage("amina@example.com", "peter@example.com") != null);
        } finally {
            store().user("amina@example.com").setPremium(false);
        }
        // A peer blocked on this device: no input row and no block button.
        new SharedPreference(context()).addValue(id("peter@example.com"));
        ChatActivity blocked = openChat("peter@example.com", 1);
        assertFalse(showing(blocked, R.id.send_relative_layout));
        assertFalse(showing(blocked, R.id.block));
    }

    @Test
    public void chatsListFiltersArchivedBlockedAndMessageControl() {
        store().sendMessage("amina@example.com", "kevin@example.com", "I am 28");
        store().sendMessage("grace@example.com", "kevin@example.com", "I am blocked");
        store().sendMessage("faith@example.com", "kevin@example.com", "I am 25");
        // With message control on and a maximum age of 25, chats from older senders go to the
        // archive; finally restores both values.
        store().user("kevin@example.com").set("msgctrl", "true");
        store().user("kevin@example.com").set("maxage", "25");
        try {
            login("kevin@example.com");
            // Grace is blocked on this device, so her chat shows neither in the main list nor in
            // the archive.
            new SharedPreference(context()).addValue(id("grace@example.com"));
            ChatsListFragment tab = chatsTab();
            RecyclerView chats = tab.getView().findViewById(R.id.messages);
            // Only Faith remains in the main list, and Amina's chat is the single archived one.
            assertEquals(1, chats.getAdapter().getItemCount());
            assertEquals(0, rowOf(chats, "faith"));
            assertEquals("1", ((TextView) tab.getView().findViewById(R.id.countArchives)).getText().toString());
            ChatsListArchived archive = start(ChatsListArchived.class, null);
            RecyclerView archived = archive.findViewById(R.id.messages);
            idle(0);
            assertEquals(1, archived.getAdapter().getItemCount());
            assertEquals(0, rowOf(archived, "amina"));
        } finally {
            store().user("kevin@example.com").set("msgctrl", "false");
            store().user("kevin@example.com").set("maxage", "99");
        }
    }

    @Test
    public void supportPhotoCropBranchReopensTheMediaDialog() throws Exception {
        login("sarah@example.com");
        ChatAdmin chat = start(ChatAdmin.class, null);
        RecyclerView list = chat.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Uri img = imageFile("pick.png");
        click(chat, R.id.attachImg);
        pick(chat, img);
        // The crop button in the media dialog starts the cropper; after the crop result, the
        // DialogSendMedia fragment is shown again so a caption can be added.
        chat.getSupportFragmentManager().findFragmentByTag("DialogSendMedia").getView().findViewById(R.id.cropBtn).performClick();
        idle(0);
        crop(chat, img);
        Fragment media = chat.getSupportFragmentManager().findFragmentByTag("DialogSendMedia");
        assertNotNull(media);
        ((EditText) media.getView().findViewById(R.id.messageBox)).setText("Cropped");
        media.getView().findViewById(R.id.sendBtn).performClick();
        // The stored message must come from Sarah, be an image, and carry the caption typed after
        // the crop.
        waitUntil(() -> store().adminMessages().stream().anyMatch(m -> m.get("sender").equals(id("sarah@example.com"))
                && m.get("kind").equals("image") && m.get("content").equals("Cropped")));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
