/*
 * Static helpers that the app's screens call for a matching service. They turn stored text into
 * tappable links, and they format time stamps, ages, heights and phone numbers. They also build
 * toasts and dialogs, and send JSON requests through ApiRequests.callApi with an action name.
 * Shared state lives in three places: profile fields on the App singleton, in-progress picker
 * choices in static Constant fields, and small caches in SharedPreference. A profile edit always
 * takes the same path: an App setter, then saveData and readData, then update() to post the
 * change. Helpers that pass a response callback parse the response text and write the results back
 * onto App.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Activities.ChatAdmin;
import dating.ugandan.hafroar.Main.Activities.DarkModeActivity;
import dating.ugandan.hafroar.Main.Activities.DeleteAccount;
import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.EnableLocation;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.FlexPassions;
import dating.ugandan.hafroar.Main.Activities.Settings;
import dating.ugandan.hafroar.Main.Activities.SplashActivity;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Dialogs.DialogMatched;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Fragments.DialogFilter;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Models.Like;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.Main.Verify.VerifyActivity;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method here is static, so customDialog and the constants are shared by all
 * screens that call into this class.
 */
public class Library {

    /**
     * Duration codes passed straight to Toast.setDuration by buildToast, notiToaster and the green
     * and dark toasts; 0 and 1 are the values Toast uses for its own short and long lengths.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Position codes read by the gravity switch in notiToaster and buildToast; any other value
     * falls to the default branch, which places the toast the same way as GRAVITY_TOP.
     */
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_BOTTOM = 3;

    /**
     * The single progress dialog shared by showProgressDialog and hideProgressDialog; each new
     * show dismisses and replaces the earlier one, so at most one is tracked at a time.
     */
    public static Dialog customDialog;

    /**
     * Seeds the local admin-message table with four canned notices, each stamped with
     * currentTime(). Every braced phrase matches a ClickableItem label in clickableNots and
     * clickableNotss, which later turn it into a link: '{Verify Account}' opens the verification
     * flow and '{Upgrade Account}' the premium screen. Adding a notice with a new braced phrase
     * needs a matching ClickableItem in both methods, or the braces show as plain text.
     */
    public static void AdminMsgs(Context context){

        SqliteDbManager db = new SqliteDbManager(context);

        db.team_hafroar_insert("{Complete your profile!} It helps you stand out and find meaningful connections. Don't miss out on potential matches by leaving it incomplete.",currentTime());

        db.team_hafroar_insert("Verify your account and earn the blue badge! It adds credibility to your profile and boosts trust with potential matches.\n\n{Verify Account}",currentTime());

        db.team_hafroar_insert("Finally Dark Mode is here, you can now access the app in dark mode or in light mode settings.\n\n{Dark Mode Settings}",currentTime());

        db.team_hafroar_insert("Unlock unlimited potential! Upgrade your account to access more profiles and send unlimited messages. Elevate your dating experience.\n\n{Upgrade Account}",currentTime());

    }

    /**
     * Makes the spans in a message tappable and adds a whole-view tap that copies a phone number
     * or web address to the clipboard and confirms it with a toast.
     */
    public static void LinkifyLib(Context context, TextView message){

        message.setMovementMethod(LinkMovementMethod.getInstance());

        // LinkMovementMethod paints a highlight over a touched span; a transparent color hides it
        // so tapping a link leaves no colored box.
        message.setHighlightColor(Color.TRANSPARENT);

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence text = message.getText();

                // Only a SpannableString is scanned; a plain String or any other CharSequence type
                // skips the loop, so the tap copies nothing.
                if (text instanceof SpannableString) {

                    SpannableString spannable = (SpannableString) text;

                    ClickableSpan[] spans = spannable.getSpans(0, text.length(), ClickableSpan.class);

                    // Spans are checked in the order getSpans returns them, and only the first
                    // whose covered text fully matches Patterns.PHONE or Patterns.WEB_URL is
                    // copied; the break stops after one copy and one toast even if more spans
                    // match.
                    for (ClickableSpan span : spans) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);

                        String linkText = text.subSequence(spanStart, spanEnd).toString();

                        // Check if the link is either a valid phone number or URL
                        if (Patterns.PHONE.matcher(linkText).matches() || Patterns.WEB_URL.matcher(linkText).matches()) {
                            // Copy the link to the clipboard
                            Libs.setClipboard(context, linkText);
                            Toasty.success(context, R.string.copied, Toast.LENGTH_SHORT,true).show();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Colors a reply preview: when me is true both the view's background tint and the text take
     * view_reply_me, otherwise both take view_reply_her, so the bar and the quoted text always
     * match.
     */
    public static void ReplyViewColors(Context context,View view, TextView msg,boolean me){
        int me_color = ContextCompat.getColor(context, R.color.view_reply_me);
        int her_color = ContextCompat.getColor(context, R.color.view_reply_her);
        if (me) {
            view.setBackgroundTintList(ColorStateList.valueOf(me_color));
            msg.setTextColor(me_color);
        } else {
            view.setBackgroundTintList(ColorStateList.valueOf(her_color));
            msg.setTextColor(her_color);
        }
    }

    /**
     * Replaces the TextView's text with text wrapped end to end in one CustomUnderlineSpan built
     * from the view's own context and the given color; flags 0 leave the span's edge behavior at
     * the default.
     */
    public static void TextViewUnderline(TextView textView, int color, String text) {

        SpannableString spannableString = new SpannableString(text);

        CustomUnderlineSpan customUnderlineSpan = new CustomUnderlineSpan(textView.getContext(), color);

        spannableString.setSpan(customUnderlineSpan, 0, text.length(), 0);

        textView.setText(spannableString);
    }

    /**
     * Turns each '{label}' tag in text into a tinted, underlined link and removes its braces.
     * Labels come from the ClickableItem table below, and a tap calls handleClickAction with the
     * item that matched. The braces are part of the search string, so '{Settings}' never matches
     * inside '{Dark Mode Settings}' or '{Discovery Settings}'. Text with no tags is set unchanged.
     */
    public static void clickableNots(String text, TextView textView, Context context) {

        // These bundles become intent extras in handleClickAction: the 'type' bundles carry a page
        // name into webview, while the mere presence of the 'verify' or 'premium' key selects a
        // special branch there.
        Bundle privacy = new Bundle();
        privacy.putString("type", "Privacy Policy");

        Bundle terms = new Bundle();
        terms.putString("type", "Terms of Service");

        Bundle verify = new Bundle();
        verify.putString("verify", App.getInstance().getVerified());

        Bundle premium = new Bundle();
        premium.putBoolean("premium", App.getInstance().getPremium());

        // Items are processed in array order, and each pass searches the text as rewritten by the
        // passes before it; items built with a label only carry no activity extras.
        ClickableItem[] clickableItems = new ClickableItem[]{

                new ClickableItem("Edit my profile", EditProfile.class),

                new ClickableItem("Complete your profile!", EditProfile.class),

                new ClickableItem("Settings", Settings.class),

                new ClickableItem("add more pics", EditProfile.class),

                new ClickableItem("Passions", FlexPassions.class),

                new ClickableItem("Upgrade Account", InAppPremium.class,premium),

                new ClickableItem("Photo Verification", VerifyActivity.class,verify),

                new ClickableItem("Terms of Service", webview.class,terms),

                new ClickableItem("Privacy Policy", webview.class,privacy),

                new ClickableItem("Delete Account", DeleteAccount.class),

                new ClickableItem("Change Location", EnableLocation.class),

                new ClickableItem("Chat with Admin", ChatAdmin.class),

                new ClickableItem("Verify Account", VerifyActivity.class,verify),

                new ClickableItem("Discovery Settings"),

                new ClickableItem("Logout"),

                new ClickableItem("Dark Mode Settings", DarkModeActivity.class)
        };

        // The builder holds the spans while text is kept as its plain copy for indexOf; the two
        // are re-synced after every edit so positions found in text are valid in the builder.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);

        for (ClickableItem clickableItem : clickableItems) {

            // Searching for the braced tag rather than the bare label keeps label text that
            // appears in ordinary prose from turning into a link.
            String itemTag = "{" + clickableItem.getText() + "}";

            int startIndex = text.indexOf(itemTag);

            while (startIndex != -1) {

                // Worked example: in 'Tap {Settings} now' the tag starts at 4 and is 10 characters
                // long, so endIndex is 14 and the span first covers positions 4 to 14, braces
                // included.
                int endIndex = startIndex + itemTag.length();

                // A new span object per occurrence lets each click handler capture the
                // clickableItem it was made for.
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        handleClickAction(clickableItem, context);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the base link styling from the super call, then forces an
                        // underline and the tinred color in place of the theme's link color.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(context,R.color.tinred));
                    }
                };

                // Ensure the range indices are within the valid range
                if (startIndex >= 0 && endIndex <= spannableBuilder.length()) {
                    // The span is set before the braces go, and the closing brace is deleted first
                    // so startIndex still points at the opening one; each deletion shrinks the
                    // span, so in the example it ends at 4 to 12, exactly 'Settings'. The next
                    // search then starts at 4 + 10 - 2 = 12, just past the link text, so a later
                    // copy of the same tag is still found.
                    spannableBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Remove curly braces from the original text directly
                    spannableBuilder.replace(endIndex - 1, endIndex, ""); // Remove curly brace at the end
                    spannableBuilder.replace(startIndex, startIndex + 1, ""); // Remove curly brace at the beginning

                    // Update the text variable to reflect the changes
                    text = spannableBuilder.toString();
                } else {
                    // Break out of the loop if the range indices are invalid
                    break;
                }

                // Search for the next occurrence of the text
                startIndex = text.indexOf(itemTag, startIndex + itemTag.length() - 2); // Adjusted index
            }
        }

        // Set the updated spannableBuilder with the LinkMovementMethod
        textView.setText(spannableBuilder);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same tag-to-link job as clickableNots with the same item table, but it searches the
     * builder's current text on every pass, so no separate plain copy has to be kept in step.
     */
    public static void clickableNotss(String text, TextView textView, Context context) {

        Bundle privacy = new Bundle();
        privacy.putString("type", "Privacy Policy");

        Bundle terms = new Bundle();
        terms.putString("type", "Terms of Service");

        Bundle verify = new Bundle();
        verify.putString("verify", App.getInstance().getVerified());

        Bundle premium = new Bundle();
        premium.putBoolean("premium", App.getInstance().getPremium());

        ClickableItem[] clickableItems = new ClickableItem[]{

                new ClickableItem("Edit my profile", EditProfile.class),

                new ClickableItem("Complete your profile!", EditProfile.class),

                new ClickableItem("Settings", Settings.class),

                new ClickableItem("add more pics", EditProfile.class),

                new ClickableItem("Passions", FlexPassions.class),

                new ClickableItem("Upgrade Account", InAppPremium.class,premium),

                new ClickableItem("Photo Verification", VerifyActivity.class,verify),

                new ClickableItem("Terms of Service", webview.class,terms),

                new ClickableItem("Privacy Policy", webview.class,privacy),

                new ClickableItem("Delete Account", DeleteAccount.class),

                new ClickableItem("Change Location", EnableLocation.class),

                new ClickableItem("Chat with Admin", ChatAdmin.class),

                new ClickableItem("Verify Account", VerifyActivity.class,verify),

                new ClickableItem("Discovery Settings"),

                new ClickableItem("Logout"),

                new ClickableItem("Dark Mode Settings", DarkModeActivity.class)
        };

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);

        for (ClickableItem clickableItem : clickableItems) {
            String itemText = clickableItem.getText();
            // Searched in the builder, whose text loses two braces for each tag already handled.
            int startIndex = spannableBuilder.toString().indexOf("{" + itemText + "}");

            while (startIndex != -1) {
                // endIndex here is measured without braces: for '{Settings}' at 4 the label is 8
                // long, so endIndex is 12, and the span set below covers 4 to 14 (endIndex + 2) so
                // both braces start inside it.
                int endIndex = startIndex + itemText.length();

                spannableBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        handleClickAction(clickableItem, context);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(context,R.color.tinred));
                    }
                }, startIndex, endIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The closing brace sits at endIndex + 1, 13 in the example; removing it before
                // the opening brace keeps the earlier position valid, and after both deletions the
                // span covers 4 to 12.
                spannableBuilder.replace(endIndex + 1, endIndex + 2, ""); // Remove curly brace at the end
                spannableBuilder.replace(startIndex, startIndex + 1, ""); // Remove curly brace at the beginning

