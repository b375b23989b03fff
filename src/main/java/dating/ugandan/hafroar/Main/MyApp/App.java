/*
 * Keeps the app-wide state that every screen reaches through getInstance: the signed-in profile,
 * the server settings, the Volley queue and a few screen flags. Profile and settings live in two
 * in-memory maps. Their setters change only the maps; saveData and saveSettingsData write them to
 * SharedPreferences, and readData and readSettingsData load them back, as onCreate does at
 * startup. Getters never return null: text falls back to "", numbers to a given default and flags
 * to false. Every request URL passes through serverUrl, so one system property can point all
 * traffic at another server.
 */
package dating.ugandan.hafroar.Main.MyApp;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dating.ugandan.hafroar.Main.Adapters.ChatsListsAdapter;
import dating.ugandan.hafroar.Main.Helpers.CrashExceptionHandler;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;

/**
 * The application: holds the signed-in profile and the app settings from getSettings, both kept
 * in SharedPreferences (saveData/readData, saveSettingsData/readSettingsData), and the Volley queue.
 */
public class App extends Application {

    /** Profile values live in the SharedPreference file under this prefix, so clearData wipes them. */
    private static final String PROFILE_PREFIX = "app.";
    /**
     * A separate preferences file, so settings keys never mix with the profile keys in the shared
     * SharedPreference file.
     */
    private static final String SETTINGS_FILE = "hafroar_settings";

    /**
     * Set in onCreate; getInstance returns null before the application object has been created.
     */
    private static App instance;
    /**
     * Static, not persisted, and reset only by their setters; they last as long as the process.
     */
    private static boolean chatActivityOpen, teamChatOpen, mpesaOpen;

