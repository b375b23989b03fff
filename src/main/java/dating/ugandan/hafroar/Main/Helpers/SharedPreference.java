package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import dating.ugandan.hafroar.Main.MyApp.App;

/**
 * The app's key/value store. Besides plain values it keeps two id sets: the blocked users
 * (addValue/containsValue/clearAllValues) and the archived chats (archiveUser/unarchiveUser).
 */
public class SharedPreference {

    public static final String PREFS_NAME = "hafroar_prefs";
    private static final String BLOCKED = "blocked_ids";
    private static final String ARCHIVED = "archived_ids";

    private final SharedPreferences prefs;

    public SharedPreference(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getMyString(String key) {
        return prefs.getString(key, "");
    }

    public String getMyStringDflt(String key, String dflt) {
        return prefs.getString(key, dflt);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /** For switches that are on until the user turns them off. */
    public boolean getBooleanDflt(String key) {
        return prefs.getBoolean(key, true);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int dflt) {
        return prefs.getInt(key, dflt);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void clearByKey(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Wipes every stored value (sign out), including the profile App keeps here. */
    public void clearData() {
        prefs.edit().clear().apply();
        if (App.getInstance() != null) {
            App.getInstance().readData();
        }
    }

    public void addValue(String id) {
        addTo(BLOCKED, id);
    }

    public boolean containsValue(String id) {
        return prefs.getStringSet(BLOCKED, new HashSet<>()).contains(id);
    }

    /** Empties the blocked set only. */
    public void clearAllValues() {
        prefs.edit().remove(BLOCKED).apply();
    }

    public void archiveUser(String id) {
        addTo(ARCHIVED, id);
    }

    public void unarchiveUser(String id) {
        Set<String> set = new HashSet<>(prefs.getStringSet(ARCHIVED, new HashSet<>()));
        set.remove(id);
        prefs.edit().putStringSet(ARCHIVED, set).apply();
    }

    public boolean isUserArchived(String id) {
        return prefs.getStringSet(ARCHIVED, new HashSet<>()).contains(id);
    }

    private void addTo(String key, String id) {
        // A copy: the set handed out by SharedPreferences must not be changed in place.
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        set.add(id);
        prefs.edit().putStringSet(key, set).apply();
    }
}