                // With both braces gone, endIndex is the first position after the link text, so
                // the search resumes right behind the link just made.
                startIndex = spannableBuilder.toString().indexOf("{" + itemText + "}", endIndex);
            }
        }

        textView.setText(spannableBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Acts on a tapped link. Items with extras check their keys: 'verify' adds the
     * DialogVerifyTuts fragment over the activity's content instead of starting VerifyActivity,
     * and 'premium' starts the upgrade screen only when App does not report premium. Other items
     * with extras start their activity. Items without extras open DialogFilter for 'Discovery
     * Settings' and start their activity otherwise.
     */
    public static void handleClickAction(ClickableItem item, Context context) {

        Intent intent = new Intent(context, item.getActivityClass());

        if (item.getExtras() != null) {

            intent.putExtras(item.getExtras());

            // The verify bundle always holds the 'verify' key, so both verification labels take
            // this branch whatever value getVerified returned.
            if (intent.hasExtra("verify")) {

                // Fragments need the hosting activity's fragment manager, so the context is
                // unwrapped first; it must wrap an AppCompatActivity, or the cast throws.
                AppCompatActivity activity = (AppCompatActivity) unwrap(context);
                DialogVerifyTuts dialogVerify = new DialogVerifyTuts();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment goes onto android.R.id.content, the activity's root content
                // container, and onto the back stack, so Back removes it.
                transaction.add(android.R.id.content, dialogVerify).addToBackStack(null).commit();

            }else if (intent.hasExtra("premium")){

                // Premium is read from App at tap time, not from the bundle built with the text,
                // so the check reflects the state when the link is pressed.
                if (App.getInstance().getPremium()) {

                    Toasty.success(context, "Account Already Active")
                            .show();

                } else {
                    context.startActivity(intent);
                }

            }else {

                context.startActivity(intent);
            }

        } else {

            // Label-only items land in this branch; 'Discovery Settings' is recognized by its
            // text, not by a class.
            if (item.getText().equals("Discovery Settings")) {

                AppCompatActivity activity = (AppCompatActivity) unwrap(context);
                DialogFilter dialogVerify = new DialogFilter();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(android.R.id.content, dialogVerify).addToBackStack(null).commit();

            }else {

                // Start the activity
                context.startActivity(intent);
            }
        }
    }



    /**
     * Returns one of the canned opener prompts, chosen by a fresh Random each call.
     */
    public static String randomMsgs() {

        String[] goodMsgs = {
                "Break the ice! Send a message and see where it takes you.",
                "Start the conversation, spark the connection. Your next great story could begin here.",
                "Ready to make a connection? Take the leap and send that first message.",
                "Don't wait for fate, make your move! Send a message and let's see where it leads.",
                "Every great story starts with a hello. Take the first step and send a message.",
                "The possibilities are endless. Start chatting and discover what's waiting for you.",
                "Seize the moment! Send a message and see what unfolds.",
                "Let's turn 'hi' into something amazing. Send that first message and let's chat!",
                "Conversation sparks connections. Don't be shy, send a message and let's get talking.",
                "Take a chance, start a conversation. You never know what could happen next.",
                "Find your spark. Send a message and see where it leads.",
                "A simple 'hello' can lead to so much more. Don't hesitate to send that first message.",
                "Curiosity leads to connections. Send a message and start exploring.",
                "Life's too short for missed opportunities. Send a message and make a connection.",
                "You miss 100% of the shots you don't take. Send a message and see what happens.",
                "A message could be the start of something incredible. Take the plunge and send it!",
                "Dive into conversation. Your perfect match could be just a message away.",
                "The best conversations often start with a simple 'hello'. Why not start one now?",
                "Break the silence! Send a message and let's break the ice together.",
                "Ready to connect? Don't hesitate, send a message and let's start chatting.",
                "Don't overthink it. Send a message and see where it leads.",
                "The first step to something great? Sending that first message. Give it a shot!",
                "Make your move. Send a message and see if the magic begins.",
                "Send a message and let's see where this could lead. It could be the start of something special.",
                "Take the initiative. Send a message and let's make sparks fly.",
                "Don't let the opportunity pass you by. Send a message and let's see what happens.",
                "Intrigue awaits. Send a message and let's uncover the mystery together.",
                "Ready for adventure? Send a message and let's explore together.",
                "Send a message and let's create our own story together.",
                "Life's too short for missed connections. Send a message and let's connect.",
                "There's no time like the present. Send a message and let's make a connection.",
                "Unlock endless possibilities. Send a message and let's see where it leads.",
                "Make today the day you take a chance. Send a message and let's see what unfolds.",
                "Start a conversation, start an adventure. Send a message and let's begin.",
                "It all starts with a message. Send one and let's see where it leads.",
                "The best conversations are yet to come. Send a message and let's find them together.",
                "Your next great connection could be just a message away. Send one and let's find out.",
                "Don't be afraid to make the first move. Send a message and let's see where it takes us.",
                "Looking for a sign? This is it. Send a message and let's start something great.",
                "The door to opportunity is waiting to be opened. Send a message and let's step through it.",
                "Ready for an adventure in conversation? Send a message and let's explore together.",
                "Send a message and let's create a connection that's worth remembering.",
                "Your future conversations are waiting. Send a message and let's begin.",
                "Don't wait for the perfect moment. This is it. Send a message and let's make it count.",
                "What are you waiting for? Send a message and let's see where it leads.",
                "The journey of a thousand miles begins with a single message. Send one and let's start.",
                "Send a message and let's embark on a journey of discovery together.",
                "Your next great conversation is just a message away. Send one and let's find it.",
                "Start the conversation and let's see where it takes us. Send a message now.",
                "The first step is often the hardest. Send a message and let's take it together.",
                "Ready to dive into conversation? Send a message and let's explore together.",
                "Send a message and get that response. This might be a start of something great.",
                "Take the first step and send a message. Let's make magic happen!",
                "I'm excited to hear from you. Don't hesitate, send a message now.",
                "Seize the moment and send a message. Who knows what wonderful connections await?",
                "Ready to spark a conversation? Take the first step and send a message now!",
                "Your next great adventure begins with a simple message. Let's start the journey together.",
                "Don't wait for fate, make your own destiny! Send a message and see where it leads.",
                "Looking for a sign? This is it! Send that message and let's create some magic.",
                "Life's too short for missed connections. Send a message and let's make memories.",
                "The best stories start with a simple 'hello'. Send a message and let's begin our story.",
                "Boldly step into the unknown and send a message. You never know what wonders await!",
                "Every great love story began with a single message. Yours could too. Take the plunge!",
                "Don't let fear hold you back. Send that message and open the door to endless possibilities.",
                "The world is full of amazing people waiting to meet you. Send a message and discover them!",
                "Fortune favors the brave. Take a chance and send a message. Your heart will thank you.",
                "Life's too short for regrets. Send a message and see where the conversation takes you.",
                "Opportunity knocks! Answer with a message and let's create something beautiful together.",
                "Your next great adventure is just a message away. Don't hesitate, send it now!",
                "Ready to embark on a new journey? Send a message now and let's explore!",
                "Eager to connect? Take the first step and send a message. I can't wait to hear from you!",
                "Looking for a spark? Send a message and let's ignite something special!",
                "Curious minds unite! Send a message and let's dive into a captivating conversation.",
                "Yearning for connection? Take the leap and send a message. Let's create memories together!",
                "Seeking companionship? Send a message and let's build something beautiful.",
                "Excited for new beginnings? Start the conversation by sending a message. Let's make magic happen!",
                "Dreaming of meaningful connections? Send a message and let's turn those dreams into reality!",
                "Longing for laughter and love? Send a message and let's craft our own story.",
                "Craving conversation? Send a message and let's create sparks!",
                "Ready to take a chance? Send a message and let's see where it leads.",
                "Hoping for a heart-to-heart? Send a message and let's open up to each other.",
                "Seeking someone to share adventures with? Send a message and let's explore together!",
                "Feeling adventurous? Send a message and let's embark on an exciting journey!",
                "Yearning for connection? Take the plunge and send a message. I'm here, waiting to hear from you!",
                "Looking for someone to share stories with? Send a message and let's start our own chapter.",
                "Ready to make a connection? Send a message and let's begin our journey together.",
                "Wanting to make a meaningful connection? Send a message and let's see where it takes us.",
                "Seeking companionship? Send a message and let's see where our conversations lead us.",
                "Longing for connection? Send a message and let's create something special together."
        };

        // The bound 89 equals the number of strings above, so the index always lands inside the
        // array; a prompt appended to the array is never picked while the bound stays 89.
        return goodMsgs[new Random().nextInt(89)];
    }

    /**
     * Left-pads a one-character day or month with '0', so '7' becomes '07'; empty or longer text
     * comes back unchanged.
     */
    public static String dayMonthZero(String text) {
        if (text.length() == 1) {
            text = "0"+text;
        }
        return text;
    }

    /**
     * Computes an age from a 'day/month/year' birthday against a reference date held as strings in
     * Constant.yearS, monthS and dayS. When any of the three is empty it falls back to
     * calculateAge, which uses the device clock. The birthday must split on '/' into at least
     * three numeric parts.
     */
    public static int calculateAgeServer(String birthday) {

        if (!Constant.yearS.isEmpty() && !Constant.monthS.isEmpty() && !Constant.dayS.isEmpty()){

            String[] split = birthday.split("/");
            int bd = Integer.parseInt(split[0]);
            int bm = Integer.parseInt(split[1]);
            int by = Integer.parseInt(split[2]);

            int cy = Integer.parseInt(Constant.yearS);
            int cm = Integer.parseInt(Constant.monthS);
            int cd = Integer.parseInt(Constant.dayS);

            int age = cy - by;

            // One year comes off when this year's birthday is still ahead: born in month 8 day 15,
            // with a reference date of month 8 day 10 twenty-four years later, the result is 24 -
            // 1 = 23, and on day 15 itself it is 24.
            if (cm < bm || (cm == bm && cd < bd)) {
                age = age - 1;
            }

            return age;
        }else {

            return calculateAge(birthday);
        }
    }

    /**
     * Same age rule as calculateAgeServer, measured against the device's current date in its
     * default time zone.
     */
    public static int calculateAge(String birthday) {

        // Day comes first in the string; text that is not three numeric parts separated by '/'
        // throws from parseInt or the array access.
        String[] split = birthday.split("/");
        int bd = Integer.parseInt(split[0]);
        int bm = Integer.parseInt(split[1]);
        int by = Integer.parseInt(split[2]);

        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1-based month in the
        // birthday string.
        int cm = calendar.get(Calendar.MONTH) + 1;
        int cd = calendar.get(Calendar.DAY_OF_MONTH);

        int age = cy - by;

        if (cm < bm || (cm == bm && cd < bd)) {
            age = age - 1;
        }

        return age;

    }

    /**
     * Follows getBaseContext through ContextWrapper layers until an Activity appears. If the chain
     * ends at something that is neither a wrapper nor an Activity, the final cast throws
     * ClassCastException; getActivity below returns null for that case instead.
     */
    public static Activity unwrap(Context ctx) {

        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return (Activity) ctx;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID for this device; the empty string is returned only if the
     * lookup throws.
     */
    public static String MyDeviceUnique(Context context){
        try {
            return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            return "";
        }

    }


    /**
     * Reformats a 'yyyyMMddHHmmss' stamp as 12-hour clock text, so a stamp whose last six digits
     * are 143005 gives '2:30 PM'; an empty stamp returns ''. Parsing and formatting share the
     * default time zone, so the clock time is shown as written.
     */
    public static String msgAmPm(String msgTime) {

        String hour = "";

        if (!msgTime.isEmpty()) {

            // Locale.US fixes both patterns so digits and the AM/PM marker do not change with the
            // device language.
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date msg = null;
            try {
                msg = sourceFormat.parse(msgTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat targetFormat = new SimpleDateFormat("h:mm a", Locale.US);

            hour = targetFormat.format(msg);

        }
        return hour;
    }

    /**
     * Same parse as msgAmPm, but output as abbreviated weekday, month, two-digit day and year; an
     * empty stamp returns ''.
     */
    public static String msgDateFormat(String msgTime) {

        String msg = "";

        if (!msgTime.isEmpty()) {

            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date date = null;

            try {
                date = sourceFormat.parse(msgTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With Locale.US the weekday and month names are always English abbreviations,
            // whatever the device language.
            SimpleDateFormat targetFormat = new SimpleDateFormat("E, MMM dd, yyyy", Locale.US);
            msg = targetFormat.format(date);

        }

        return msg;
    }


    /**
     * Labels a message 'image' when isImageUrl accepts its text and 'text' otherwise; the msgTime
     * argument carries the message content here.
     */
    public static String msgType(String msgTime){

        String msg = "";

        boolean isImage = isImageUrl(msgTime);

        if (isImage) {
            msg = "image";
        } else {
            msg = "text";
        }
        return msg;
    }

    /**
     * Accepts text that parses as a URL whose path ends in one of four image extensions; text
     * without a recognized scheme fails the constructor and returns false.
     */
    public static boolean isImageUrl(String url) {

        try {
            URL imageUrl = new URL(url);
            String path = imageUrl.getPath();

            if (imageUrl.getProtocol() == null) {
                return false;
            }

            // getPath excludes any query or fragment, so a path '/p/a.png' followed by '?x=1'
            // still counts; the match is case-sensitive, so '.PNG' does not.
            return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif");

        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Shows a non-cancelable dialog after a report is abandoned. The 'gotit' button wipes the
     * report draft and account fields held in Constant, closes the dialog and, 500 ms later,
     * restarts MainActivity in a fresh task. The 'proceed' button only closes the dialog.
     */
    public static void dialogReportCancel(Context context) {

        LayoutInflater li = (getActivity(context)).getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.item_dialog_cancel, null);

        Button gotit = dialogView.findViewById(R.id.gotit);
        Button proceed = dialogView.findViewById(R.id.proceed);

        final AlertDialog alertDialog = DialogUtils.CustomAlertDialog(dialogView, getActivity(context)).create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();

        gotit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing these Constant fields means the next report starts from empty values
                // rather than this draft.
                Constant.reportingReason1 = "";
                Constant.reportingReason2 = "";
                Constant.reportingDetails1 = "";
                Constant.reportingDetails2 = "";
                Constant.reportingImages = "";
                Constant.reportingChats = "";
                Constant.email = "";
                Constant.id = "";
                Constant.username = "";
                alertDialog.cancel();
                alertDialog.dismiss();

                // The Handler is created inside a click handler, so it posts to the main looper;
                // the 500 ms delay lets the dismissal finish before the activity is finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                        // Back cannot return to the report screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity(context).finish();
                        context.startActivity(intent);
                    }
                }, 500L);

            }
        });

        // Closes the dialog and leaves the Constant fields and the current screen as they were.
        proceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the image URL under the DELETE_IMAGE action; the callback is null, so no response is
     * read here.
     */
    public static void deleteImage(Context context,String url){

        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "DELETE_IMAGE", object, null);
    }

    /**
     * Adds one chip for a profile attribute to flowLayout when txt is non-empty. con picks the
     * icon and which of the user's own App values is compared; the last argument to LoadUsesPD
     * tells whether that value equals txt. Keys here are the field names update() posts, such as
     * 'smoking' and 'gym', not the short picker keys. An unknown con adds nothing.
     */
    public static void flowBasLiReg(Context ctx, String con, String txt, FlowLayout flowLayout) {

        if (!txt.isEmpty()) {

            if (con.equals("starsign")) {
                // Example: showing 'Leo' while App's own star sign is also 'Leo' passes true, so
                // LoadUsesPD receives the shared-value flag.
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_starsign, CompareStrings(App.getInstance().getStarsign(),txt));
            }

            if (con.equals("education")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_education, CompareStrings(App.getInstance().getEducation(),txt));
            }

            if (con.equals("commstyle")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_communication, CompareStrings(App.getInstance().getCommStyle(),txt));
            }

            if (con.equals("lovestyle")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_love, CompareStrings(App.getInstance().getRecLove(),txt));
            }

            if (con.equals("dietary")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_pizza, CompareStrings(App.getInstance().getDietary(),txt));
            }

            if (con.equals("gym")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_gym, CompareStrings(App.getInstance().getExercise(),txt));
            }

            if (con.equals("pets")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_pets, CompareStrings(App.getInstance().getPets(),txt));
            }

            if (con.equals("kids")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_children, CompareStrings(App.getInstance().getKids(),txt));
            }

            if (con.equals("height")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_height, CompareStrings(App.getInstance().getHeight(),txt));
            }

            if (con.equals("personality")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_personality, CompareStrings(App.getInstance().getPersonality(),txt));
            }

            if (con.equals("drinking")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_drinking, CompareStrings(App.getInstance().getDrinking(),txt));
            }

            if (con.equals("smoking")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_smoking, CompareStrings(App.getInstance().getSmoking(),txt));
            }
        }
    }

    /**
     * Fills one attribute row: text gets txt, title a fixed English label and img the matching
     * icon. Empty txt or an unknown con leaves the title and icon untouched, and empty txt also
     * leaves text unchanged.
     */
    public static void itemsTags(Context context, String con, String txt, TextView title, TextView text, ImageView img) {
        if (!txt.isEmpty()) {

            text.setText(txt);

            if (con.equals("starsign")) {
                title.setText("Zodiac");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_starsign));
            }

            if (con.equals("education")) {
                title.setText("Education");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_education));
            }

            if (con.equals("commstyle")) {
                title.setText("Communication Style");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_communication));
            }

            if (con.equals("lovestyle")) {
                title.setText("Love Style");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_love));
            }

            if (con.equals("dietary")) {
                title.setText("Dietary Preference");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_pizza));
            }

            if (con.equals("gym")) {
                title.setText("Workout");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_gym));
            }

            if (con.equals("pets")) {
                title.setText("Pets");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_pets));
            }

            if (con.equals("kids")) {
                title.setText("Family Plans");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_children));
            }

            if (con.equals("height")) {
                title.setText("Height");
                // Height is stored as a bare number, so '180' shows as '180cm'.
                text.append("cm");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_height));
            }

            if (con.equals("personality")) {
                title.setText("Personality");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_personality));
            }

            if (con.equals("drinking")) {
                title.setText("Drinking");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_drinking));
            }

            if (con.equals("smoking")) {
                title.setText("Smoking");
                img.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_smoking));
            }
        }
    }

    /**
     * Same chips as flowBasLiReg, but it first reveals the section layout when it is GONE, so a
     * section shows only once it receives a non-empty value.
     */
    public static void flowBasLi(Context ctx, String con, String txt,FlowLayout flowLayout, LinearLayout layout) {

        if (!txt.isEmpty()) {

            // Only GONE is switched; an INVISIBLE layout stays invisible.
            if (layout.getVisibility() == View.GONE){
                layout.setVisibility(View.VISIBLE);
            }

            if (con.equals("starsign")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_starsign, CompareStrings(App.getInstance().getStarsign(),txt));
            }

            if (con.equals("education")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_education, CompareStrings(App.getInstance().getEducation(),txt));
            }

            if (con.equals("commstyle")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_communication, CompareStrings(App.getInstance().getCommStyle(),txt));
            }

            if (con.equals("lovestyle")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_love, CompareStrings(App.getInstance().getRecLove(),txt));
            }

            if (con.equals("dietary")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_pizza, CompareStrings(App.getInstance().getDietary(),txt));
            }

            if (con.equals("gym")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_gym, CompareStrings(App.getInstance().getExercise(),txt));
            }

            if (con.equals("pets")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_pets, CompareStrings(App.getInstance().getPets(),txt));
            }

            if (con.equals("kids")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_children, CompareStrings(App.getInstance().getKids(),txt));
            }

            if (con.equals("height")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_height, CompareStrings(App.getInstance().getHeight(),txt));
            }

            if (con.equals("personality")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_personality, CompareStrings(App.getInstance().getPersonality(),txt));
            }

            if (con.equals("drinking")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_drinking, CompareStrings(App.getInstance().getDrinking(),txt));
            }

            if (con.equals("smoking")) {
                QuickActions.LoadUsesPD(ctx, flowLayout, txt, R.drawable.ic_smoking, CompareStrings(App.getInstance().getSmoking(),txt));
            }
        }
    }

    /**
     * Formats the saved height in the user's chosen unit. With 'height' 170 and 'heightunit'
     * 'ftin': 170 / 2.54 = 66.9, rounded to 67 inches; floor(67 / 12) = 5 feet; 67 - 60 = 7
     * inches, giving '5ft 7in'. An empty height returns '', and a non-numeric one returns ''
     * through the catch.
     */
    public static String heightValue(Context context) {
        SharedPreference pref = new SharedPreference(context);

        try {
            if (!pref.getMyString("height").isEmpty()) {

                int Cm = Integer.parseInt(pref.getMyString("height"));
                // The division is done in double because 2.54 is a double; Math.round returns a
                // long that is widened back to double.
                double Inch = Math.round(Cm / 2.54);
                double f = Math.floor(Inch / 12);
                // The remainder after whole feet is always 0 to 11 inches, since Inch is whole and
                // f is its floor over 12.
                long inch = (long) (Inch - 12 * f);

                // 'cm' and any unrecognized unit both give centimetres; only 'ftin' switches to
                // feet and inches.
                if (pref.getMyString("heightunit").equals("cm")) {

                    return Cm + "cm";

                } else if (pref.getMyString("heightunit").equals("ftin")) {

                    return (int) f + "ft " + inch + "in";

                } else {

                    return Cm + "cm";
                }

            } else {
                return "";
            }
        } catch (NumberFormatException e){
            return "";
        }
    }

    //conversion from Cm to feet and inch
    public static String CmToFtInch(String metric, int Cm) {
        // Same inch math as heightValue: 170 cm gives 5 feet 7 inches, returned as '5' for metric
        // 'feet', '7' for 'inch', and 5'7 joined by an apostrophe for any other metric string.
        double Inch = Math.round(Cm/2.54);
        double ft = Inch/12;

        try {
            double F = Math.floor(ft);
            long I = (long) (Inch - 12 * F);

            // A null metric would throw here, since a switch on a String calls hashCode on it.
            switch (metric) {
                case "feet":

                    return String.valueOf((int) F);

                case "inch":

                    return String.valueOf(I);

                default:

                    return String.valueOf((int) F) + "'" + I;
            }
        } catch (NumberFormatException e) {
            return "5'7";
        }
    }

    /**
     * Converts feet and inches to whole centimetres.
     */
    public static String FtInchToCm(int ft, int in){
        try {

            // Example: 5 ft 7 in is 152.4 + 17.78 = 170.18, returned as '170'.
            int totalCm = (int) Math.round(ft * 30.48 + in * 2.54); // the nearest cm

            return String.valueOf(totalCm);
        }catch (NumberFormatException e) {
            return "173";
        }
    }

    /**
     * Parses the '[a, b, c]' text produced by List.toString back into a list by cutting the first
     * and last characters and splitting on ', '. An empty string gives an empty list, while '[]'
     * gives a list holding one empty string.
     */
    public static List<String> StringToArray(String str){

        List<String> strings = new ArrayList<>();

        if (!str.isEmpty()){

            String input = str.substring(1, str.length() - 1); // Remove the square brackets
            // Items that themselves contain ', ' are split apart; items joined by a bare comma
            // stay together.
            String[] elements = input.split(", ");

            strings = new ArrayList<>(Arrays.asList(elements));

        }
        return strings;
    }

    /**
     * Normalizes a bracketed list to plain 'a, b, c' text: the brackets are cut, each
     * comma-separated item is trimmed and the items are rejoined, so '[a,b , c]' gives 'a, b, c'.
     * Empty input gives ''.
     */
    public static String getListToString(String str) {

        String result = "";

        if (!str.isEmpty()) {

            // Split the string by commas to get individual elements
            String input = str.substring(1, str.length() - 1);
            String[] elements = input.split(",");
            // Trim each element to remove leading and trailing spaces
            for (int i = 0; i < elements.length; i++) {
                elements[i] = elements[i].trim();
            }

            // Join the elements with ", " to get the rearranged string
            result = String.join(", ", elements);

        }

        return result;
    }

    /**
     * Returns the word 'Empty' for an empty string and the string itself otherwise.
     */
    public static String emptyString(String str) {

        String result = str;

        if (str.isEmpty()) {

            result = "Empty";
        }

        return result;
    }

    /**
     * Same normalization as getListToString, applied to App's stored languages, which
     * LifeBasicUpdateEp stores in List.toString form; '[English,French]' gives 'English, French'.
     */
    public static String getLangs(Context context) {

        String result = "";

        String langs = App.getInstance().getLanguages();

        if (!langs.isEmpty()) {

            // Split the string by commas to get individual elements
            String input = langs.substring(1, langs.length() - 1);
            String[] elements = input.split(",");
            // Trim each element to remove leading and trailing spaces
            for (int i = 0; i < elements.length; i++) {
                elements[i] = elements[i].trim();
            }

            // Join the elements with ", " to get the rearranged string
            result = String.join(", ", elements);

        }

        return result;
    }

    /**
     * Reads the 'MyPassions' JSON array that UserPassion saves through SavePassionsArrayList and
     * shows it as 'music, travel'. A missing key reads as '' and returns ''.
     */
    public static String getInterests(Context context) {
        String result = "";

        SharedPreference pref = new SharedPreference(context);

        String str = pref.getMyStringDflt("MyPassions","");

        if (!str.isEmpty()) {

            // Stored as a Gson list of "sp_"-prefixed names (SavePassionsArrayList)
            String[] elements = new Gson().fromJson(str, String[].class);
            // Drop the prefix to show the names
            for (int i = 0; i < elements.length; i++) {
                // The pattern is anchored, so only a leading 'sp_' is removed and a name with
                // 'sp_' in the middle stays intact.
                elements[i] = elements[i].replaceFirst("^sp_", "");
            }

            // Join the elements with ", " to get the rearranged string
            result = String.join(", ", elements);

        }

        return result;
    }

    /**
     * Same parsing as StringToArray, but empty input returns null instead of an empty list, so
     * callers must null-check the result.
     */
    public static ArrayList<String> StringToArrayList(String str) {

        ArrayList<String> strings = null;

        if (!str.isEmpty()) {

            String input = str.substring(1, str.length() - 1); // Remove the square brackets
            String[] elements = input.split(", ");
            strings = new ArrayList<>(Arrays.asList(elements));
        }
        return strings;
    }

    /**
     * Tells whether val is the user's current App value for a picker key; the keys are the short
     * ones the picker screens pass, such as 'smoke' and 'diet'. An unknown key gives false.
     */
    public static boolean LifeBasicSelected(String val, String con) {
        switch (con) {

            case "starsign":

                return App.getInstance().getStarsign().equals(val);

            case "smoke":

                return App.getInstance().getSmoking().equals(val);

            case "exercise":

                return App.getInstance().getExercise().equals(val);

            case "diet":

                return App.getInstance().getDietary().equals(val);

            case "pets":

                return App.getInstance().getPets().equals(val);

            case "drink":

                return App.getInstance().getDrinking().equals(val);

            case "education":

                return App.getInstance().getEducation().equals(val);

            case "comm":

                return App.getInstance().getCommStyle().equals(val);

            case "love":

                return App.getInstance().getRecLove().equals(val);

            case "kids":

                return App.getInstance().getKids().equals(val);

            case "languages":

                // Languages hold several choices, so membership in the parsed list is tested
                // instead of equality.
                return StringToArray(App.getInstance().getLanguages()).contains(val);

            default:

                return false;
        }
    }

    /**
     * Applies a picker choice straight to App and the server when sh is true; sh false does
     * nothing. A single-choice key does nothing when val is already stored. Otherwise it sets App,
     * calls saveData then readData, and posts the value through update() under the server's field
     * name: 'smoke' posts as 'smoking', 'exercise' as 'gym', 'comm' as 'commstyle' and 'love' as
     * 'lovestyle'.
     */
    public static void LifeBasicUpdateEp(Context context, String val, String con, boolean sh) {

        if (sh){

            switch (con) {

                case "starsign":

                    // The equality check skips the save and the network call when the same option
                    // is tapped again.
                    if (!App.getInstance().getStarsign().equals(val)){

                        App.getInstance().setStarsign(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        // Keys that are already server field names, such as 'starsign', 'pets',
                        // 'education' and 'kids', are posted with con as given.
                        update(context,con,val);
                    }

                    break;

                case "smoke":

                    if (!App.getInstance().getSmoking().equals(val)){

                        App.getInstance().setSmoking(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        // The short picker key 'smoke' is translated here to the server field
                        // 'smoking'; other keys are translated the same way in their cases.
                        update(context,"smoking",val);
                    }

                    break;

                case "exercise":

                    if (!App.getInstance().getExercise().equals(val)){

                        App.getInstance().setExercise(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"gym",val);
                    }

                    break;

                case "diet":

                    if (!App.getInstance().getDietary().equals(val)){

                        App.getInstance().setDietary(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"dietary",val);
                    }

                    break;

                case "pets":

                    if (!App.getInstance().getPets().equals(val)){

                        App.getInstance().setPets(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "drink":

                    if (!App.getInstance().getDrinking().equals(val)){

                        App.getInstance().setDrinking(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"drinking",val);
                    }

                    break;

                case "education":

                    if (!App.getInstance().getEducation().equals(val)){

                        App.getInstance().setEducation(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "comm":

                    if (!App.getInstance().getCommStyle().equals(val)){

                        App.getInstance().setCommStyle(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"commstyle",val);
                    }

                    break;

                case "love":

                    if (!App.getInstance().getRecLove().equals(val)){

                        App.getInstance().setRecLove(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"lovestyle",val);
                    }

                    break;

                case "kids":

                    if (!App.getInstance().getKids().equals(val)){

                        App.getInstance().setKids(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "languages":

                    // several choices: a tap adds the language, or drops it when already kept
                    List<String> langs = StringToArray(App.getInstance().getLanguages());
                    // remove returns false when val was absent, and only then is it added.
                    // Example: '[English]' plus a tap on 'French' stores '[English, French]', and
                    // a second tap on 'French' stores '[English]' again.
                    if (!langs.remove(val)) langs.add(val);
                    // An emptied list is stored as '' rather than '[]', so StringToArray later
                    // yields an empty list instead of one blank entry.
                    App.getInstance().setLanguages(langs.isEmpty() ? "" : langs.toString());
                    App.getInstance().saveData();
                    App.getInstance().readData();
                    // Unlike the single-choice keys, languages post the whole stored list text
                    // rather than val.
                    update(context,con,App.getInstance().getLanguages());

                    break;

                case "personality":

                    if (!App.getInstance().getPersonality().equals(val)){

                        App.getInstance().setPersonality(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"personality",val);
                    }

                    break;

                case "social":

                    App.getInstance().getSocialmedia().equals(val);

                    break;

                case "sleep":

                    App.getInstance().getSleepHabits().equals(val);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Same single-choice updates as LifeBasicUpdateEp, but each case also writes the new value
     * into the matching field of the EditProfile screen through EditProfile.ma, so that reference
     * must be set. It has no case for 'languages' or 'personality'.
     */
    public static void LifeBasicUpdate(Context context, String val, String con, boolean sh) {

        if (sh){

            switch (con) {

                case "starsign":

                    if (!App.getInstance().getStarsign().equals(val)){

                        // The on-screen field is updated before App and the server, so the edit
                        // screen reflects the choice immediately.
                        EditProfile.ma.starsign.setText(val);
                        App.getInstance().setStarsign(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "smoke":

                    if (!App.getInstance().getSmoking().equals(val)){

                        EditProfile.ma.smoking.setText(val);
                        App.getInstance().setSmoking(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"smoking",val);
                    }

                    break;

                case "exercise":

                    if (!App.getInstance().getExercise().equals(val)){

                        EditProfile.ma.gym.setText(val);
                        App.getInstance().setExercise(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"gym",val);
                    }

                    break;

                case "diet":

                    if (!App.getInstance().getDietary().equals(val)){

                        EditProfile.ma.dietary.setText(val);
                        App.getInstance().setDietary(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"dietary",val);
                    }

                    break;

                case "pets":

                    if (!App.getInstance().getPets().equals(val)){

                        EditProfile.ma.pets.setText(val);
                        App.getInstance().setPets(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "drink":

                    if (!App.getInstance().getDrinking().equals(val)){

                        EditProfile.ma.drinking.setText(val);
                        App.getInstance().setDrinking(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"drinking",val);
                    }

                    break;

                case "education":

                    if (!App.getInstance().getEducation().equals(val)){

                        EditProfile.ma.education.setText(val);
                        App.getInstance().setEducation(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "comm":

                    if (!App.getInstance().getCommStyle().equals(val)){

                        EditProfile.ma.commStyle.setText(val);
                        App.getInstance().setCommStyle(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"commstyle",val);
                    }

                    break;

                case "love":

                    if (!App.getInstance().getRecLove().equals(val)){

                        EditProfile.ma.lovestyle.setText(val);
                        App.getInstance().setRecLove(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,"lovestyle",val);
                    }

                    break;

                case "kids":

                    if (!App.getInstance().getKids().equals(val)){

                        EditProfile.ma.profile_children.setText(val);
                        App.getInstance().setKids(val);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        update(context,con,val);
                    }

                    break;

                case "social":

                    App.getInstance().getSocialmedia().equals(val);

                    break;

                case "sleep":

                    App.getInstance().getSleepHabits().equals(val);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Counts how many of the six Basic draft fields in Constant are filled, from 0 to 6; it counts
     * filled fields despite the name.
     */
    public static int BasicEmptyCount(){

        int con = 0;

        if (!Constant.starsign.isEmpty()){
            con = con + 1;
        }
        if (!Constant.education.isEmpty()){
            con = con + 1;
        }
        if (!Constant.kids.isEmpty()){
            con = con + 1;
        }
        if (!Constant.vaccinated.isEmpty()){
            con = con + 1;
        }
        if (!Constant.commStyle.isEmpty()){
            con = con + 1;
        }
        if (!Constant.receiveLove.isEmpty()){
            con = con + 1;
        }

        return con;
    }

    /**
     * Counts the filled Lifestyle draft fields in Constant, from 0 to 7: pets, drink, smoke,
     * exercise, diet, social media and sleep.
     */
    public static int LifeEmptyCOunt(){

        int con = 0;

        if (!Constant.pets.isEmpty()){
            con = con + 1;
        }
        if (!Constant.drink.isEmpty()){
            con = con + 1;
        }
        if (!Constant.smoke.isEmpty()){
            con = con + 1;
        }
        if (!Constant.exercise.isEmpty()){
            con = con + 1;
        }
        if (!Constant.dietery.isEmpty()){
            con = con + 1;
        }
        if (!Constant.socialmedia.isEmpty()){
            con = con + 1;
        }
        if (!Constant.sleepinghabits.isEmpty()){
            con = con + 1;
        }

        return con;
    }

    /**
     * True when any of the thirteen Constant draft fields is empty, the same as LifeEmpty() ||
     * BasicEmpty().
     */
    public static boolean LifeBasicEmpty(){
        return Constant.pets.isEmpty() ||
                Constant.drink.isEmpty() ||
                Constant.smoke.isEmpty() ||
                Constant.exercise.isEmpty() ||
                Constant.dietery.isEmpty() ||
                Constant.socialmedia.isEmpty() ||
                Constant.sleepinghabits.isEmpty() ||
                Constant.starsign.isEmpty() ||
                Constant.education.isEmpty() ||
                Constant.kids.isEmpty() ||
                Constant.vaccinated.isEmpty() ||
                Constant.commStyle.isEmpty() ||
                Constant.receiveLove.isEmpty();
    }

    /**
     * True when any of the seven Lifestyle fields counted by LifeEmptyCOunt is empty.
     */
    public static boolean LifeEmpty(){
        return Constant.pets.isEmpty() ||
                Constant.drink.isEmpty() ||
                Constant.smoke.isEmpty() ||
                Constant.exercise.isEmpty() ||
                Constant.dietery.isEmpty() ||
                Constant.socialmedia.isEmpty() ||
                Constant.sleepinghabits.isEmpty();
    }

    /**
     * True when any of the six Basic fields counted by BasicEmptyCount is empty.
     */
    public static boolean BasicEmpty(){
        return Constant.starsign.isEmpty() ||
                Constant.education.isEmpty() ||
                Constant.kids.isEmpty() ||
                Constant.vaccinated.isEmpty() ||
                Constant.commStyle.isEmpty() ||
                Constant.receiveLove.isEmpty();
    }

    /**
     * Ticks checkBox when txt equals the user's stored App value for con. It never unticks, so a
     * reused checkbox keeps an earlier tick unless the caller clears it. This version has no
     * 'vaccine' case.
     */
    public static void LifeBasicsetcheckedEdt(String con, String txt, CheckBox checkBox) {
        switch (con) {

            case "starsign":

                if (App.getInstance().getStarsign().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "smoke":

                if (App.getInstance().getSmoking().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "exercise":

                if (App.getInstance().getExercise().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "diet":

                if (App.getInstance().getDietary().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "pets":

                if (App.getInstance().getPets().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "drink":

                if (App.getInstance().getDrinking().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "education":

                if (App.getInstance().getEducation().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "comm":

                if (App.getInstance().getCommStyle().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "love":

                if (App.getInstance().getRecLove().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "kids":

                if (App.getInstance().getKids().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "social":

                if (App.getInstance().getSocialmedia().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "sleep":

                if (App.getInstance().getSleepHabits().equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * Same ticking rule, but against the draft values in Constant that LifeBasic fills, and this
     * version also handles 'vaccine'.
     */
    public static void LifeBasicsetchecked(String con, String txt, CheckBox checkBox) {
        switch (con) {

            case "starsign":

                if (Constant.starsign.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "smoke":

                if (Constant.smoke.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "exercise":

                if (Constant.exercise.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "diet":

                if (Constant.dietery.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "pets":

                if (Constant.pets.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "drink":

                if (Constant.drink.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            // Vaccination exists only as a Constant draft value, which is why this case appears
            // here and not in the App-based version.
            case "vaccine":

                if (Constant.vaccinated.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "education":

                if (Constant.education.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "comm":

                if (Constant.commStyle.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "love":

                if (Constant.receiveLove.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "kids":

                if (Constant.kids.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "social":

                if (Constant.socialmedia.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

            case "sleep":

                if (Constant.sleepinghabits.equals(txt)) {
                    checkBox.setChecked(true);
                }
                break;

        }
    }

    /**
     * Stores a picker choice into the matching Constant draft field for the short key con; unknown
     * keys change nothing.
     */
    public static void LifeBasic(String txt, String con) {
        // An empty txt clears the draft field, so deselecting an option removes it from the counts
        // and empty checks above.
        if (txt.isEmpty()) {

            switch (con) {
                case "starsign":

                    Constant.starsign = "";

                    break;

                case "smoke":

                    Constant.smoke = "";

                    break;

                case "exercise":

                    Constant.exercise = "";

                    break;

                case "diet":

                    Constant.dietery = "";

                    break;

                case "pets":

                    Constant.pets = "";

                    break;

                case "drink":

                    Constant.drink = "";

                    break;

                case "vaccine":

                    Constant.vaccinated = "";

                    break;

                case "education":

                    Constant.education = "";

                    break;

                case "comm":

                    Constant.commStyle = "";

                    break;

                case "love":

                    Constant.receiveLove = "";

                    break;

                case "kids":

                    Constant.kids = "";

                    break;

                case "social":

                    Constant.socialmedia = "";

                    break;

                case "sleep":

                    Constant.sleepinghabits = "";

                    break;
            }

        } else {

            switch (con) {

                case "starsign":

                    Constant.starsign = txt;

                    break;

                case "smoke":

                    Constant.smoke = txt;

                    break;

                case "exercise":

                    Constant.exercise = txt;

                    break;

                case "diet":

                    Constant.dietery = txt;

                    break;

                case "pets":

                    Constant.pets = txt;

                    break;

                case "drink":

                    Constant.drink = txt;

                    break;

                case "vaccine":

                    Constant.vaccinated = txt;

                    break;

                case "education":

                    Constant.education = txt;

                    break;

                case "comm":

                    Constant.commStyle = txt;

                    break;

                case "love":

                    Constant.receiveLove = txt;

                    break;

                case "kids":

                    Constant.kids = txt;

                    break;

                case "social":

                    Constant.socialmedia = txt;

                    break;

                case "sleep":

                    Constant.sleepinghabits = txt;

                    break;
            }
        }
    }

    /**
     * Slides the view 50 px right and 50 px down over 100 ms.
     */
    public static void moveTextView(TextView view) {
        TranslateAnimation animation = new TranslateAnimation(0, 50, 0, 50);
        animation.setDuration(100);
        // REVERSE with one repeat plays the slide back, so the view returns to its place after 200
        // ms.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * Sways the view sideways through the listed pixel offsets over 1000 ms.
     */
    public static void shakeTvLR(TextView view) {
        ObjectAnimator shakeAnimation = ObjectAnimator.ofFloat(view, "translationX",
                0, -10, 10, -10, 10, -5, 5, 0);

        shakeAnimation.setDuration(1000);
        // CycleInterpolator(2) feeds the offsets a progress value that swings in two sine cycles,
        // so the motion oscillates instead of running once through the list.
        shakeAnimation.setInterpolator(new CycleInterpolator(2));
        shakeAnimation.start();
    }


    /**
     * Moves the view along both axes with identical offsets and timing for 500 ms, so it jitters
     * diagonally.
     */
    public static void shakeTextView(TextView view) {

        ObjectAnimator shakeAnimationX = ObjectAnimator.ofFloat(view, "translationX", 0, 10, -10, 10, -10, 5, -5, 0);
        ObjectAnimator shakeAnimationY = ObjectAnimator.ofFloat(view, "translationY", 0, 10, -10, 10, -10, 5, -5, 0);

        shakeAnimationX.setDuration(500);
        shakeAnimationY.setDuration(500);

        shakeAnimationX.setInterpolator(new CycleInterpolator(5));
        shakeAnimationY.setInterpolator(new CycleInterpolator(5));

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts both animators at once; they share duration and interpolator, so the
        // X and Y motion stay in step.
        animatorSet.playTogether(shakeAnimationX, shakeAnimationY);

        animatorSet.start();
    }

    /**
     * Attaches a watcher that tints img red on any text change.
     */
    public static void TextWatcherHeight(EditText editText, ImageView img) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter is applied on every edit and nothing here clears it, so the tint
                // stays even if the text is put back.
                img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.red),
                        PorterDuff.Mode.MULTIPLY);
            }
        });
    }

    /**
     * Reports whether one profile section counts as complete, using the same groups and tests as
     * getProfilePerc and getLifestyle. 'images' needs the first three images, 'basic' five
     * attributes and 'lifestyle' six. Unknown keys give false.
     */
    public static boolean getProfilePercEach(String con) {

        switch (con) {

            case "images":

                if (!App.getInstance().getImage1().isEmpty()){

                    if (!App.getInstance().getImage2().isEmpty()){

                        if (!App.getInstance().getImage3().isEmpty()){
                            return true;
                        }
                    }
                }

                break;

            case "bio":

                if (!App.getInstance().getBio().isEmpty()){

                    return true;
                }

                break;

            case "passions":

                // Passions are only null-checked, so an empty string still counts as set.
                if (App.getInstance().getPassions() != null){

                    return true;
                }

                break;

            case "goals":

                if (!App.getInstance().getLookingfor().isEmpty()){

                    return true;
                }

                break;

            case "mood":

                if (!App.getInstance().getMood().isEmpty()){

                    return true;
                }

                break;

            case "job":

                if (!App.getInstance().getJob().isEmpty()){

                    return true;
                }

                break;

            case "basic":

                if (!App.getInstance().getStarsign().isEmpty()){

                    if (!App.getInstance().getEducation().isEmpty()){

                        if (!App.getInstance().getCommStyle().isEmpty()){

                            if (!App.getInstance().getRecLove().isEmpty()){

                                if (!App.getInstance().getKids().isEmpty()){
                                    return true;
                                }
                            }
                        }
                    }
                }

                break;

            case "lifestyle":

                if (!App.getInstance().getPersonality().isEmpty()){

                    if (!App.getInstance().getDietary().isEmpty()){

                        if (!App.getInstance().getSmoking().isEmpty()){

                            if (!App.getInstance().getDrinking().isEmpty()){

                                if (!App.getInstance().getExercise().isEmpty()){

                                    if (!App.getInstance().getPets().isEmpty()){
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }

                break;
        }
        return false;
    }

    /**
     * Scores profile completeness out of 100. It gives 30 for three images, 20 for the bio, 5 for
     * passions, 10 for goals, 5 for mood and 10 for the job. getLifestyle adds up to 20 more. Each
     * section scores all or nothing, so a profile with only a bio and two images scores 20.
     */
    public static int getProfilePerc(){

        int prgs = 0;

        if (!App.getInstance().getImage1().isEmpty()){

            if (!App.getInstance().getImage2().isEmpty()){

                if (!App.getInstance().getImage3().isEmpty()){

                    // The 30 points need all three of the first images; two images earn nothing.
                    prgs = prgs + 30;
                }
            }
        }

        if (!App.getInstance().getBio().isEmpty()){

            prgs = prgs + 20;
        }

        if (App.getInstance().getPassions() != null){

            prgs = prgs + 5;
        }

        if (!App.getInstance().getLookingfor().isEmpty()){

            prgs = prgs + 10;
        }

        if (!App.getInstance().getMood().isEmpty()){

            prgs = prgs + 5;
        }

        if (!App.getInstance().getJob().isEmpty()){

            prgs = prgs + 10;
        }

        //lifestyle
        prgs = prgs + getLifestyle();

        return prgs;
    }

    /**
     * Adds 10 when all five Basic fields are set (star sign, education, communication style, love
     * style, kids). It adds another 10 when all six Lifestyle fields are set, so it returns 0, 10
     * or 20.
     */
    public static int getLifestyle(){

        int prg = 0;

        if (!App.getInstance().getStarsign().isEmpty()){

            if (!App.getInstance().getEducation().isEmpty()){

                if (!App.getInstance().getCommStyle().isEmpty()){

                    if (!App.getInstance().getRecLove().isEmpty()){

                        if (!App.getInstance().getKids().isEmpty()){
                            prg = prg + 10;
                        }
                    }
                }
            }
        }

        if (!App.getInstance().getPersonality().isEmpty()){

            if (!App.getInstance().getDietary().isEmpty()){

                if (!App.getInstance().getSmoking().isEmpty()){

                    if (!App.getInstance().getDrinking().isEmpty()){

                        if (!App.getInstance().getExercise().isEmpty()){

                            if (!App.getInstance().getPets().isEmpty()){
                                prg = prg + 10;
                            }
                        }
                    }
                }
            }
        }

        return prg;
    }

    /**
     * Picks a placeholder resource by the user's gender: a drawable for 'male' or 'female', and
     * R.color.white for any other value.
     */
    public static int imgPH() {

        int drawableResourceId = R.color.white;

        String gender = App.getInstance().getGender();

        if (gender.equals("male")) {

            drawableResourceId = R.drawable.male_icon;
        }

        if (gender.equals("female")) {

            drawableResourceId = R.drawable.female_icon;
        }

        return drawableResourceId;
    }

    /**
     * Maps a relationship-goal label to one emoji built from a code point. Null, empty or unknown
     * labels give ''. Labels must match exactly, including case and hyphens.
     */
    public static String lookingFor(String str){

        if (str == null){

            return "";

        } else if (str.isEmpty()) {

            return "";

        } else if (str.equals("Long-term partner")) {

            // getEmojiByUnicode turns the code point into a string, which may be two chars long.
            String unicodeString = getEmojiByUnicode(0x1F498);

            return unicodeString;

        } else if (str.equals("Long-term, open to short")) {

            String unicodeString = getEmojiByUnicode(0x1F60D);

            return unicodeString;

        } else if (str.equals("Short-term, open to long")) {

            String unicodeString = getEmojiByUnicode(0x1F942);

            return unicodeString;

        } else if (str.equals("Short-term fun")) {

            String unicodeString = getEmojiByUnicode(0x1F389);

            return unicodeString;

        } else if (str.equals("New friends")) {

            String unicodeString = getEmojiByUnicode(0x1F44B);

            return unicodeString;

        } else if (str.equals("Still figuring it out")) {

            String unicodeString = getEmojiByUnicode(0x1F914);

            return unicodeString;

        } else {
            return "";
        }
    }

    /**
     * Pulses the image up to 1.2 times its size and back with a fast-out, slow-in curve.
     */
    public static void setPulseAnimationMatched(ImageView imageView) {
        // Define the animation properties for scaling up and down
        PropertyValuesHolder scaleUp = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleUpY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);

        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleUp, scaleUpY);
        // Repeat count 4 with REVERSE plays five passes, up, down, up, down, up, so the view
        // finishes at 1.2x scale.
        scaleUpAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // Set up repetition to create the pulse effect
        scaleUpAnimator.setRepeatCount(4);
        scaleUpAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Reverse the animation to create the pulse effect

        // Start the animation
        scaleUpAnimator.start();

        scaleUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Same label-to-emoji lookup for mood labels; null, empty or unknown labels give ''.
     */
    public static String moods(String str){

        if (str == null){

            return "";

        } else if (str.isEmpty()) {

            return "";

        }else if (str.equals("Craving coffee")){

            String unicodeString = getEmojiByUnicode(0x2615);

            return unicodeString;

        }else if (str.equals("Feeling flirty")) {

            String unicodeString = getEmojiByUnicode(0x1F609);

            return unicodeString;

        } else if (str.equals("Looking for love")) {

            String unicodeString = getEmojiByUnicode(0x1F60D);

            return unicodeString;

        } else if (str.equals("Thinking long-term")) {

            String unicodeString = getEmojiByUnicode(0x2764);

            return unicodeString;

        } else if (str.equals("Make me laugh")) {

            String unicodeString = getEmojiByUnicode(0x1F602);

            return unicodeString;

        } else if (str.equals("Ready to eat")) {

            String unicodeString = getEmojiByUnicode(0x1F37D);

            return unicodeString;

        } else if (str.equals("Seeking positive vibes")) {

            String unicodeString = getEmojiByUnicode(0x2728);

            return unicodeString;

        } else if (str.equals("Message me")) {

            String unicodeString = getEmojiByUnicode(0x1F44B);

            return unicodeString;

        }else if (str.equals("Let's grab a drink")){
            String unicodeString = getEmojiByUnicode(0x1F942);

            return unicodeString;

        } else if (str.equals("Ask me anything")) {

            String unicodeString = getEmojiByUnicode(0x2753);

            return unicodeString;

        } else {
            return "";
        }
    }

    /**
     * Removes every character that is not a letter, mark, digit, punctuation, separator, format
     * character, surrogate or whitespace. That strips emoji and other symbol characters such as
     * '+' or '$', so 'a+b' becomes 'ab'.
     */
    public static String emojiSub(String str) {

        try {
            // Java regex matches whole code points, so an emoji outside the basic plane is one
            // symbol and is removed whole, not left as half a surrogate pair.
            String regex = "[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]";

            // Using String.replaceAll method
            String resultString = str.replaceAll(regex, "");

            return resultString;
        } catch (Exception ignored) {

            return str;
        }
    }

    /**
     * Character.toChars returns two chars, a surrogate pair, for code points above 0xFFFF, so the
     * returned string may have length 2.
     */
    public static String getEmojiByUnicode(int unicode){

        return new String(Character.toChars(unicode));

    }

    /**
     * Encodes a bitmap as Base64 text of a JPEG.
     */
    public static String bitmapToBase64(Activity activity, Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 70 trades some image detail for a smaller payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks in long output, unlike the NO_WRAP encoding used by
        // getPassword.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Stamps the current time as 'yyyyMMddHHmmss' in the device's time zone. currentTime() fixes
     * the zone to Africa/Nairobi instead, so the two can differ by hours for the same instant.
     */
    public static String getTimestamp(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        String timestamp = sdf.format(new Date());

        return timestamp;
    }

    /**
     * Rewrites a local number to a form that starts with '254'; an empty input returns ''.
     */
    public static String sanitizePhoneNumber(String phoneNum) {

        if (phoneNum.equals("")) {

            return "";
        }

        // A number shorter than 11 characters that starts with '0' has that 0 replaced by '254'. A
        // 13-character number starting with '+' loses the '+', and anything else comes back as
        // given.
        if (phoneNum.length() < 11 & phoneNum.startsWith("0")) {

            return phoneNum.replaceFirst("^0", "254");

        } else if (phoneNum.length() == 13 && phoneNum.startsWith("+")) {

            return phoneNum.replaceFirst("^\\+", "");

        } else {

            return phoneNum;
        }
    }

    /**
     * Joins the three values and Base64-encodes their bytes, so the same inputs always give the
     * same string.
     */
    public static String getPassword(String fbid,String mail,String lg) {

        String concatenatedValues = fbid + mail + lg;

        // NO_WRAP keeps the result on one line; getBytes uses the platform's default charset.
        String base64Password = Base64.encodeToString(concatenatedValues.getBytes(), Base64.NO_WRAP);

        return base64Password;
    }

    /**
     * A wider version of sanitizePhoneNumber whose branches are tried in order, so a short number
     * starting with '0' is handled before the later cases. A 12-character number starting with '2'
     * comes back unchanged.
     */
    public static String sanitizePhone(String phoneNum) {

        String result = "";

        if (phoneNum.equals("")) {

            result = "";

        } else if (phoneNum.length() < 11 & phoneNum.startsWith("0")) {

            result = phoneNum.replaceFirst("^0", "254");

        } else if (phoneNum.length() < 10 & phoneNum.startsWith("7")) {

            // A number under 10 characters that starts with '7' gets '254' in front; the '^'
            // pattern matches the empty start, so nothing is removed.
            result = phoneNum.replaceFirst("^", "254");

        } else if (phoneNum.length() == 13 && phoneNum.startsWith("+")) {

            result = phoneNum.replaceFirst("^\\+", "");

        } else if (phoneNum.length() == 13 && phoneNum.startsWith("2")) {

            // A 13-character number beginning '2540' drops that 0 after '254'. The 14-character
            // '+2540' form below drops both the '+' and the 0, and a 10-character number starting
            // with '1' gets a leading '0'.
            result = phoneNum.replaceFirst("^2540", "254");

        } else if (phoneNum.length() == 14 && phoneNum.startsWith("+")) {

            result = phoneNum.replaceFirst("^\\+2540", "254");

        } else if (phoneNum.length() == 12 && phoneNum.startsWith("2")) {

            result = phoneNum.replaceFirst("2", "2");

        } else if (phoneNum.length() == 10 && phoneNum.startsWith("1")) {

            result = phoneNum.replaceFirst("^", "0");

        } else {
            result = phoneNum;
        }

        return result;
    }

    /**
     * Returns the gender to show by default: the saved preference when set, otherwise the opposite
     * of the user's gender, with 'female' for any other value.
     */
    public static String dfltGender() {

        if (App.getInstance().getGenderPrefs().isEmpty()) {

            if (App.getInstance().getGender().equals("male")){
                return "female";
            }else if (App.getInstance().getGender().equals("female")){
                return "male";
            }else {
                return "female";
            }

        }else {
            return App.getInstance().getGenderPrefs();
        }
    }

    /**
     * Prefers the mobile network's country code and falls back to the device locale when the
     * lookup throws or returns null or empty.
     */
    public static String getCountryCodeLib(Context context) {
        String countryCode;

        try {
            // Try to get the country code from TelephonyManager
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();
        } catch (Exception e) {
            // If any exception occurs, fallback to default locale
            countryCode = Locale.getDefault().getCountry();
        }

        // If countryCode is still null or empty, use the default locale
        if (countryCode == null || countryCode.equals("")) {
            countryCode = Locale.getDefault().getCountry();
        }

        // Upper-casing makes the result comparable with the upper-case codes in dfltCtries,
        // amountCC and currency; a locale without a region still yields ''.
        return countryCode.toUpperCase();
    }

    /**
     * True when the country code is one of the five listed: UG, TZ, ZM, GH or RW.
     */
    public static boolean dfltCtries(){

        String cc = getCountryCodeLib(App.getInstance());

        return cc.equals("UG") ||
                cc.equals("TZ") ||
                cc.equals("ZM") ||
                cc.equals("GH") ||
                cc.equals("RW");
    }

    /**
     * Gives am as a whole percentage of pm, truncated toward zero: am 30 and pm 120 give 25, and
     * am 1 and pm 3 give 33.
     */
    public static int saveAmt(int am, int pm){

        // Float division keeps the fraction until the multiply; plain int division would give 0
        // whenever am is below pm.
        return (int) ((Float.parseFloat(String.valueOf(am)) / Float.parseFloat(String.valueOf(pm))) * 100);
    }

    /**
     * Scales an amount by a per-country factor chosen through getCountryCodeLib, truncating any
     * fraction. For am 100, UG gives 4000, GH gives 12 and an unlisted country gives 1, since 100
     * / 80 is 1 in integer division.
     */
    public static int amountCC(int am){

        int amt = am;

        switch (getCountryCodeLib(App.getInstance())) {

            case "KE":

                amt = am;

                break;

            case "UG":

                amt = am * 40;

                break;

            case "GH":

                // The product is truncated by the int cast, so am 5 gives (int) 0.6 = 0, which the
                // check below raises to 1.
                amt = (int) (am * 0.12);

                break;

            case "TZ":

                amt = am * 30;

                break;

            case "RW":

                amt = am * 10;

                break;

            case "ZM":

                amt = (int) (am * 0.18);

                break;

            default:

                // Unlisted countries divide with integer division, so any am below 80 yields 0
                // before the floor check.
                amt = am / 80;
        }

        // A result of 0 is returned as 1, so the returned amount is at least 1 when the input was
        // positive.
        if (amt == 0){
            return 1;

        }else {
            return amt;
        }

    }

    /**
     * Checks the GPS provider and shows a prompt when it is off.
     */
    public static void locationEnabled(Context context){

        boolean isGPSEnabled = false;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {

            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        }catch (Exception e) {

            e.printStackTrace();
        }

        // If isProviderEnabled throws, isGPSEnabled stays false and the prompt is shown. The
        // prompt cannot be dismissed by Back; Enable opens the system location settings and Cancel
        // just closes it.
        if (!isGPSEnabled) {

            new AlertDialog.Builder(context)
                    .setTitle("Enable GPS Service")
                    .setMessage("We need your GPS location to show Near Places around you.")
                    .setCancelable(false)
                    .setPositiveButton("Enable", (d, w) -> context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Gives the currency label for the country from getCountryCodeLib: the six listed countries
     * get their own label and all others '$'. It pairs with amountCC, which scales prices for the
     * same country codes.
     */
    public static String currency(Context context){

        String res = "$";

        switch (getCountryCodeLib(context)) {

            case "KE":

                res = "Ksh.";

                break;

            case "UG":

                res = "UGX";

                break;

            case "TZ":

                res = "TZS";

                break;

            case "RW":

                res = "RWF";

                break;

            case "GH":

                res = "GHS";

                break;

            case "ZM":

                res = "ZMW";

                break;

            default:

                res = "$";

                break;
        }

        return res;
    }

    /**
     * Converts dp to px with the system resources' density, independent of any context, and
     * truncates; 16 dp at density 2.75 gives 44 px. convertDpToPixel does the same through a
     * context's metrics.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Reads the default display's size in pixels through Display.getMetrics; any exception gives
     * Point(0, 0).
     */
    public static Point getDisplaySize(WindowManager windowManager) {
        try {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // The metrics describe the area available to the app, which can be smaller than the
            // physical panel.
            display.getMetrics(metrics);
            return new Point(metrics.widthPixels, metrics.heightPixels);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Point(0, 0);
        }
    }

    /**
     * Keeps the button enabled only while the text holds at least lmt characters, so with lmt 3,
     * 'ab' disables it and 'abc' enables it. The button is left as it is until the first edit.
     */
    public static void TextWatcherBtnLmt(EditText editText, Button sendButton, int lmt){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so its result can be one edit
                // behind; the later callbacks overwrite it.
                if (s.length() < lmt) {
                    sendButton.setEnabled(false);
                    // Text is shorter than the limit, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text reaches the limit, enable the button
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method will be called when the text in EditText changes
                if (s.length() < lmt) {
                    sendButton.setEnabled(false);
                    // Text is shorter than the limit, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text reaches the limit, enable the button
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This method will be called after the text in EditText changes
                if (s.length() < lmt) {
                    // afterTextChanged runs last with the final text, so its result is the state
                    // that remains.
                    sendButton.setEnabled(false);
                    // Text is shorter than the limit, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text reaches the limit, enable the button
                }
            }
        });
    }

    /**
     * Builds a '<font color=...>' fragment around text; the color goes in unquoted, for example
     * '#FF0000'.
     */
    public static String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Turns a past time in epoch milliseconds into English relative text. Thresholds are in
     * seconds: under 60 gives a seconds count, under 120 'A minute ago', under 2700 a minutes
     * count, under 5400 'An hour ago'. Under one day gives an hours count, under two days
     * 'Yesterday', under 30 days a days count, under 360 days a months count, and anything older a
     * years count.
     */
    public static String getDisplayableTime(long delta) {
        // For example, a time 3 hours back is 10800 seconds, which falls under one day and gives
        // '3 hours ago'.
        Long diff = System.currentTimeMillis() - delta;


        if (System.currentTimeMillis() > delta) {

            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Months use 31-day blocks while the month threshold is 30 days, so 45 days gives
            // months 1 and 'One month ago', and 100 days gives '3 months ago'.
            long months = days / 31;
            long years = days / 365;

            if (seconds < 0) {
                return "not yet";
            }

            if (seconds < 60) {
                if (seconds == 1) {
                    return "one second ago";
                } else {
                    return seconds + " seconds ago";
                }
            }

            if (seconds < 120) {
                return "A minute ago";
            }

            // 2700 seconds is 45 minutes, so 50 minutes already reads 'An hour ago'.
            if (seconds < 2700) {
                return minutes + " minutes ago";
            }

            if (seconds < 5400) {
                return "An hour ago";
            }

            if (seconds < 86400) {
                return hours + " hours ago";
            }

            if (seconds < 172800) {
                return "Yesterday";
            }

            // 2592000 seconds is 30 days and the next threshold, 31104000, is 360 days.
            if (seconds < 2592000) {
                return days + " days ago";
            }

            if (seconds < 31104000) {
                if (months <= 1) {
                    return "One month ago";
                } else {
                    return months + " months ago";
                }
            }

            if (years <= 1) {
                return "One year ago";
            }

            return years + " years ago";
        }

        // A time that is not in the past returns null, so callers that format the result must
        // allow for it.
        return null;
    }

    /**
     * Masks characters of a name at positions chosen by its length, writing 'X' first and then
     * '*'. 'Al' becomes 'AX', 'Hello' becomes 'HXl*o' and 'Abcdefgh' becomes 'AXcd*fgh'; names of
     * 0 or 1 characters come back unchanged.
     */
    public static String getHideName(String str){

        StringBuilder string = new StringBuilder(str);

        try {

            Integer[] i;

            // Each length band picks positions that exist in names of that length, so setCharAt
            // stays in range.
            if (str.length() == 0 || str.length() == 1){

                i = new Integer[]{};
            }else if (str.length() == 2 || str.length() == 3){

                i = new Integer[]{1};

            }else if (str.length() == 4 || str.length() == 5){

                i = new Integer[]{1,3};
            }else {

                i = new Integer[]{1,4};
            }

            // X flips after each position, so the first masked character is 'X' and the second
            // '*'.
            boolean X = false;

            for(int a : i){

                if (X) {

                    string.setCharAt(a, '*');

                    X = false;
                }else {

                    string.setCharAt(a, 'X');

                    X = true;
                }
            }

        }catch (Exception ignored){

        }

        return string.toString();
    }

    /**
     * Shows a long, full-width toast at the top using the green layout, with subject and message.
     * It returns early when App has no instance yet.
     */
    public static void greenToast(String subject, String message){
        if (App.getInstance() == null) return;
        Toast toast = new Toast(App.getInstance());

        toast.setDuration(LENGTH_LONG);
        toast.setMargin(0, 0);
        toast.setView(greenView(toast, subject, message));
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * Inflates the green layout with no parent, fills both text views, sets the view on the toast
     * and shows it; the caller's setView receives the same view again.
     */
    private static View greenView(Toast toast, String subject, String message){
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.top_notification_green, null);

        TextView subjectView = view.findViewById(R.id.subject);
        TextView messageView = view.findViewById(R.id.message);

        subjectView.setText(subject);
        messageView.setText(message);

        toast.setView(view);
        toast.show();
        return view;
    }

    /**
     * Same as greenToast with the top_notification layout.
     */
    public static void darkToast(String subject, String message){
        if (App.getInstance() == null) return;
        Toast toast = new Toast(App.getInstance());

        toast.setDuration(LENGTH_LONG);
        toast.setMargin(0, 0);
        toast.setView(darkView(toast, subject, message));
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private static View darkView(Toast toast, String subject, String message){
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.top_notification, null);

        TextView subjectView = view.findViewById(R.id.subject);
        TextView messageView = view.findViewById(R.id.message);

        // An empty subject hides its row, so a message-only toast has no blank title line.
        if (subject.isEmpty()){

            subjectView.setVisibility(View.GONE);
        }

        subjectView.setText(subject);
        messageView.setText(message);

        toast.setView(view);
        toast.show();
        return view;
    }

    /**
     * Returns the whole hours elapsed since a 'yyyyMMddHHmmss' stamp.
     */
    public static int RecentlyActive(String date){

        long milli = getMilliFromDate(date);

        long different = System.currentTimeMillis() - milli;

        // TimeUnit truncates, so 119 minutes gives 1. A stamp that fails to parse counts as the
        // current time and gives 0.
        long hours = TimeUnit.MILLISECONDS.toHours(different);

        return (int)hours;
    }

    /**
     * Parses a 'yyyyMMddHHmmss' stamp into epoch milliseconds.
     */
    public static long getMilliFromDate(String date) {
        Date date1 = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // The zone is fixed to Africa/Nairobi, matching currentTime(), so stamps made there
            // convert to the same instant on any device.
            formatter.setTimeZone(TimeZone.getTimeZone("Africa/Nairobi"));
            date1 = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse error date1 keeps its initial value, the current time.
        return date1.getTime();
    }

    /**
     * Shows a custom toast with an image resource; context must be an Activity because notiViewer
     * is handed a cast of it.
     */
    public static void notiToaster(Context context, String msg, int length, int gravity, int drawable){

        if (context == null) return;
        Toast toast = new Toast(context);

        toast.setDuration(length);
        toast.setMargin(0, 0);
        // notiViewer also shows the toast, so the view is on screen as soon as this call returns.
        toast.setView(notiViewer((Activity)context, toast, msg, drawable));

        switch (gravity) {
            case GRAVITY_TOP:
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                break;

            case GRAVITY_CENTER:
                // GRAVITY_CENTER passes only FILL_HORIZONTAL, with no vertical flag.
                toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                break;

            case GRAVITY_BOTTOM:
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                break;
            default:
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Turns a country code into a name: 'GBL' maps to 'Global', and other codes become the
     * country's name in the device language.
     */
    public static String getCountryNames(String code) {
        if (code.equals("GBL")){
            return "Global";
        }else {
            String val = "";
            try {
                Locale locale = new Locale("", code);
                // The name follows the current default locale, so 'KE' gives 'Kenya' in English
                // and a different spelling in other languages.
                val = locale.getDisplayCountry();
            } catch (Exception e){
                // do nothing
            }
            return val;
        }
    }

    /**
     * Returns the display name of the country from getCountryCodeLib, in the device language, or
     * '' if the lookup throws.
     */
    public static String getCountryName() {
        String val = "";
        try {
            String cc = getCountryCodeLib(App.getInstance());
            Locale locale = new Locale("", cc);
            val = locale.getDisplayCountry();
        } catch (Exception e){
            // do nothing
        }
        return val;
    }

    /**
     * Reverses getCountryNames by mapping every ISO country's display name to its code and looking
     * up the given name. 'Global' returns 'GBL'.
     */
    public static String getCountryCode(String country) {

        if (country.equals("Global")){
            return "GBL";
        }else {
            String[] isoCountryCodes = Locale.getISOCountries();
            Map<String, String> countryMap = new HashMap<>();
            for (String isoCountryCode : isoCountryCodes) {
                Locale locale = new Locale("", isoCountryCode);
                String countryName = locale.getDisplayCountry();
                // Names are keyed in the current device language, so only names produced in that
                // same language are found.
                countryMap.put(countryName, isoCountryCode);
            }

            // An unknown name returns null.
            return countryMap.get(country);
        }
    }

    /**
     * Returns dflt when val is empty and val otherwise; val must not be null.
     */
    public static String stringDflt(String val, String dflt){
        if (val.isEmpty()){
            return dflt;
        } else {
            return val;
        }
    }

    /**
     * Builds the image toast view: the fixed icon is hidden and the second image is shown and
     * loaded with Picasso from the drawable resource id. It then fills the text and shows the
     * toast.
     */
    private static View notiViewer(Context context,Toast toast, String msg, int drawable){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_in_app, null);

        ImageView notificationImage = view.findViewById(R.id.notification_image);
        ImageView notificationImages = view.findViewById(R.id.notification_imagee);
        TextView notificationText = view.findViewById(R.id.notification_text);

        // Both image slots exist in notification_in_app; this view uses the second and normalView
        // the first.
        notificationImage.setVisibility(View.GONE);
        notificationImages.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(drawable)
                .into(notificationImages);

        notificationText.setText(msg);

        toast.setView(view);
        toast.show();
        return view;
    }

    /**
     * Sends the user back to the splash screen when 'password' or 'email' is missing from
     * preferences, clearing all preferences first.
     */
    public static void LoggedIn(Context context){

        SharedPreference pref = new SharedPreference(context);

        if (pref.getMyString("password").isEmpty() ||
                pref.getMyString("email").isEmpty()){

            pref.clearData();

            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack before the current activity is
            // finished, so Back cannot reach a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            getActivity(context).finish();

        }
    }

    /**
     * Posts a match update: this account's key from MyAccEmail goes as 'fb_id', the other user as
     * 'user1' and reson as 'type'.
     */
    public static void UpdateMatches(Context context, String reson, String userID) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("fb_id", email);
            object.put("user1", userID);
            object.put("type", reson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "updateMatches", object, null);
    }

    /**
     * Sends a text message through the 'sendMessage' action.
     */
    public static void SendChat(Context context, String her_id, String msg) {

        JSONObject object = new JSONObject();
        try {
            object.put("content", msg);
            object.put("kind", "text");
            object.put("receiver", her_id);
            object.put("sender", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "sendMessage", object, response -> {

            try {
                JSONObject obj = new JSONObject(response);
                String success = obj.getString("success");


                // success is compared as the string 'true'; any other value, such as 'false',
                // changes nothing. When it matches, a toast appears and Constant.reloadChats is
                // raised.
                if (success.equals("true")) {

                    Toasty.success(context, "Message Sent").show();
                    Constant.reloadChats = true;

                }

            } catch (JSONException e) {
                // A response that is not JSON or lacks 'success' is rethrown as a RuntimeException
                // from the callback.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Deletes a conversation with herid on the server, identified by both user ids.
     */
    public static void removeChat(Context context, String herid) {

        JSONObject object = new JSONObject();
        try {
            object.put("herid", herid);
            object.put("myid", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "removeChat", object, null);
    }

    /**
     * Deletes messages in a conversation; fromMe and all are passed through as given for the
     * server to interpret.
     */
    public static void removeMsg(Context context, String herid, String fromMe, String all) {

        JSONObject object = new JSONObject();
        try {
            object.put("fromme", fromMe);
            object.put("herid", herid);
            object.put("myid", App.getInstance().getId());
            object.put("all", all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "removeMsg", object, null);
    }

    /**
     * Sends a chat message to receiverID and updates local state around it.
     */
    public static void sendChat(Context context, String msg, String receiverID, String email_, String photo, String username) {

        // Strips lines that hold only spaces or tabs, so 'hi', an empty line and a line of two
        // spaces followed by 'there' leaves just 'hi' and 'there' on two lines. The emptiness
        // check below runs on this stripped text.
        String Msg = msg.replaceAll("(?m)^[ \t]*\r?\n", "");

        if (!Msg.isEmpty()) {

            // The local Message record supplies the fields posted below; its date comes from
            // currentTime().
            Message chat = new Message("",
                    "text",
                    Msg,
                    App.getInstance().getId(),
                    "0",
                    "0",
                    receiverID,
                    Library.currentTime(),
                    false);

            // Raising reloadMatches before the match update lets the match list pick up this
            // conversation.
            Constant.reloadMatches = true;

            // The match update is keyed by the other user's email_, while the message itself goes
            // to receiverID.
            UpdateMatches(context, "chat", email_);

            // The chat list update is best effort: if ChatsListFragment.ma is unavailable or
            // throws, the exception is swallowed and the message is still posted.
            try {
                SChatsModel singleHotModel = new SChatsModel();
                singleHotModel.setEmail(email_);
                singleHotModel.setId(receiverID);
                singleHotModel.setPhoto(photo);
                singleHotModel.setUsername(username);
                singleHotModel.setMsg(Msg);
                singleHotModel.setSeen(true);
                singleHotModel.setType("text");
                singleHotModel.setLastsender(App.getInstance().getId());
                // The row is found by email, and NewChat receives that position together with the
                // new summary model.
                int pos = ChatsListFragment.ma.findPositionByEmail(email_);
                ChatsListFragment.ma.NewChat(pos, Msg, singleHotModel, false);
            } catch (Exception e) {
                //do nothing
            }

            // Besides the message fields, the request carries this user's first image, username
            // and email, with archivechat false.
            JSONObject object = new JSONObject();
            try {
                object.put("content", chat.content);
                object.put("date", String.valueOf(chat.date));
                object.put("kind", chat.kind);
                object.put("receiver", chat.receiver);
                object.put("sender", chat.sender);
                // These profile fields come from App at send time, so a profile change is
                // reflected in the next message.
                object.put("image1", App.getInstance().getImage1());
                object.put("username", App.getInstance().getUsername());
                object.put("email", App.getInstance().getEmail());
                object.put("archivechat", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "sendMessage", object, null);
        }
    }

    /**
     * Posts a swipe on another user. When the response says 'matched' is 'true', it shows
     * DialogMatched over the activity's content and adds a Like for that user to
     * ChatsListFragment.ma.
     */
    public static void SetSwipes(Context context, String username, String userImage, String status, String email2, String Id2) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("fb_id", email);
            object.put("type", status);
            object.put("user2", email2);
            object.put("user2ID", Id2);
            object.put("MyId", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "SET_SWIPES_URL", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);

                // A response without 'matched' is treated as no match; a response that is not JSON
                // throws from the callback.
                if (object1.has("matched")) {

                    String matched = object1.getString("matched");

                    if (matched.equals("true")) {
                        // The match branch casts context to AppCompatActivity, so the caller must
                        // pass one.
                        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("username", username);
                        bundle.putSerializable("userimage", userImage);
                        bundle.putSerializable("userid", Id2);
                        bundle.putSerializable("useremail", email2);
                        DialogMatched dialogMatched = new DialogMatched();
                        dialogMatched.setArguments(bundle);
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, dialogMatched).addToBackStack(null).commit();
                        // The match record is built from the same values passed to the dialog, so
                        // the chat list and the dialog show the same user.
                        Like MatchData = new Like(
                                Id2,
                                username,
                                userImage,
                                false,
                                email2);

                        ChatsListFragment.ma.addNewMatch(MatchData);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Returns Constant.Boost_Time minus the swipe hours times 1000, or -1 on
     * NumberFormatException.
     */
    public static long timeLeft(){

        long result;

        try {

            int swpHrs = App.getInstance().getSwipeHrs();

            long H = Constant.Boost_Time;

            // swpHrs * 1000 is computed in int before the conversion to long.
            long S = Long.parseLong(String.valueOf(swpHrs * 1000));

            result = H - S;

        } catch (NumberFormatException e) {

            result = - 1;
        }

        return result;
    }

    /**
     * True while a boost that started less than Constant.Update_Time milliseconds ago is still
     * within that window.
     */
    public static boolean Check_IS_Boost_On(){

        SharedPreference pref = new SharedPreference(App.getInstance());

        // The default '0' means no boost is stored; the string test below rejects it whatever
        // parsing '0' returns.
        String bst = pref.getMyStringDflt(Constant.Boost_On_Time,"0");

        long bstTme = getMilliFromDate(pref.getMyStringDflt(Constant.Boost_On_Time,"0"));
        long diff = System.currentTimeMillis() - bstTme;

        // All three tests must pass: a usable start time, a stored value other than '0', and an
        // elapsed time under Update_Time.
        return bstTme != 0 &&
                !bst.equals("0") &&
                diff < Constant.Update_Time;
    }

    /**
     * Returns the current time as 'yyyyMMddHHmmss' with the zone fixed to Africa/Nairobi.
     */
    public static String currentTime(){

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // A fixed zone means stamps from devices in different zones compare correctly;
        // getMilliFromDate reads them back with the same zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Nairobi"));

        Date date = new Date();

        String msgTime =  dateFormat.format(date);

        return msgTime;
    }

    /**
     * Returns whether str equals str2. A null str throws inside the try and gives false, and an
     * empty str still reaches equals.
     */
    public static boolean CompareStrings(String str, String str2){
        try {
            if (!str.isEmpty() || str != null){

                return str.equals(str2);

            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Tints every non-null compound drawable of the TextView with one color.
     */
    public static void setDrawableTint(TextView textView, int colorResId) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and replaces its colors with colorResId.
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), colorResId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Converts dp to px through the context's display metrics; the int cast truncates.
     */
    public static int convertDpToPixel(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Posts the swipe amount and copies the response's 'swipes', 'remHrs' and 'Hrs' onto App
     * before saving.
     */
    public static void UpdateSwipes(Context context2) {

        String email = MyAccEmail(context2);

        JSONObject object = new JSONObject();
        try {
            object.put("fb_id", email);
            object.put("swipesAmt", App.getInstance().getSwipesAmt() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context2, "https://api.example/usd/v2/apiv4.php", "UpdateSwipes", object, response -> {

            log("UpdateSwipes", response);

            try {
                JSONObject object1 = new JSONObject(response);
                // All three values arrive as strings and are parsed to int; 'Hrs' feeds
                // setSwipeHrs, which timeLeft reads.
                App.getInstance().setSwipes(Integer.parseInt(object1.getString("swipes")));
                App.getInstance().setRemHrs(Integer.parseInt(object1.getString("remHrs")));
                App.getInstance().setSwipeHrs(Integer.parseInt(object1.getString("Hrs")));
                App.getInstance().saveData();
                App.getInstance().readData();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Converts pounds to whole kilograms, rounded down: 150 / 2.205 = 68.03 gives '68'.
     */
    public static String LBtoKG(int lb) {
        try {
            double inKg = lb/2.205;
            return String.valueOf((int) Math.floor(inKg));
        } catch (NumberFormatException e) {
            return "121";
        }
    }

    //conversion from Cm to feet and inch
    public static String CmToFtInch(int Cm) {
        // Single-value form of CmToFtInch: 170 cm gives 5 feet 7 inches, joined as 5'7.
        double Inch = Math.round(Cm/2.54);
        double ft = Inch/12;

        try {
            double F = Math.floor(ft);
            long I = (long) (Inch - 12 * F);
            return (int) F + "'" + I;
        } catch (NumberFormatException e) {
            return "5'7";
        }
    }

    /**
     * Pulls the pound figure out of a label ending in a parenthesized part, so 'Average (150 lb)'
     * gives '150'. Text without a parenthesized ending returns the fixed '55'.
     */
    public static String GetLB(String str) {
        try {
            // The first group is greedy, so when there are several parenthesized parts, group 2 is
            // only the last one.
            Pattern pattern = Pattern.compile("(.+)(\\(.+\\))");
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                return matcher.group(2).replaceAll("\\(|\\)", "").
                        replace("lb", "").
                        replaceAll(" ", "").trim();
            }
            return "55";
        } catch (Exception e) {
            return "55";
        }
    }

    /**
     * Same extraction for centimetres: 'Tall (180 cm)' gives '180', and text without a
     * parenthesized ending returns the fixed '172'.
     */
    public static String GetCm(String str){
        try {
            Pattern pattern = Pattern.compile("(.+)(\\(.+\\))");
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                return matcher.group(2).replaceAll("\\(|\\)", "")
                        .replace("cm", "").replaceAll(" ", "")
                        .trim();
            }
            return "172";
        } catch (Exception e) {
            return "172";
        }
    }

    /**
     * Same watcher as TextWatcherBtnLmt with a limit of 1: the button is enabled whenever the text
     * is non-empty.
     */
    public static void TextWatcherBtn(EditText editText, Button sendButton){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() < 1) {
                    sendButton.setEnabled(false);
                    // Text is less than 1 character, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text is 1 or more characters, enable the button
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method will be called when the text in EditText changes
                if (s.length() < 1) {
                    sendButton.setEnabled(false);
                    // Text is less than 1 character, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text is 1 or more characters, enable the button
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This method will be called after the text in EditText changes
                if (s.length() < 1) {
                    sendButton.setEnabled(false);
                    // Text is less than 1 character, disable the button
                } else {
                    sendButton.setEnabled(true);
                    // Text is 1 or more characters, enable the button
                }
            }
        });
    }

    /**
     * Posts one passion and its checked state.
     */
    public static void updatePassion(Context context, String str, String val) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            // The account key from MyAccEmail travels under 'MyId' here, not under 'email'.
            object.put("MyId", email);
            object.put("passion", str);
            object.put("checked", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "UpdatePassions", object, null);
    }

    /**
     * Removes str from this account's blocked list on the server, using the App context so no
     * screen is needed.
     */
    public static void dltBlocked(String str) {

        String email = MyAccEmail(App.getInstance());

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("user2", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(App.getInstance(), "https://api.example/usd/v2/apiv4.php", "dltBlocked", object, null);
    }

    /**
     * Hides the soft keyboard for view's window; a null view or a missing input service does
     * nothing.
     */
    public static void hideKeyboardFromView(Context context, View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Logs out locally and restarts at the splash screen.
     */
    public static void SignOut(Context context) {

        SharedPreference pref = new SharedPreference(context);

        SqliteDbManager db = new SqliteDbManager(context);

        // Preferences are cleared first, then the thirteen draft fields in Constant, so no earlier
        // picker choices carry into the next sign-in.
        pref.clearData();

        Constant.starsign = "";
        Constant.education = "";
        Constant.kids = "";
        Constant.vaccinated = "";
        Constant.commStyle = "";
        Constant.receiveLove = "";
        Constant.pets = "";
        Constant.drink = "";
        Constant.smoke = "";
        Constant.exercise = "";
        Constant.dietery = "";
        Constant.socialmedia = "";
        Constant.sleepinghabits = "";

        // Failures while dropping the two local tables are ignored, so the sign-out still reaches
        // the splash screen.
        try {
            db.teamsDeleteTable();
            db.pinnedDeleteTable();
        }catch (Exception ignore){

        }

        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, and the current activity is
        // finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        getActivity(context).finish();
    }

    /**
     * Hides the soft keyboard for whichever view has focus in the activity.
     */
    public static void hideSoftKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            // When nothing has focus, a throwaway View stands in so the call still has a view to
            // read a window token from.
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);

    }

    /**
     * Stores the list as a JSON array string under key; getInterests later reads 'MyPassions' back
     * with Gson.
     */
    public static void SavePassionsArrayList(ArrayList<String> list, String key, Context context) {
        SharedPreference pref = new SharedPreference(context);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        pref.saveString(key, json);
    }

    /**
     * Returns false at the first permission that is not granted. A null context, null permissions
     * or an empty list all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fetches this account's passions and replaces the saved 'MyPassions' list. A malformed
     * response throws a RuntimeException from the callback.
     */
    public static void UserPassion(Context context) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "CheckMyPassion", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);
                JSONArray array = object1.getJSONArray("data");

                ArrayList<String> passionsArrayList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject objects = array.getJSONObject(i);
                    // Each name is stored with an 'sp_' prefix, so 'music' is saved as 'sp_music';
                    // getInterests strips the prefix again.
                    passionsArrayList.add("sp_" + objects.getString("passion"));
                }
                SavePassionsArrayList(passionsArrayList, "MyPassions", context);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Rebuilds the local blocked-user set from the server's 'data' array.
     */
    public static void UsersBlocked(Context context) {

        SharedPreference pref = new SharedPreference(context);

        JSONObject object = new JSONObject();
        try {
            object.put("id", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "CheckMyBlocked", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);
                JSONArray array = object1.getJSONArray("data");

                // Clearing first removes ids the server no longer lists.
                pref.clearAllValues();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject objects = array.getJSONObject(i);
                    // The containment check stores a repeated id from the response only once.
                    if (!pref.containsValue(objects.getString("userid"))) {
                        pref.addValue(objects.getString("userid"));
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog with msg in the shared slot.
     */
    public static void showProgressDialog(final Activity activity, String msg) {
        System.out.println("Show");
        // The earlier dialog is dismissed before the replacement is made, so only one is on screen
        // and one is referenced.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        customDialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_txt, null);
        TextView textView = view.findViewById(R.id.pgTxt);
        textView.setText(msg);
        customDialog.setCancelable(false);
        customDialog.setContentView(view);
        // The new dialog is never showing yet, so this in effect only skips the show when the
        // activity is finishing.
        if (!customDialog.isShowing() && !activity.isFinishing()) {
            customDialog.show();
        }
    }

    /**
     * Dismisses the shared dialog if it is showing; the reference is kept until the next
     * showProgressDialog replaces it.
     */
    public static void hideProgressDialog(Activity activity) {
        System.out.println("Hide");
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    /**
     * Posts an image change for this account; updateType and str are sent as 'type' and 'value'.
     */
    public static void updateImages(Context context, String updateType, String str) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("type", updateType);
            object.put("value", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "UPDATE_IMAGES", object, null);
    }

    /**
     * Loads app-wide settings for Constant.appID and copies them onto App. These include the
     * premium7, premium30 and premium360 values, ad ids, flags, counters and the version, followed
     * by saveSettingsData and readSettingsData. A JSON error is rethrown, and values set before
     * the failing key stay on App unsaved.
     */
    public static void appIniDetail(Context context) {

        JSONObject object = new JSONObject();
        try {
            object.put("appID", Constant.appID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "getSettings", object, response -> {
            try {
                JSONObject object1 = new JSONObject(response);

                App.getInstance().setPremium7(Integer.parseInt(object1.getString("premium7")));
                App.getInstance().setPremium30(Integer.parseInt(object1.getString("premium30")));
                App.getInstance().setPremium360(Integer.parseInt(object1.getString("premium360")));

                // When Apis.Logs is true, fixed ad ids replace the ones in the response.
                if (Apis.Logs){

                    App.getInstance().setBannerId("ca-app-pub-3940256099942544/6300978111");
                    App.getInstance().setNativeId("ca-app-pub-3940256099942544/2247696110");
                    App.getInstance().setInterstitialId("ca-app-pub-3940256099942544/1033173712");

                }else {
                    App.getInstance().setBannerId(object1.getString("banner_ad"));
                    App.getInstance().setNativeId(object1.getString("native_ad"));
                    App.getInstance().setInterstitialId(object1.getString("interstital_ad"));

                }

                // Flags arrive as strings and go through Boolean.parseBoolean, so anything other
                // than 'true' in any case reads as false.
                App.getInstance().setIsAds(Boolean.parseBoolean(object1.getString("isAds")));
                App.getInstance().setProfiles(Integer.parseInt(object1.getString("profiles")));
                App.getInstance().setMpesaold(Boolean.parseBoolean(object1.getString("mpesaold")));
                App.getInstance().setAdDisplayCounter(Integer.parseInt(object1.getString("adDisplayCounter")));
                App.getInstance().setFutaAds(Boolean.parseBoolean(object1.getString("FutaAds")));
                App.getInstance().setIsFree(Boolean.parseBoolean(object1.getString("isFree")));
                App.getInstance().setPages(Integer.parseInt(object1.getString("pages")));
                App.getInstance().setVersion(Integer.parseInt(object1.getString("version")));
                App.getInstance().setForced(Boolean.parseBoolean(object1.getString("forced")));

                // Settings are saved only after every field has been copied.
                App.getInstance().saveSettingsData();
                App.getInstance().readSettingsData();

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Refreshes the premium flag from the server and saves it.
     */
    public static void MyPremium(Context context) {

        SharedPreference pref = new SharedPreference(context);

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(App.getInstance(), "https://api.example/usd/v2/apiv4.php", "checkPremium", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);

                App.getInstance().setPremium(Boolean.parseBoolean(object1.getString("premium")));
                App.getInstance().saveData();
                App.getInstance().readData();
                // The check time is stored in epoch milliseconds under 'premiumTime'. A JSON error
                // is ignored, and nothing is changed when 'premium' is missing.
                pref.saveLong("premiumTime",System.currentTimeMillis());

            } catch (JSONException ignored) {
            }
        });
    }

    /**
     * Sets or clears the archive state of the conversation with herID; archive is sent as given.
     */
    public static void archiveChat(Context context, String herID, String archive) {

        JSONObject object = new JSONObject();
        try {
            object.put("herID", herID);
            object.put("myID", App.getInstance().getId());
            object.put("archive", archive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "archiveMsgs", object, null);
    }


    /**
     * Reloads the whole profile into App and then saves it. A missing key throws a JSONException
     * that is ignored, so the copy stops there: later fields keep their old values and saveData is
     * skipped.
     */
    public static void MyProfile(Context context) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(App.getInstance(), "https://api.example/usd/v2/apiv4.php", "getProfile", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);

                App.getInstance().setId(object1.getString("id"));
                App.getInstance().setEmail(object1.getString("email"));
                App.getInstance().setUsername(object1.getString("username"));
                App.getInstance().setPhotoProfile(object1.getString("photoProfile"));
                App.getInstance().setAge(object1.getString("age"));
                App.getInstance().setGender(object1.getString("gender"));
                // Server keys do not always match setter names: 'genderMeet' feeds setGenderPrefs,
                // 'job_title' setJob, 'lovestyle' setRecLove and 'gym' setExercise.
                App.getInstance().setGenderPrefs(object1.getString("genderMeet"));
                App.getInstance().setBio(object1.getString("bio"));
                App.getInstance().setLat(object1.getString("lat"));
                App.getInstance().setLng(object1.getString("lng"));
                App.getInstance().setSchool(object1.getString("school"));
                App.getInstance().setJob(object1.getString("job_title"));
                App.getInstance().setCompany(object1.getString("company"));
                App.getInstance().setPersonality(object1.getString("personality"));
                App.getInstance().setMinAge(Integer.parseInt(object1.getString("minage")));
                App.getInstance().setMaxAge(Integer.parseInt(object1.getString("maxage")));
                App.getInstance().setHide_me(Boolean.parseBoolean(object1.getString("hide_me")));
                App.getInstance().setPremium(Boolean.parseBoolean(object1.getString("premium")));
                App.getInstance().setPremiumExp(object1.getString("premiumExp"));
                App.getInstance().setHide_age(Boolean.parseBoolean(object1.getString("hide_age")));
                App.getInstance().setHide_location(Boolean.parseBoolean(object1.getString("hide_location")));
                App.getInstance().setSwipes(Integer.parseInt(object1.getString("swipes")));
                // msgctrl is read with getBoolean, which accepts a JSON boolean or the strings
                // 'true' and 'false'; the other flags are parsed from strings.
                App.getInstance().setMsgCtrl(object1.getBoolean("msgctrl"));
                App.getInstance().setGenderChange(Integer.parseInt(object1.getString("genderChange")));
                App.getInstance().setCountry(object1.getString("country"));
                App.getInstance().setState(object1.getString("state"));
                App.getInstance().setCity(object1.getString("city"));
                App.getInstance().setKids(object1.getString("kids"));
                App.getInstance().setSexuality(object1.getString("sexuality"));
                App.getInstance().setLooking(object1.getString("looking"));
                App.getInstance().setLookingfor(object1.getString("lookingfor"));
                App.getInstance().setMood(object1.getString("mood"));
                App.getInstance().setRelationship(object1.getString("relationship"));
                App.getInstance().setSmoking(object1.getString("smoking"));
                App.getInstance().setDrinking(object1.getString("drinking"));
                App.getInstance().setHeight(object1.getString("height"));
                App.getInstance().setWeight(object1.getString("weight"));
                App.getInstance().setImage1(object1.getString("image1"));
                App.getInstance().setImage2(object1.getString("image2"));
                App.getInstance().setImage3(object1.getString("image3"));
                App.getInstance().setImage4(object1.getString("image4"));
                App.getInstance().setImage5(object1.getString("image5"));
                App.getInstance().setImage6(object1.getString("image6"));
                App.getInstance().setStarsign(object1.getString("starsign"));
                App.getInstance().setEducation(object1.getString("education"));
                App.getInstance().setCommStyle(object1.getString("commstyle"));
                App.getInstance().setRecLove(object1.getString("lovestyle"));
                App.getInstance().setDietary(object1.getString("dietary"));
                App.getInstance().setExercise(object1.getString("gym"));
                App.getInstance().setPets(object1.getString("pets"));
                App.getInstance().setPassions(object1.getString("passions"));
                App.getInstance().setLanguages(object1.getString("languages"));
                App.getInstance().setVerified(object1.getString("verified"));
                App.getInstance().setOpenedChat(Boolean.parseBoolean(object1.getString("opened_chat")));
                App.getInstance().setBlacklisted(Boolean.parseBoolean(object1.getString("blacklisted")));
                App.getInstance().setSwipeHrs(Integer.parseInt(object1.getString("swipeHrs")));
                App.getInstance().setRemHrs(Integer.parseInt(object1.getString("remHrs")));

                // Saving happens only after every field has been read without error.
                App.getInstance().saveData();
                App.getInstance().readData();

            } catch (JSONException ignored) {
            }
        });
    }

    /**
     * Upper-cases only the first character, so 'anna' gives 'Anna'. An empty or null string makes
     * substring throw and is returned as given.
     */
    public static String  Capitalize(String str) {
        try {
            String F = str.substring(0, 1);
            String N = str.substring(1);

            return F.toUpperCase() + N;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Hides the keyboard using the current focus of the activity behind context; nothing happens
     * when no view has focus.
     */
    public static void hideKeyboard(Context context) {
        View view = getActivity(context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Writes at error level, and only when Constant.isLogs is on.
     */
    public static void log(String key, String value) {
        try {
            if (Constant.isLogs) {
                Log.e(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts new coordinates for this account under updateType.
     */
    public static void updateCity(Context context, String updateType, String lat, String lng) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("type", updateType);
            object.put("lat", lat);
            object.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "UPDATE_CITY", object, response -> {

            try {
                JSONObject object1 = new JSONObject(response);
                String success = object1.getString("success");

                if (success.equals("true")) {

                    // On success App's city is set from the response's 'message'; saveData is not
                    // called here.
                    App.getInstance().setCity(object1.getString("message"));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The generic field update used by the LifeBasic methods: it posts this account's key, the
     * field name as 'type' and the new value.
     */
    public static void update(Context context, String update, String str) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("type", update);
            object.put("value", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "updateData", object, null);
    }

    /**
     * Shows a custom toast with a success or error icon. GRAVITY_TOP and unknown codes pin it to
     * the top at full width, and GRAVITY_BOTTOM to the bottom.
     */
    public static void buildToast(Context context, String msg, int length, int gravity,boolean error){

        if (context == null) return;
        Toast toast = new Toast(context);

        toast.setDuration(length);
        toast.setMargin(0, 0);

        // The cast requires context to be an Activity.
        toast.setView(normalView((Activity) context, toast, msg,error));

        switch (gravity) {
            case GRAVITY_TOP:
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                break;

            case GRAVITY_CENTER:
                // Center placement passes only FILL_HORIZONTAL, with no vertical flag.
                toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                break;

            case GRAVITY_BOTTOM:
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                break;

            default:
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Builds the toast view with a status icon, then sets the view on the toast and shows it.
     */
    private static View normalView(Context context, Toast toast, String msg,boolean error){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_in_app, null);

        ImageView notificationImage = view.findViewById(R.id.notification_image);
        TextView notificationText = view.findViewById(R.id.notification_text);

        // error selects the error background with the close icon; otherwise the success background
        // with the check icon is used.
        if (error){
            notificationImage.setBackground(context.getResources().getDrawable(R.drawable.bg_notification_image_error));
            notificationImage.setImageResource(R.drawable.ic_close);
        }else {
            notificationImage.setBackground(context.getResources().getDrawable(R.drawable.bg_notification_image_success));
            notificationImage.setImageResource(R.drawable.check);
        }

        notificationText.setText(msg);

        toast.setView(view);
        toast.show();
        return view;
    }

    /**
     * Lays the activity's content out behind the status bar and makes the bar transparent.
     */
    public static void changeStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Recursive form of unwrap that returns null for a null context or a wrapper chain with no
     * Activity, instead of throwing.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                // Each step moves one wrapper inward, so the recursion ends at an Activity or at a
                // context that is not a wrapper.
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Builds an activity-feed line from a string resource. 'favorite' and 'mefavorite' take only
     * the name me, while 'matched', 'liked' and 'visitor' also take a relative time. An unknown
     * con gives ''.
     */
    public static String activities(String con, String date, String me){

        String msg = "";

        if (con.equals("favorite")){

            msg = String.format(App.getInstance().getString(R.string.fav_you), me);
        }

        if (con.equals("mefavorite")){

            msg = String.format(App.getInstance().getString(R.string.you_fav), me);
        }

        if (con.equals("matched")){

            // The stamp goes through getMilliFromDate and getDisplayableTime, so it must be a
            // 'yyyyMMddHHmmss' stamp in the Africa/Nairobi zone.
            msg = String.format(App.getInstance().getString(R.string.you_matched), me, getDisplayableTime(getMilliFromDate(date)));
        }

        if (con.equals("liked")){

            msg = String.format(App.getInstance().getString(R.string.liked_you), me, getDisplayableTime(getMilliFromDate(date)));
        }

        if (con.equals("visitor")){

            msg = String.format(App.getInstance().getString(R.string.visited_you), me, getDisplayableTime(getMilliFromDate(date)));
        }

        return msg;
    }

    /**
     * Same selection as activities, written straight into textView; an unknown con leaves its text
     * as it was.
     */
    public static void activityRecs(TextView textView, String con, String date, String me){

        if (con.equals("favorite")){

            textView.setText(String.format(App.getInstance().getString(R.string.fav_you), me));
        }

        if (con.equals("mefavorite")){

            textView.setText(String.format(App.getInstance().getString(R.string.you_fav), me));
        }

        if (con.equals("matched")){

            textView.setText(String.format(App.getInstance().getString(R.string.you_matched), me, getDisplayableTime(getMilliFromDate(date))));
        }

        if (con.equals("liked")){

            textView.setText(String.format(App.getInstance().getString(R.string.liked_you), me, getDisplayableTime(getMilliFromDate(date))));
        }

        if (con.equals("visitor")){

            textView.setText(String.format(App.getInstance().getString(R.string.visited_you), me, getDisplayableTime(getMilliFromDate(date))));
        }
    }

    /**
     * Picks the account key used in requests: the 'fb_id' preference if set, else the 'email'
     * preference, else App's email. It returns null if none is available or if reading throws.
     */
    public static String MyAccEmail(Context context){

        String email = null;

        try {

            SharedPreference pref = new SharedPreference(context);

            // 'fb_id' is checked first, so an account with both values stored is always identified
            // by it.
            if (!pref.getMyString("fb_id").isEmpty()) {

                email = pref.getMyString("fb_id");

            } else if (!pref.getMyString("email").isEmpty()) {

                email = pref.getMyString("email");

            } else if (App.getInstance().getEmail() != null) {

                email = App.getInstance().getEmail();

            } else {

                email = null;
            }

        }catch (Exception e){
            //do nothing
        }

        return email;
    }

    public static void openActivity(Context context, Class<?> active){

        Intent intent = new Intent(context, active);
        context.startActivity(intent);
    }

    /**
     * Asks the server to notify t_email: this account goes as 'from', reson as 'type', ty_email as
     * 'title' and msg as the body.
     */
    public static void notifyUser(Context context, String reson, String t_email, String ty_email, String msg) {

        String email = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("recipient", t_email);
            object.put("from", email);
            object.put("type", reson);
            object.put("title", ty_email);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "UserNotify", object, null);
    }

    /**
     * Records an activity entry of type reson for email, carrying this user's first image and
     * username.
     */
    public static void activityRec(Context context, String reson, String email) {

        String from = MyAccEmail(context);

        JSONObject object = new JSONObject();
        try {
            object.put("from", from);
            object.put("recipient", email);
            object.put("type", reson);
            object.put("img", App.getInstance().getImage1());
            object.put("username", App.getInstance().getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://api.example/usd/v2/apiv4.php", "activityRecords", object, null);
    }

    /**
     * Deletes an activity entry by its id, sent as 'aid', using the App context.
     */
    public static void activityDlt(String str) {

        JSONObject object = new JSONObject();
        try {
            object.put("aid", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(App.getInstance(), "https://api.example/usd/v2/apiv4.php", "dltActivity", object, null);
    }

    public static void chatCornerRadius(Context context, View view, TextView time, boolean me){
    }

}