    /**
     * Values are Integer, Boolean or String, according to the setter used. After readData they are
     * whatever type SharedPreferences held.
     */
    private final Map<String, Object> profile = new HashMap<>();
    /**
     * Filled by the setters below and by readSettingsData; read by the num and bool helpers with
     * their defaults.
     */
    private final Map<String, Object> settings = new HashMap<>();
    /**
     * Created on first use by getmRequestQueue, not in onCreate.
     */
    private RequestQueue mRequestQueue;
    private ChatsListsAdapter adapter, adapterr;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed first, so an exception thrown in the rest of onCreate already reaches the
        // crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        try {
            // Initialises only when no FirebaseApp exists yet, since FirebaseApp.initializeApp
            // refuses a second default app.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                        .setApplicationId("1:000000000000:android:0000000000000000")
                        .setProjectId("hafroar-local")
                        .setApiKey("placeholder-api-key")
                        .setGcmSenderId("000000000000")
                        .build());
            }
        } catch (Exception e) {
            // A Firebase failure is only printed; startup goes on without it.
            e.printStackTrace();
        }
        // The mode chosen in DialogDarkMode / DarkModeActivity; unspecified until one was chosen.
        switchTheme(new SharedPreference(this).getInt("darkmode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED));
        // Profile and settings are loaded before any activity starts, so the getters return stored
        // values on the first screen.
        readData();
        readSettingsData();
    }

    /**
     * Static access point for code with no Context at hand.
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * The server setting: with the system property "hafroar.server" (e.g. "http://127.0.0.1:8080")
     * set, the scheme, host and port of an http(s) URL are replaced by it, keeping path and query.
     * Unset, the URL is returned as written.
     */
    public static String serverUrl(String url) {
        // Without the property, or with a null URL, the URL is returned as it is; the URL is never
        // null-checked before this line.
        String base = System.getProperty("hafroar.server");
        if (base == null || base.trim().isEmpty() || url == null) return url;
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) return url;
        // p starts just after "://" and the loop moves it to the first '/', '?' or '#', skipping
        // host and port. A URL with only a host and no path gives p equal to the length, and the
        // result is the base alone.
        int p = url.indexOf("://") + 3;
        while (p < url.length() && "/?#".indexOf(url.charAt(p)) < 0) p++;
        base = base.trim();
        // Only one trailing slash is removed, so a base ending in "/" and a path starting with "/"
        // do not produce a double slash.
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + url.substring(p);
    }

    public RequestQueue getmRequestQueue() {
        // Not synchronized: the lazy creation assumes callers are on one thread, as Volley callers
        // on the main thread are.
        if (mRequestQueue == null) {
            // Built as Volley.newRequestQueue does; the Volley class itself would also load Apache
            // HttpClient, which a plain JVM (Robolectric) lacks.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack(App::serverUrl)));
            // The queue's dispatcher threads start here; a request added before start would wait.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Volley sends the request asynchronously and delivers the result to the request's own
        // listeners.
        getmRequestQueue().add(request);
    }

    public void switchTheme(int mode) {
        // Sets the night mode for the whole process; AppCompat applies it to activities as they
        // are created or recreated.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    // ---- persistence ----

    public void saveData() {
        // Writes into the same preferences file as SharedPreference, under PROFILE_PREFIX, next to
        // keys such as "darkmode" and "grid".
        SharedPreferences.Editor editor = getSharedPreferences(SharedPreference.PREFS_NAME, MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : profile.entrySet()) {
            put(editor, PROFILE_PREFIX + entry.getKey(), entry.getValue());
        }
        // apply writes to disk asynchronously. The in-memory map is already current, so getters
        // see the new values at once.
        editor.apply();
    }

    public void readData() {
        // The map is emptied first, so a value set but not saved is lost when readData runs.
        profile.clear();
        // Reads every entry of the shared file but keeps only the prefixed ones; "darkmode",
        // "grid" and other unprefixed keys are skipped.
        for (Map.Entry<String, ?> entry : getSharedPreferences(SharedPreference.PREFS_NAME, MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getKey().startsWith(PROFILE_PREFIX)) {
                // The prefix is stripped, so the stored "app.id" becomes the map key "id" that
                // getId reads.
                profile.put(entry.getKey().substring(PROFILE_PREFIX.length()), entry.getValue());
            }
        }
    }

    public void saveSettingsData() {
        // Only keys present in the map are written; a key absent from the map keeps its old stored
        // value.
        SharedPreferences.Editor editor = getSharedPreferences(SETTINGS_FILE, MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void readSettingsData() {
        // Replaces the whole map with the stored file; unsaved settings are dropped.
        settings.clear();
        settings.putAll(getSharedPreferences(SETTINGS_FILE, MODE_PRIVATE).getAll());
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        // Integer and Boolean keep their types, so num and bool read them back. Any other type,
        // such as a Long, is stored as text and comes back as a String, which num then treats as
        // missing. A null value deletes the stored key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value == null) editor.remove(key);
        else editor.putString(key, value.toString());
    }

    private String str(String key) {
        Object v = profile.get(key);
        // A missing key gives "", so callers can test isEmpty() without a null check.
        return v == null ? "" : v.toString();
    }

    private int num(Map<String, Object> map, String key, int dflt) {
        Object v = map.get(key);
        // The default applies both when the key is missing and when the value is not an Integer,
        // e.g. text saved from another type.
        return v instanceof Integer ? (Integer) v : dflt;
    }

    private boolean bool(Map<String, Object> map, String key) {
        Object v = map.get(key);
        // False unless a Boolean true is stored.
        return v instanceof Boolean && (Boolean) v;
    }

    // ---- screen state ----

    public static boolean isChatActivityOpen() { return chatActivityOpen; }
    /**
     * Called by chat screens as they open and close, so other code can ask whether a chat is on
     * screen.
     */
    public static void setChatActivityOpen(boolean open) { chatActivityOpen = open; }
    public static void setTeamChatOpen(boolean open) { teamChatOpen = open; }
    public static void setMpesaOpen(boolean open) { mpesaOpen = open; }

    /**
     * Shares one chats list adapter between screens; it is null until setAdapter is called.
     */
    public ChatsListsAdapter getAdapter() { return adapter; }
    public void setAdapter(ChatsListsAdapter adapter) { this.adapter = adapter; }
    public void setAdapterr(ChatsListsAdapter adapterr) { this.adapterr = adapterr; }

    /** Columns of the users grid, chosen in DialogGrid. */
    public int getGrid() { return new SharedPreference(this).getInt("grid", 3); }

    /**
     * The language of the first configured locale, e.g. "en", not the app's own language setting.
     */
    public String getLanguage() { return getResources().getConfiguration().getLocales().get(0).getLanguage(); }

    // ---- profile (Library.MyProfile, sign-in and the edit screens) ----

    public String getId() { return str("id"); }
    /**
     * Profile setters change only the in-memory map; saveData must follow for the value to survive
     * a restart.
     */
    public void setId(String v) { profile.put("id", v); }
    public String getEmail() { return str("email"); }
    public void setEmail(String v) { profile.put("email", v); }
    public String getUsername() { return str("username"); }
    public void setUsername(String v) { profile.put("username", v); }
    public String getPhotoProfile() { return str("photoProfile"); }
    public void setPhotoProfile(String v) { profile.put("photoProfile", v); }
    public String getAge() { return str("age"); }
    public void setAge(String v) { profile.put("age", v); }
    public String getGender() { return str("gender"); }
    public void setGender(String v) { profile.put("gender", v); }
    public String getGenderPrefs() { return str("genderPrefs"); }
    public void setGenderPrefs(String v) { profile.put("genderPrefs", v); }
    public String getBio() { return str("bio"); }
    public void setBio(String v) { profile.put("bio", v); }
    public String getLat() { return str("lat"); }
    public void setLat(String v) { profile.put("lat", v); }
    public String getLng() { return str("lng"); }
    public void setLng(String v) { profile.put("lng", v); }
    public String getSchool() { return str("school"); }
    public void setSchool(String v) { profile.put("school", v); }
    public String getJob() { return str("job"); }
    public void setJob(String v) { profile.put("job", v); }
    public String getCompany() { return str("company"); }
    public void setCompany(String v) { profile.put("company", v); }
    public String getPersonality() { return str("personality"); }
    public void setPersonality(String v) { profile.put("personality", v); }
    public String getCountry() { return str("country"); }
    public void setCountry(String v) { profile.put("country", v); }
    public void setState(String v) { profile.put("state", v); }
    public String getCity() { return str("city"); }
    public void setCity(String v) { profile.put("city", v); }
    public String getKids() { return str("kids"); }
    public void setKids(String v) { profile.put("kids", v); }
    public void setSexuality(String v) { profile.put("sexuality", v); }
    public void setLooking(String v) { profile.put("looking", v); }
    public String getLookingfor() { return str("lookingfor"); }
    public void setLookingfor(String v) { profile.put("lookingfor", v); }
    public String getMood() { return str("mood"); }
    public void setMood(String v) { profile.put("mood", v); }
    public void setRelationship(String v) { profile.put("relationship", v); }
    public String getSmoking() { return str("smoking"); }
    public void setSmoking(String v) { profile.put("smoking", v); }
    public String getDrinking() { return str("drinking"); }
    public void setDrinking(String v) { profile.put("drinking", v); }
    public String getHeight() { return str("height"); }
    public void setHeight(String v) { profile.put("height", v); }
    public void setWeight(String v) { profile.put("weight", v); }
    public String getImage1() { return str("image1"); }
    public void setImage1(String v) { profile.put("image1", v); }
    public String getImage2() { return str("image2"); }
    public void setImage2(String v) { profile.put("image2", v); }
    public String getImage3() { return str("image3"); }
    public void setImage3(String v) { profile.put("image3", v); }
    public void setImage4(String v) { profile.put("image4", v); }
    public void setImage5(String v) { profile.put("image5", v); }
    public void setImage6(String v) { profile.put("image6", v); }
    public String getStarsign() { return str("starsign"); }
    public void setStarsign(String v) { profile.put("starsign", v); }
    public String getEducation() { return str("education"); }
    public void setEducation(String v) { profile.put("education", v); }
    public String getCommStyle() { return str("commStyle"); }
    public void setCommStyle(String v) { profile.put("commStyle", v); }
    public String getRecLove() { return str("recLove"); }
    public void setRecLove(String v) { profile.put("recLove", v); }
    public String getDietary() { return str("dietary"); }
    public void setDietary(String v) { profile.put("dietary", v); }
    public String getExercise() { return str("exercise"); }
    public void setExercise(String v) { profile.put("exercise", v); }
    public String getPets() { return str("pets"); }
    public void setPets(String v) { profile.put("pets", v); }
    public String getSocialmedia() { return str("socialmedia"); }
    public String getSleepHabits() { return str("sleepHabits"); }
    public String getPassions() { return str("passions"); }
    public void setPassions(String v) { profile.put("passions", v); }
    public String getLanguages() { return str("languages"); }
    public void setLanguages(String v) { profile.put("languages", v); }
    public String getVerified() { return str("verified"); }
    public void setVerified(String v) { profile.put("verified", v); }
    public String getPremiumExp() { return str("premiumExp"); }
    public void setPremiumExp(String v) { profile.put("premiumExp", v); }

    /**
     * The age filter falls back to 18..99 when no preference was stored.
     */
    public int getMinAge() { return num(profile, "minAge", 18); }
    public void setMinAge(int v) { profile.put("minAge", v); }
    public int getMaxAge() { return num(profile, "maxAge", 99); }
    public void setMaxAge(int v) { profile.put("maxAge", v); }
    /**
     * The getter reads the same "swipes" key that setSwipes writes, with 0 when unset.
     */
    public int getSwipesAmt() { return num(profile, "swipes", 0); }
    public void setSwipes(int v) { profile.put("swipes", v); }
    public int getGenderChange() { return num(profile, "genderChange", 0); }
    public void setGenderChange(int v) { profile.put("genderChange", v); }
    public int getSwipeHrs() { return num(profile, "swipeHrs", 0); }
    public void setSwipeHrs(int v) { profile.put("swipeHrs", v); }
    public void setRemHrs(int v) { profile.put("remHrs", v); }

    /**
     * Privacy and status flags read false until set to true and saved.
     */
    public boolean getHide_me() { return bool(profile, "hide_me"); }
    public void setHide_me(boolean v) { profile.put("hide_me", v); }
    public boolean getPremium() { return bool(profile, "premium"); }
    public void setPremium(boolean v) { profile.put("premium", v); }
    public boolean getHide_age() { return bool(profile, "hide_age"); }
    public void setHide_age(boolean v) { profile.put("hide_age", v); }
    public boolean getHide_location() { return bool(profile, "hide_location"); }
    public void setHide_location(boolean v) { profile.put("hide_location", v); }
    public boolean getMsgCtrl() { return bool(profile, "msgCtrl"); }
    public void setMsgCtrl(boolean v) { profile.put("msgCtrl", v); }
    public void setOpenedChat(boolean v) { profile.put("openedChat", v); }
    public boolean getBlacklisted() { return bool(profile, "blacklisted"); }
    public void setBlacklisted(boolean v) { profile.put("blacklisted", v); }

    // ---- app settings (Library.appIniDetail) ----

    public int getPremium7() { return num(settings, "premium7", 0); }
    /**
     * Settings setters change only the settings map; saveSettingsData writes them to the separate
     * settings file.
     */
    public void setPremium7(int v) { settings.put("premium7", v); }
    public int getPremium30() { return num(settings, "premium30", 0); }
    public void setPremium30(int v) { settings.put("premium30", v); }
    public int getPremium360() { return num(settings, "premium360", 0); }
    public void setPremium360(int v) { settings.put("premium360", v); }
    public void setBannerId(String v) { settings.put("bannerId", v); }
    public void setNativeId(String v) { settings.put("nativeId", v); }
    public void setInterstitialId(String v) { settings.put("interstitialId", v); }
    /**
     * Ad and payment switches read false when the server never sent them.
     */
    public boolean getIsAds() { return bool(settings, "isAds"); }
    public void setIsAds(boolean v) { settings.put("isAds", v); }
    public int getProfiles() { return num(settings, "profiles", 0); }
    public void setProfiles(int v) { settings.put("profiles", v); }
    public boolean getMpesaold() { return bool(settings, "mpesaold"); }
    public void setMpesaold(boolean v) { settings.put("mpesaold", v); }
    public void setAdDisplayCounter(int v) { settings.put("adDisplayCounter", v); }
    public boolean getFutaAds() { return bool(settings, "futaAds"); }
    public void setFutaAds(boolean v) { settings.put("futaAds", v); }
    public boolean getIsFree() { return bool(settings, "isFree"); }
    public void setIsFree(boolean v) { settings.put("isFree", v); }
    /**
     * Numeric server settings such as pages and profiles read 0 until stored.
     */
    public int getPages() { return num(settings, "pages", 0); }
    public void setPages(int v) { settings.put("pages", v); }
    public void setVersion(int v) { settings.put("version", v); }
    public void setForced(boolean v) { settings.put("forced", v); }
}
