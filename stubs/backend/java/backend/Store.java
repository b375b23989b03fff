// Stand-in for the app's backend (the apiv4.php operations), not the real server: an in-memory
// store of users, likes, matches, chats, reports... seeded from data.json, and every operation
// named by the method_name header, computing its reply from what was stored or sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class Store {

    static final TimeZone TZ = TimeZone.getTimeZone("Africa/Nairobi");
    static final String[] TEXT = {"username", "birthday", "gender", "genderMeet", "bio", "lat", "lng", "school", "job_title",
            "company", "personality", "country", "state", "city", "kids", "sexuality", "looking", "lookingfor", "mood",
            "relationship", "smoking", "drinking", "height", "weight", "starsign", "education", "commstyle", "lovestyle",
            "dietary", "gym", "pets"};

    /** One account; every field is a string, as the app reads them. */
    public static class User {
        final Map<String, String> f = new LinkedHashMap<>();
        public String get(String k) { String v = f.get(k); return v == null ? "" : v; }
        public void set(String k, String v) { f.put(k, v == null ? "" : v); }
        public String id() { return get("id"); }
        public String email() { return get("email"); }
        public boolean is(String k) { return "true".equalsIgnoreCase(get(k)); }
        public void setPremium(boolean b) { set("premium", String.valueOf(b)); }
        public void setSuspended(boolean b) { set("suspended", String.valueOf(b)); }
        public void setBanned(boolean b) { set("banned", String.valueOf(b)); }
        public void setVerified(String status) { set("verified", status); }
        public Map<String, String> fields() { return f; }
    }

    static class Match { String a, b, time; boolean chatted; Set<String> seenBy = new HashSet<>(); }

    final Map<String, User> users = new LinkedHashMap<>();          // by lower-case email
    final Map<String, String> settings = new LinkedHashMap<>();
    final JsonObject update = new JsonObject();
    final List<Map<String, String>> schools = new ArrayList<>(), countries = new ArrayList<>(), places = new ArrayList<>();
    final Map<String, String> swipes = new LinkedHashMap<>();       // "fromEmail>toEmail" -> type
    final Map<String, Match> matches = new LinkedHashMap<>();        // pair key -> match
    final Map<String, String> favs = new LinkedHashMap<>();         // "fromEmail>toEmail" -> time
    final Map<String, String> blocks = new LinkedHashMap<>();       // "blockerId>blockedId" -> time
    final Set<String> archived = new HashSet<>();                   // "myId>herId"
    final List<Map<String, String>> activities = new ArrayList<>(), messages = new ArrayList<>(), adminMessages = new ArrayList<>(),
            reports = new ArrayList<>(), notifications = new ArrayList<>(), crashes = new ArrayList<>(),
            verifications = new ArrayList<>(), payments = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>(), devIds = new HashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final List<String> calls = new ArrayList<>();
    final Random random = new Random();
    int seq = 1000, nextId = 1;

    // ---------------------------------------------------------------- test hook
    public synchronized User user(String email) { return email == null ? null : users.get(email.trim().toLowerCase()); }
    public synchronized User userById(String id) {
        for (User u : users.values()) if (u.id().equals(id)) return u;
        return null;
    }
    public synchronized List<User> users() { return new ArrayList<>(users.values()); }
    public synchronized String otp(String email) { return otps.get(email.trim().toLowerCase()); }
    public synchronized Map<String, String> settings() { return settings; }
    /** The update file read by MainActivity: isForced, currVers. */
    public synchronized void setUpdate(boolean forced, int currVers) {
        update.addProperty("isForced", forced);
        update.addProperty("currVers", currVers);
    }
    public synchronized List<Map<String, String>> reports() { return new ArrayList<>(reports); }
    public synchronized List<Map<String, String>> messages() { return new ArrayList<>(messages); }
    public synchronized List<Map<String, String>> adminMessages() { return new ArrayList<>(adminMessages); }
    public synchronized List<Map<String, String>> activities() { return new ArrayList<>(activities); }
    public synchronized List<Map<String, String>> notifications() { return new ArrayList<>(notifications); }
    public synchronized List<Map<String, String>> crashes() { return new ArrayList<>(crashes); }
    public synchronized List<Map<String, String>> verifications() { return new ArrayList<>(verifications); }
    public synchronized List<Map<String, String>> payments() { return new ArrayList<>(payments); }
    public synchronized Map<String, byte[]> uploads() { return new LinkedHashMap<>(uploads); }
    /** method_name of every call received, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    public synchronized boolean isMatch(String email1, String email2) { return matches.containsKey(pair(email1, email2)); }
    public synchronized boolean isFavourite(String fromEmail, String toEmail) { return favs.containsKey(low(fromEmail) + ">" + low(toEmail)); }
    public synchronized boolean isBlocked(String blockerId, String blockedId) { return blocks.containsKey(blockerId + ">" + blockedId); }
    /** Makes one user like another, as the app's SET_SWIPES_URL does. */
    public JsonObject like(String fromEmail, String toEmail) {
        User t = user(toEmail), m = user(fromEmail);
        JsonObject q = new JsonObject();
        q.addProperty("fb_id", fromEmail); q.addProperty("type", "liked"); q.addProperty("user2", toEmail);
        q.addProperty("user2ID", t.id()); q.addProperty("MyId", m.id());
        return call("SET_SWIPES_URL", q);
    }
    /** Sends a chat text from one user to another, as the app's sendMessage does. */
    public JsonObject sendMessage(String fromEmail, String toEmail, String text) {
        User m = user(fromEmail), t = user(toEmail);
        JsonObject q = new JsonObject();
        q.addProperty("content", text); q.addProperty("kind", "text"); q.addProperty("sender", m.id());
        q.addProperty("receiver", t.id()); q.addProperty("date", now()); q.addProperty("replyto", "");
        return call("sendMessage", q);
    }
    /** A reply of the support team in the user's support chat. */
    public synchronized Map<String, String> adminReply(String email, String text) {
        Map<String, String> m = msg("0", user(email).id(), "text", text, now());
        m.put("image", "");
        adminMessages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- loading
    void load(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) settings.put(e.getKey(), e.getValue().getAsString());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("update").entrySet()) update.add(e.getKey(), e.getValue());
        rows(data, "schools", schools); rows(data, "countries", countries); rows(data, "places", places);
        for (JsonElement el : data.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = newUser(s(o, "email"), s(o, "password"));
            for (String k : TEXT) if (o.has(k)) u.set(k, s(o, k));
            u.set("verified", s(o, "verified").isEmpty() ? "false" : s(o, "verified"));
            u.set("age", String.valueOf(ageOf(u.get("birthday"))));
            JsonArray imgs = o.getAsJsonArray("images");
            for (int i = 0; imgs != null && i < imgs.size() && i < 6; i++) u.set("image" + (i + 1), imgs.get(i).getAsString());
            u.set("passions", listString(o.getAsJsonArray("passions")));
            u.set("languages", listString(o.getAsJsonArray("languages")));
            u.set("lastseen", time(System.currentTimeMillis() - 60000L * (o.has("lastseenMinutes") ? o.get("lastseenMinutes").getAsLong() : 0)));
        }
    }

    static void rows(JsonObject data, String name, List<Map<String, String>> into) {
        for (JsonElement el : data.getAsJsonArray(name)) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) m.put(e.getKey(), e.getValue().getAsString());
            into.add(m);
        }
    }

    User newUser(String email, String password) {
        User u = new User();
        u.set("id", String.valueOf(nextId++));
        u.set("email", email.trim().toLowerCase());
        u.set("password", password);
        for (String k : TEXT) u.set(k, "");
        for (int i = 1; i <= 6; i++) u.set("image" + i, "");
        u.set("minage", "18"); u.set("maxage", "99"); u.set("hide_me", "false"); u.set("premium", "false"); u.set("premiumExp", "");
        u.set("hide_age", "false"); u.set("hide_location", "false"); u.set("msgctrl", "false"); u.set("genderChange", "1");
        u.set("verified", "false"); u.set("opened_chat", "false"); u.set("blacklisted", "false"); u.set("suspended", "false");
        u.set("banned", "false"); u.set("deleted", "false"); u.set("passions", ""); u.set("languages", "");
        u.set("swipes", settings.getOrDefault("dailySwipes", "25")); u.set("swipeStart", String.valueOf(System.currentTimeMillis()));
        u.set("created", now()); u.set("lastseen", now());
        users.put(u.email(), u);
        return u;
    }

    // ---------------------------------------------------------------- dispatch
    public synchronized JsonObject call(String method, JsonObject q) {
        calls.add(method);
        switch (method) {
            case "TrueTime": return trueTime(new JsonObject());
            case "checkacct": return checkacct(q);
            case "registerv3": return register(q);
            case "signin": return signin(q);
            case "validprofile": return validprofile(q);
            case "update_password": return updatePassword(q);
            case "reset_password": return resetPassword(q);
            case "delete_account": return deleteAccount(q);
            case "getProfile": return getProfile(q);
            case "UserProfileLoad": return userProfileLoad(q);
            case "getSingleProfile": return singleProfile(q);
            case "updateData": return updateData(q);
            case "UPDATE_CITY": return updateCity(q);
            case "UPDATE_IMAGES": return updateImages(q);
            case "DELETE_IMAGE": return deleteImage(q);
            case "UpdatePassions": return updatePassions(q);
            case "CheckMyPassion": return checkMyPassion(q);
            case "MySchools": return mySchools(q);
            case "getCountries": return getCountries();
            case "getCity": return getCity(q);
            case "SET_SWIPES_URL": return setSwipe(q);
            case "UpdateSwipes": return updateSwipes(q);
            case "updateMatches": return updateMatches(q);
            case "getLikes": return getLikes(q);
            case "checkFavs": return checkFavs(q);
            case "activityRecords": return activityRecords(q);
            case "getActivities": return getActivities(q);
            case "getVisitors": return getVisitors(q);
            case "dltActivity": return dltActivity(q);
            case "BLOCKUSER": return blockUser(q);
            case "CheckMyBlocked": return checkMyBlocked(q);
            case "getBlocked": return getBlocked(q);
            case "dltBlocked": return dltBlocked(q);
            case "REPORTUSER": return reportUser(q);
            case "getmsgsreport": return msgsReport(q);
            case "chatslist_likes": return chatsListLikes(q);
            case "chats_list": return chatsList(q);
            case "getMessages": return getMessages(q);
            case "sendMessage": return sendMessage(q);
            case "removeMsg": return removeMsg(q);
            case "removeChat": return removeChat(q);
            case "archiveMsgs": return archiveMsgs(q);
            case "UserNotify": return record(notifications, q);
            case "sendMessageAdmin": return sendMessageAdmin(q);
            case "getMessagesAdmin": return getMessagesAdmin(q);
            case "getSettings": return getSettings();
            case "getSettingsApi": return getSettingsApi();
            case "checkPremium": return checkPremium(q);
            case "UgandaPaid": return paymentClaim("UgandaPaid", q);
            case "CONSUME_MP": return paymentClaim("CONSUME_MP", q);
            case "reportcrash": return record(crashes, q);
            case "verifyUser": return verifyUser(q);
            default:
                System.err.println("backend stand-in: unknown method_name " + method);
                return res("success", "0", "message", "Unknown method_name " + method);
        }
    }

    // ---------------------------------------------------------------- accounts
    JsonObject trueTime(JsonObject o) {
        Calendar c = Calendar.getInstance(TZ);
        o.addProperty("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        o.addProperty("mnth", String.valueOf(c.get(Calendar.MONTH) + 1));
        o.addProperty("yeah", String.valueOf(c.get(Calendar.YEAR)));
        return o;
    }

    JsonObject checkacct(JsonObject q) {
        String email = low(s(q, "email")), dev = s(q, "dev_id");
        User u = users.get(email);
        User bannedDev = null;
        for (User x : users.values()) if (!dev.isEmpty() && dev.equals(x.get("dev_id")) && x.is("banned")) bannedDev = x;
        if (u != null && u.is("banned")) return res("value", "-2", "id", u.id());
        if (bannedDev != null) return res("value", "-2", "id", bannedDev.id());
        if (u != null && !u.is("deleted")) return res("value", "-1", "message", "An account with this email already exists");
        if (!dev.isEmpty()) devIds.put(email, dev);
        return trueTime(res("value", "1"));
    }

    JsonObject register(JsonObject q) {
        String email = low(s(q, "fb_id")), pass = s(q, "password");
        User old = users.get(email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return res("success", "0", "status", "0", "message", "A valid email is needed");
        if (old != null && !old.is("deleted")) return res("success", "0", "status", "0", "message", "An account with this email already exists");
        if (pass.isEmpty()) return res("success", "0", "status", "0", "message", "A password is needed");
        if (s(q, "username").trim().isEmpty()) return res("success", "0", "status", "1", "message", "A name is needed");
        int age = toInt(s(q, "age"), 0);
        if (ageOf(s(q, "birthday")) > 0) age = ageOf(s(q, "birthday"));
        if (age < 18 || age > 99) return res("success", "0", "status", "1", "message", "You must be between 18 and 99 years old");
        if (old != null) users.remove(email);
        User u = newUser(email, pass);
        for (String k : new String[]{"gender", "genderMeet", "username", "birthday", "lookingfor", "passions"}) u.set(k, s(q, k));
        u.set("age", String.valueOf(age));
        for (int i = 1; i <= 6; i++) u.set("image" + i, s(q, "image" + i));
        if (devIds.containsKey(email)) u.set("dev_id", devIds.remove(email));
        return res("success", "1", "status", "1", "message", "Account created", "id", u.id());
    }

    JsonObject signin(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        if (u == null || u.is("deleted") || !u.get("password").equals(s(q, "password")))
            return res("status", "0", "message", "Wrong email or password");
        if (u.is("suspended") || u.is("banned"))
            return res("status", "-1", "id", u.id(), "suspended", u.get("suspended"), "banned", u.get("banned"));
        u.set("lastseen", now());
        return res("status", "1", "id", u.id(), "message", "Signed in");
    }

    JsonObject validprofile(JsonObject q) {
        String email = low(s(q, "email"));
        if (email.isEmpty()) return res("dberror", "-1", "status", "0", "success", "0");
        User u = users.get(email);
        if (u == null || u.is("deleted")) return res("dberror", "0", "status", "0", "success", "0", "message", "Account not found");
        u.set("lastseen", now());
        return res("dberror", "0", "status", "1", "success", "1", "suspended", u.get("suspended"), "banned", u.get("banned"));
    }

    JsonObject updatePassword(JsonObject q) {
        User u = users.get(low(s(q, "user_id")));
        if (u == null || u.is("deleted")) return res("success", "0", "message", "Account not found");
        if (!u.get("password").equals(s(q, "currPass"))) return res("success", "0", "message", "The current password is wrong");
        if (s(q, "newPass").isEmpty()) return res("success", "0", "message", "The new password is empty");
        u.set("password", s(q, "newPass"));
        return res("success", "1", "message", "Password changed");
    }

    JsonObject resetPassword(JsonObject q) {
        String email = low(s(q, "user_id"));
        User u = users.get(email);
        if (u == null || u.is("deleted")) return res("success", "0", "message", "No account uses this email");
        if (s(q, "funct").equals("otp")) {
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(email, code);
            return res("success", "1", "message", "A code was sent to " + email);
        }
        if (!s(q, "funct").equals("reset")) return res("success", "0", "message", "Unknown step");
        String code = otps.get(email);
        if (code == null || !code.equals(s(q, "otpkey").trim())) return res("success", "0", "message", "The code is wrong");
        if (s(q, "newpass").isEmpty()) return res("success", "0", "message", "The new password is empty");
        otps.remove(email);
        u.set("password", s(q, "newpass"));
        return res("success", "1", "message", "Password changed, you can sign in");
    }

    JsonObject deleteAccount(JsonObject q) {
        User u = users.get(low(s(q, "fb_id")));
        if (u == null || u.is("deleted") || (!s(q, "id").isEmpty() && !s(q, "id").equals(u.id())))
            return res("success", "false", "message", "Account not found");
        u.set("deleted", "true");
        u.set("delete_date", now());
        return res("success", "true", "message", "Account deleted");
    }

    // ---------------------------------------------------------------- profiles
    JsonObject getProfile(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        if (u == null || u.is("deleted")) return res("dberror", "-1", "message", "Account not found");
        String[] keys = {"id", "email", "username", "photoProfile", "age", "gender", "genderMeet", "bio", "lat", "lng", "school",
                "job_title", "company", "personality", "minage", "maxage", "hide_me", "premium", "premiumExp", "hide_age",
                "hide_location", "swipes", "msgctrl", "genderChange", "country", "state", "city", "kids", "sexuality", "looking",
                "lookingfor", "mood", "relationship", "smoking", "drinking", "height", "weight", "image1", "image2", "image3",
                "image4", "image5", "image6", "starsign", "education", "commstyle", "lovestyle", "dietary", "gym", "pets",
                "passions", "languages", "verified", "opened_chat", "blacklisted", "swipeHrs", "remHrs"};
        swipeWindow(u);
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (k.equals("msgctrl")) o.addProperty(k, u.is("msgctrl"));
            else if (k.equals("photoProfile")) o.addProperty(k, u.get("image1"));
            else o.addProperty(k, u.get(k));
        }
        return o;
    }

    /** A user as others see them (feed items, UserProfileLoad); distance in km from lat/lng, or "---". */
    JsonObject view(User u, String lat, String lng) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "email", "username"}) o.addProperty(k, u.get(k));
        o.addProperty("age", u.is("hide_age") ? "" : u.get("age"));
        for (String k : TEXT) if (!k.equals("birthday") && !k.equals("username")) o.addProperty(k, u.get(k));
        o.addProperty("job", u.get("job_title"));
        if (u.is("hide_location")) { o.addProperty("lat", ""); o.addProperty("lng", ""); }
        for (int i = 1; i <= 6; i++) o.addProperty("image" + i, u.get("image" + i));
        o.addProperty("photoProfile", u.get("image1"));
        o.addProperty("thumbnail", u.get("image1"));
        o.addProperty("verified", u.get("verified"));
        o.addProperty("passions", u.get("passions"));
        o.addProperty("languages", u.get("languages"));
        o.addProperty("lastseen", u.get("lastseen"));
        o.addProperty("distance", distance(u, lat, lng));
        o.addProperty("msgctrl", u.is("msgctrl"));
        o.addProperty("minage", toInt(u.get("minage"), 18));
        o.addProperty("maxage", toInt(u.get("maxage"), 99));
        return o;
    }

    String distance(User u, String lat, String lng) {
        double[] a = ll(lat, lng), b = ll(u.get("lat"), u.get("lng"));
        if (a == null || b == null || u.is("hide_location")) return "---";
        return String.valueOf((int) km(a[0], a[1], b[0], b[1]));
    }

    JsonObject userProfileLoad(JsonObject q) {
        User u = userById(s(q, "id"));
        if (u == null || u.is("deleted")) return res("success", "0", "message", "User not found");
        return view(u, "", "");
    }

    JsonObject singleProfile(JsonObject q) {
        User u = userById(s(q, "id"));
        JsonArray imgs = new JsonArray();
        if (u != null) for (int i = 1; i <= 6; i++) if (!u.get("image" + i).isEmpty()) imgs.add(obj("image", u.get("image" + i)));
        JsonObject o = res("id", s(q, "id"), "username", u == null ? "" : u.get("username"));
        o.add("images", imgs);
        return o;
    }

    JsonObject updateData(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        String type = s(q, "type"), value = s(q, "value");
        if (u == null || type.isEmpty() || type.equals("id") || type.equals("email") || type.equals("password"))
            return res("success", "false", "message", "Not updated");
        if (type.equals("first_name")) type = "username";
        if (type.equals("about_me")) type = "bio";
        u.set(type, value);
        return res("success", "true", "type", type, "value", value);
    }

    JsonObject updateCity(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        double[] p = ll(s(q, "lat"), s(q, "lng"));
        Map<String, String> place = p == null ? null : nearest(p[0], p[1], null);
        if (u == null || place == null) return res("success", "false", "message", "No place found");
        u.set("lat", s(q, "lat")); u.set("lng", s(q, "lng"));
        boolean state = s(q, "type").equals("state");
        String name = state ? place.get("state") : place.get("name");
        u.set(state ? "state" : "city", name);
        if (u.get("country").isEmpty()) u.set("country", place.get("country_code").toUpperCase());
        return res("success", "true", "message", name);
    }

    JsonObject updateImages(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        String slot = s(q, "type");
        if (u == null || !slot.matches("image[1-6]")) return res("success", "false", "message", "Not updated");
        u.set(slot, s(q, "value"));
        return res("success", "true", "type", slot, "value", s(q, "value"));
    }

    JsonObject deleteImage(JsonObject q) {
        String url = s(q, "url");
        int n = 0;
        for (User u : users.values())
            for (int i = 1; i <= 6; i++) if (!url.isEmpty() && u.get("image" + i).equals(url)) { u.set("image" + i, ""); n++; }
        int slash = url.lastIndexOf("/uploads/");
        if (slash >= 0 && uploads.remove(url.substring(slash + 9)) != null) n++;
        return res("success", n > 0 ? "true" : "false");
    }

    JsonObject updatePassions(JsonObject q) {
        User u = users.get(low(s(q, "MyId")));
        String p = s(q, "passion").trim();
        if (u == null || p.isEmpty()) return res("success", "false");
        List<String> list = toList(u.get("passions"));
        list.remove(p);
        if (Boolean.parseBoolean(s(q, "checked"))) list.add(p);
        u.set("passions", list.isEmpty() ? "" : list.toString());
        return res("success", "true", "passions", u.get("passions"));
    }

    JsonObject checkMyPassion(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        JsonArray a = new JsonArray();
        if (u != null) for (String p : toList(u.get("passions"))) a.add(obj("passion", p));
        return data(a);
    }

    JsonObject mySchools(JsonObject q) {
        String code = s(q, "code").trim().toLowerCase(), cc = s(q, "countrycode").trim().toUpperCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> sc : schools) if (sc.get("name").toLowerCase().contains(code)) found.add(sc);
        found.sort(Comparator.comparing(sc -> sc.get("country").equals(cc) ? 0 : 1));
        if (code.isEmpty()) found.removeIf(sc -> !sc.get("country").equals(cc));
        JsonArray a = new JsonArray();
        for (Map<String, String> sc : found) a.add(obj("id", sc.get("id"), "flag", sc.get("flag"), "name", sc.get("name"), "country", sc.get("country")));
        return data(a);
    }

    JsonObject getCountries() {
        JsonArray a = new JsonArray();
        for (Map<String, String> c : countries) a.add(obj("iso2", c.get("iso2"), "emoji", c.get("emoji"), "name", c.get("name")));
        return data(a);
    }

    JsonObject getCity(JsonObject q) {
        double[] p = ll(s(q, "lat"), s(q, "lng"));
        Map<String, String> place = p == null ? null : nearest(p[0], p[1], "ug");
        if (place == null) return res("success", "false", "message", "No place found");
        return res("success", "true", "city", place.get("name"), "state", place.get("state"), "country", place.get("country"));
    }

    /** The nearest place of the table (of one country when cc is given). */
    Map<String, String> nearest(double lat, double lng, String cc) {
        Map<String, String> best = null;
        double bd = Double.MAX_VALUE;
        for (Map<String, String> p : places) {
            if (cc != null && !cc.equals(p.get("country_code"))) continue;
            double d = km(lat, lng, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")));
            if (d < bd) { bd = d; best = p; }
        }
        return best;
    }

    /** Nominatim-shaped reverse lookup; nothing within 300 km gives Nominatim's error reply. */
    public synchronized JsonObject reverse(double lat, double lng) {
        Map<String, String> p = nearest(lat, lng, null);
        if (p == null || km(lat, lng, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))) > 300)
            return res("error", "Unable to geocode");
        // The address holds only the place under its own type key, plus state, country and
        // country_code. Nominatim also fills in parts such as road or postcode when it knows them.
        JsonObject addr = new JsonObject();
        addr.addProperty(p.get("type"), p.get("name"));
        addr.addProperty("state", p.get("state"));
        addr.addProperty("country", p.get("country"));
        addr.addProperty("country_code", p.get("country_code"));
        // The lat and lon here repeat the queried point, whereas Nominatim gives the coordinates
        // of the object it found. place_id is only the row's position in the places table plus
        // one. Nominatim also sends fields such as osm_type, osm_id and boundingbox, which this
        // stub leaves out.
        JsonObject o = res("place_id", String.valueOf(places.indexOf(p) + 1), "lat", String.valueOf(lat), "lon", String.valueOf(lng),
                "display_name", p.get("name") + ", " + p.get("state") + ", " + p.get("country"));
        o.add("address", addr);
        return o;
    }

    // ---------------------------------------------------------------- feed
    public synchronized JsonObject feed(Map<String, String> q) {
        calls.add("encv5");
        User me = users.get(low(q.get("user2")));
        if (me == null) me = userById(str(q.get("myId")));
        String gp = str(q.get("genderPrefs")), lat = str(q.get("lat")), lng = str(q.get("lng")), sort = str(q.get("filterPrefs"));
        int min = toInt(q.get("minage"), 18), max = toInt(q.get("maxage"), 99);
        boolean onlyVerified = Boolean.parseBoolean(q.get("verified"));
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || !visible(u) || u.is("hide_me")) continue;
            if (me != null && blockedEither(me, u)) continue;
            if (!gp.isEmpty() && !gp.equalsIgnoreCase("Both") && !gp.equalsIgnoreCase(u.get("gender"))) continue;
            int age = toInt(u.get("age"), 0);
            if (age < min || age > max) continue;
            if (onlyVerified && !u.get("verified").equals("true")) continue;
            found.add(u);
        }
        Comparator<User> recent = Comparator.comparing((User u) -> u.get("lastseen")).reversed();
        Comparator<User> near = Comparator.comparingDouble(u -> { String d = distance(u, lat, lng); return d.equals("---") ? 1e9 : Double.parseDouble(d); });
        if (sort.equals("Nearby")) found.sort(near);
        else if (sort.equals("Balanced")) found.sort(Comparator.comparing((User u) -> u.get("verified").equals("true") ? 0 : 1)
                .thenComparing(u -> -photos(u)).thenComparing(recent));
        else found.sort(recent);
        int size = Math.max(1, toInt(settings.get("feedPageSize"), 10)), page = Math.max(1, toInt(q.get("page"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) items.add(view(found.get(i), lat, lng));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("page", String.valueOf(page));
        o.addProperty("total", String.valueOf(found.size()));
        return o;
    }

    static int photos(User u) { int n = 0; for (int i = 1; i <= 6; i++) if (!u.get("image" + i).isEmpty()) n++; return n; }

    boolean visible(User u) { return u != null && !u.is("deleted") && !u.is("suspended") && !u.is("banned"); }

    boolean blockedEither(User a, User b) { return blocks.containsKey(a.id() + ">" + b.id()) || blocks.containsKey(b.id() + ">" + a.id()); }

    // ---------------------------------------------------------------- likes, matches, favourites, activities
    JsonObject setSwipe(JsonObject q) {
        User me = users.get(low(s(q, "fb_id"))), her = users.get(low(s(q, "user2")));
        if (her == null) her = userById(s(q, "user2ID"));
        if (me == null || her == null || me == her) return res("success", "false", "matched", "false");
        String type = s(q, "type").isEmpty() ? "liked" : s(q, "type");
        swipes.put(me.email() + ">" + her.email(), type);
        boolean matched = type.equals("liked") && "liked".equals(swipes.get(her.email() + ">" + me.email()))
                && !matches.containsKey(pair(me.email(), her.email()));
        if (matched) {
            Match m = new Match();
            m.a = me.email(); m.b = her.email(); m.time = now();
            matches.put(pair(me.email(), her.email()), m);
            activity(me, her, "matched");
            activity(her, me, "matched");
        }
        return res("success", "true", "matched", String.valueOf(matched));
    }

    JsonObject updateSwipes(JsonObject q) {
        User u = users.get(low(s(q, "fb_id")));
        if (u == null) return res("success", "false");
        swipeWindow(u);
        int amt = toInt(s(q, "swipesAmt"), -1);
        if (amt >= 0) u.set("swipes", String.valueOf(amt));
        return res("swipes", u.get("swipes"), "remHrs", u.get("remHrs"), "Hrs", u.get("swipeHrs"));
    }

    /** Restarts the swipe window when it is over; swipeHrs = seconds into it, remHrs = hours left. */
    void swipeWindow(User u) {
        long win = 3600000L * toInt(settings.get("swipeWindowHours"), 24), start = Long.parseLong(u.get("swipeStart"));
        long now = System.currentTimeMillis();
        if (now - start >= win) { start = now; u.set("swipeStart", String.valueOf(now)); u.set("swipes", settings.getOrDefault("dailySwipes", "25")); }
        u.set("swipeHrs", String.valueOf((now - start) / 1000));
        u.set("remHrs", String.valueOf((win - (now - start) + 3599999) / 3600000));
    }

    JsonObject updateMatches(JsonObject q) {
        Match m = matches.get(pair(s(q, "fb_id"), s(q, "user1")));
        if (m == null) return res("success", "false");
        if (s(q, "type").equals("chat")) m.chatted = true;
        return res("success", "true");
    }

    JsonObject getLikes(JsonObject q) {
        User me = users.get(low(s(q, "email")));
        JsonArray a = new JsonArray();
        for (User u : likers(me)) a.add(card(u, ""));
        JsonObject o = new JsonObject();
        o.add("myLikes", a);
        return o;
    }

    /** Who liked me and is not yet a match, newest first. */
    List<User> likers(User me) {
        List<User> out = new ArrayList<>();
        if (me == null) return out;
        for (Map.Entry<String, String> e : swipes.entrySet()) {
            String[] k = e.getKey().split(">");
            User u = users.get(k[0]);
            if (k[1].equals(me.email()) && e.getValue().equals("liked") && visible(u) && !blockedEither(me, u)
                    && !matches.containsKey(pair(me.email(), u.email()))) out.add(0, u);
        }
        return out;
    }

    JsonObject checkFavs(JsonObject q) {
        String a = low(s(q, "user1")), b = low(s(q, "user2"));
        User ub = users.get(b);
        if (ub == null) ub = userById(s(q, "user2"));
        if (ub != null) b = ub.email();
        boolean fav = favs.containsKey(a + ">" + b);
        JsonObject o = new JsonObject();
        o.addProperty("liked", "liked".equals(swipes.get(a + ">" + b)));
        o.addProperty("favs", fav);
        o.addProperty("status", fav ? "1" : "0");
        return o;
    }

    JsonObject activityRecords(JsonObject q) {
        User from = users.get(low(s(q, "from"))), to = users.get(low(s(q, "recipient")));
        String type = s(q, "type");
        if (from == null || to == null || from == to) return res("success", "false");
        if (type.equals("favorite")) favs.put(from.email() + ">" + to.email(), now());
        if (type.equals("unfavorite")) {
            favs.remove(from.email() + ">" + to.email());
            activities.removeIf(a -> a.get("from").equals(from.email()) && a.get("to").equals(to.email()) && a.get("type").equals("favorite"));
            return res("success", "true");
        }
        return res("success", "true", "aid", activity(from, to, type).get("aid"));
    }

    /** Records one activity; a repeat of the same kind between the same two users only moves its time. */
    Map<String, String> activity(User from, User to, String type) {
        for (Map<String, String> a : activities)
            if (a.get("from").equals(from.email()) && a.get("to").equals(to.email()) && a.get("type").equals(type)) {
                a.put("timest", now());
                activities.remove(a);
                activities.add(a);
                return a;
            }
        Map<String, String> a = new LinkedHashMap<>();
        a.put("aid", String.valueOf(seq++)); a.put("from", from.email()); a.put("to", to.email()); a.put("type", type); a.put("timest", now());
        activities.add(a);
        return a;
    }

    /** My activity feed, newest first: what others did to me, and my own favourites as "mefavorite". */
    List<JsonObject> acts(User me) {
        List<JsonObject> out = new ArrayList<>();
        if (me == null) return out;
        for (Map<String, String> a : activities) {
            boolean toMe = a.get("to").equals(me.email()), mine = a.get("from").equals(me.email()) && a.get("type").equals("favorite");
            if (!toMe && !mine) continue;
            User other = users.get(mine ? a.get("to") : a.get("from"));
            if (!visible(other) || blockedEither(me, other)) continue;
            JsonObject o = card(other, a.get("timest"));
            o.addProperty("aid", a.get("aid"));
            o.addProperty("type", mine ? "mefavorite" : a.get("type"));
            out.add(0, o);
        }
        return out;
    }

    JsonObject getActivities(JsonObject q) {
        JsonArray a = new JsonArray();
        for (JsonObject o : acts(users.get(low(s(q, "email"))))) a.add(o);
        JsonObject o = new JsonObject();
        o.add("myActs", a);
        return o;
    }

    JsonObject getVisitors(JsonObject q) {
        JsonArray a = new JsonArray();
        for (JsonObject o : acts(users.get(low(s(q, "email"))))) if (o.get("type").getAsString().equals("visitor")) a.add(o);
        JsonObject o = new JsonObject();
        o.add("myVisitors", a);
        return o;
    }

    JsonObject dltActivity(JsonObject q) {
        boolean gone = activities.removeIf(a -> a.get("aid").equals(s(q, "aid")));
        return res("success", String.valueOf(gone));
    }

    JsonObject card(User u, String timest) {
        JsonObject o = obj("username", u.get("username"), "email", u.email(), "id", u.id(), "image1", u.get("image1"), "timest", timest);
        o.addProperty("age", u.get("age"));
        o.addProperty("gender", u.get("gender"));
        return o;
    }

    // ---------------------------------------------------------------- blocks and reports
    JsonObject blockUser(JsonObject q) {
        User me = userById(s(q, "MyId")), her = userById(s(q, "HerId"));
        if (me == null || her == null || me == her) return res("success", "false");
        blocks.put(me.id() + ">" + her.id(), now());
        return res("success", "true");
    }

    JsonObject checkMyBlocked(JsonObject q) {
        String id = s(q, "id");
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (String k : blocks.keySet()) {
            String[] p = k.split(">");
            if (p[0].equals(id)) ids.add(p[1]);
            if (p[1].equals(id)) ids.add(p[0]);
        }
        JsonArray a = new JsonArray();
        for (String i : ids) a.add(obj("userid", i));
        return data(a);
    }

    JsonObject getBlocked(JsonObject q) {
        User me = users.get(low(s(q, "email")));
        JsonArray a = new JsonArray();
        if (me != null) for (Map.Entry<String, String> e : blocks.entrySet()) {
            String[] p = e.getKey().split(">");
            User u = userById(p[1]);
            if (p[0].equals(me.id()) && u != null && !u.is("deleted")) a.add(card(u, e.getValue()));
        }
        JsonObject o = new JsonObject();
        o.add("myBlocks", a);
        return o;
    }

    JsonObject dltBlocked(JsonObject q) {
        User me = users.get(low(s(q, "email"))), her = users.get(low(s(q, "user2")));
        if (her == null) her = userById(s(q, "user2"));
        boolean gone = me != null && her != null && blocks.remove(me.id() + ">" + her.id()) != null;
        return res("success", String.valueOf(gone));
    }

    JsonObject reportUser(JsonObject q) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("rid", String.valueOf(seq++));
        for (String k : new String[]{"reason1", "reason2", "details1", "details2", "images", "messages", "MyId", "HerId"}) r.put(k, s(q, k));
        r.put("date", now());
        reports.add(r);
        return res("success", "1", "message", "Report received", "rid", r.get("rid"));
    }

    JsonObject msgsReport(JsonObject q) {
        String her = s(q, "herId"), me = s(q, "myId");
        JsonArray a = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Map<String, String> m = messages.get(i);
            if (m.get("sender").equals(her) && m.get("receiver").equals(me) && !m.get("sender_deleted").equals("1"))
                a.add(obj("msg", m.get("content"), "kind", m.get("kind"), "date", m.get("date")));
        }
        return data(a);
    }

    // ---------------------------------------------------------------- chats
    Map<String, String> msg(String sender, String receiver, String kind, String content, String date) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", String.valueOf(seq++)); m.put("sender", sender); m.put("receiver", receiver); m.put("kind", kind);
        m.put("content", content); m.put("replyto", ""); m.put("date", date.length() >= 8 ? date : now());
        m.put("sender_deleted", "0"); m.put("receiver_deleted", "0"); m.put("seen", "false"); m.put("hiddenFor", "");
        return m;
    }

    JsonObject sendMessage(JsonObject q) {
        User me = userById(s(q, "sender")), her = userById(s(q, "receiver"));
        String content = s(q, "content");
        if (me == null || !visible(her) || content.trim().isEmpty()) return res("success", "false", "message", "Not sent");
        if (blockedEither(me, her)) return res("success", "false", "message", "Blocked");
        Map<String, String> m = msg(me.id(), her.id(), s(q, "kind").isEmpty() ? "text" : s(q, "kind"), content, s(q, "date"));
        m.put("replyto", s(q, "replyto"));
        messages.add(m);
        Match match = matches.get(pair(me.email(), her.email()));
        if (match != null) match.chatted = true;
        me.set("lastseen", now());
        return res("success", "true", "msgID", m.get("key"), "messageId", s(q, "messageId"));
    }

    boolean hidden(Map<String, String> m, String id) { return m.get("hiddenFor").contains("|" + id + "|"); }

    JsonObject getMessages(JsonObject q) {
        String me = s(q, "myID"), her = s(q, "herId");
        JsonArray a = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Map<String, String> m = messages.get(i);
            boolean between = (m.get("sender").equals(me) && m.get("receiver").equals(her)) || (m.get("sender").equals(her) && m.get("receiver").equals(me));
            if (!between || hidden(m, me)) continue;
            if (m.get("receiver").equals(me)) m.put("seen", "true");
            a.add(msgJson(m));
        }
        User um = userById(me), uh = userById(her);
        if (um != null && uh != null) {
            Match match = matches.get(pair(um.email(), uh.email()));
            if (match != null) match.seenBy.add(um.email());
            um.set("opened_chat", "true");
        }
        return data(a);
    }

    JsonObject msgJson(Map<String, String> m) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"key", "kind", "content", "replyto", "sender", "receiver", "date", "sender_deleted", "receiver_deleted", "seen"})
            o.addProperty(k, m.get(k));
        if (m.containsKey("image")) o.addProperty("image", m.get("image"));
        return o;
    }

    JsonObject removeMsg(JsonObject q) {
        String key = s(q, "herid"), me = s(q, "myid");
        for (Map<String, String> m : messages) {
            if (!m.get("key").equals(key) || !(m.get("sender").equals(me) || m.get("receiver").equals(me))) continue;
            if (s(q, "all").equals("true") && m.get("sender").equals(me)) { m.put("sender_deleted", "1"); m.put("receiver_deleted", "1"); }
            else m.put("hiddenFor", m.get("hiddenFor") + "|" + me + "|");
            return res("success", "true");
        }
        return res("success", "false");
    }

    JsonObject removeChat(JsonObject q) {
        String me = s(q, "myid"), her = s(q, "herid");
        int n = 0;
        for (Map<String, String> m : messages)
            if (((m.get("sender").equals(me) && m.get("receiver").equals(her)) || (m.get("sender").equals(her) && m.get("receiver").equals(me))) && !hidden(m, me)) {
                m.put("hiddenFor", m.get("hiddenFor") + "|" + me + "|");
                n++;
            }
        archived.remove(me + ">" + her);
        return res("success", String.valueOf(n > 0));
    }

    JsonObject archiveMsgs(JsonObject q) {
        String k = s(q, "myID") + ">" + s(q, "herID");
        if (Boolean.parseBoolean(s(q, "archive"))) archived.add(k); else archived.remove(k);
        return res("success", "true");
    }

    /** My conversations, newest first, as the chats list reads them. */
    List<JsonObject> chats(User me) {
        Map<String, Map<String, String>> last = new LinkedHashMap<>();
        for (Map<String, String> m : messages) {
            String other = m.get("sender").equals(me.id()) ? m.get("receiver") : m.get("receiver").equals(me.id()) ? m.get("sender") : null;
            if (other == null || hidden(m, me.id())) continue;
            last.remove(other);
            last.put(other, m);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : last.entrySet()) {
            User u = userById(e.getKey());
            Map<String, String> m = e.getValue();
            if (!visible(u) || blockedEither(me, u)) continue;
            boolean deleted = m.get("sender_deleted").equals("1") || m.get("receiver_deleted").equals("1");
            JsonObject o = obj("email", u.email(), "id", u.id(), "image1", u.get("image1"), "username", u.get("username"));
            o.addProperty("message", deleted ? "" : m.get("content"));
            o.addProperty("seen", String.valueOf(m.get("sender").equals(me.id()) || m.get("seen").equals("true")));
            o.addProperty("type", m.get("kind"));
            o.addProperty("sender", m.get("sender"));
            o.addProperty("archived", archived.contains(me.id() + ">" + u.id()));
            o.addProperty("lastseen", u.get("lastseen"));
            o.addProperty("age", toInt(u.get("age"), 0));
            o.addProperty("gender", u.get("gender"));
            o.addProperty("date", m.get("date"));
            out.add(0, o);
        }
        return out;
    }

    JsonArray chatsPage(User me, int page) {
        JsonArray a = new JsonArray();
        if (me == null) return a;
        List<JsonObject> all = chats(me);
        int size = Math.max(1, toInt(settings.get("chatsPageSize"), 10));
        for (int i = (Math.max(1, page) - 1) * size; i < all.size() && i < page * size; i++) a.add(all.get(i));
        return a;
    }

    User chatUser(JsonObject q) {
        User me = users.get(low(s(q, "email")));
        return me != null ? me : userById(s(q, "sender"));
    }

    JsonObject chatsListLikes(JsonObject q) {
        User me = chatUser(q);
        JsonObject o = new JsonObject();
        JsonArray ms = new JsonArray(), acts = new JsonArray(), likes = new JsonArray();
        if (me != null) {
            List<Match> list = new ArrayList<>(matches.values());
            Collections.reverse(list);
            for (Match m : list) {
                if (!m.a.equals(me.email()) && !m.b.equals(me.email()) || m.chatted) continue;
                User u = users.get(m.a.equals(me.email()) ? m.b : m.a);
                if (!visible(u) || blockedEither(me, u)) continue;
                JsonObject j = obj("id", u.id(), "username", u.get("username"), "image1", u.get("image1"));
                j.addProperty("seen", m.seenBy.contains(me.email()));
                j.addProperty("email", u.email());
                ms.add(j);
            }
            for (JsonObject a : acts(me)) acts.add(a);
            for (User u : likers(me)) likes.add(card(u, ""));
        }
        o.add("matches", ms);
        o.add("activities", acts);
        o.add("likes", likes);
        o.addProperty("totalLikes", String.valueOf(likes.size()));
        o.add("chats", chatsPage(me, toInt(s(q, "page"), 1)));
        return o;
    }

    JsonObject chatsList(JsonObject q) {
        JsonObject o = new JsonObject();
        o.add("myChats", chatsPage(chatUser(q), toInt(s(q, "page"), 1)));
        return o;
    }

    JsonObject sendMessageAdmin(JsonObject q) {
        User me = userById(s(q, "sender"));
        if (me == null || (s(q, "content").trim().isEmpty() && s(q, "image").isEmpty())) return res("success", "false");
        Map<String, String> m = msg(me.id(), "0", s(q, "kind").isEmpty() ? "text" : s(q, "kind"), s(q, "content"), s(q, "date"));
        m.put("image", s(q, "image"));
        adminMessages.add(m);
        return res("success", "true", "msgID", m.get("key"), "messageId", s(q, "messageId"));
    }

    JsonObject getMessagesAdmin(JsonObject q) {
        String me = s(q, "myID");
        JsonArray a = new JsonArray();
        for (int i = adminMessages.size() - 1; i >= 0; i--) {
            Map<String, String> m = adminMessages.get(i);
            if (m.get("sender").equals(me) || m.get("receiver").equals(me)) a.add(msgJson(m));
        }
        return data(a);
    }

    // ---------------------------------------------------------------- settings, premium, misc
    JsonObject getSettings() {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"premium7", "premium30", "premium360", "banner_ad", "native_ad", "interstital_ad", "isAds",
                "mpesaold", "FutaAds", "isFree", "forced", "profiles", "adDisplayCounter", "pages", "version"})
            o.addProperty(k, settings.getOrDefault(k, ""));
        return o;
    }

    JsonObject getSettingsApi() {
        return res("raveSecretKey", settings.getOrDefault("raveSecretKey", ""), "ravePublicKey", settings.getOrDefault("ravePublicKey", ""));
    }

    JsonObject checkPremium(JsonObject q) {
        User u = users.get(low(s(q, "email")));
        return res("premium", String.valueOf(u != null && u.is("premium")), "premiumExp", u == null ? "" : u.get("premiumExp"));
    }

    /** Billing is a stand-in that never pays: the claim is stored and nothing is granted. */
    JsonObject paymentClaim(String kind, JsonObject q) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("kind", kind);
        for (Map.Entry<String, JsonElement> e : q.entrySet()) p.put(e.getKey(), s(q, e.getKey()));
        p.put("date", now());
        p.put("result", "failed");
        payments.add(p);
        return res("success", "0", "response", "failed", "message", "No payment was found for this request");
    }

    JsonObject verifyUser(JsonObject q) {
        User u = users.get(low(s(q, "user")));
        if (u == null || s(q, "img").isEmpty()) return res("success", "false");
        record(verifications, q);
        u.set("verified", s(q, "status").isEmpty() ? "pending" : s(q, "status"));
        return res("success", "true", "status", u.get("verified"));
    }

    JsonObject record(List<Map<String, String>> into, JsonObject q) {
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : q.entrySet()) r.put(e.getKey(), s(q, e.getKey()));
        r.put("date", now());
        into.add(r);
        return res("success", "true");
    }

    // ---------------------------------------------------------------- helpers
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static String str(String v) { return v == null ? "" : v; }
    static String low(String v) { return v == null ? "" : v.trim().toLowerCase(); }
    static String pair(String a, String b) { a = low(a); b = low(b); return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }
    static int toInt(String v, int d) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return d; } }

    static JsonObject res(String... kv) { return obj(kv); }
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }
    static JsonObject data(JsonArray a) { JsonObject o = new JsonObject(); o.add("data", a); return o; }

    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TZ);
        return f.format(new Date(ms));
    }
    static String now() { return time(System.currentTimeMillis()); }

    static int ageOf(String birthday) {
        try {
            String[] p = birthday.split("/");
            Calendar c = Calendar.getInstance(TZ);
            int age = c.get(Calendar.YEAR) - Integer.parseInt(p[2].trim());
            int m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH), bm = Integer.parseInt(p[1].trim()), bd = Integer.parseInt(p[0].trim());
            if (m < bm || (m == bm && d < bd)) age--;
            return age;
        } catch (Exception e) { return 0; }
    }

    static String listString(JsonArray a) {
        if (a == null || a.size() == 0) return "";
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l.toString();
    }
    /** Reads the app's List.toString form "[a, b]". */
    static List<String> toList(String s) {
        List<String> l = new ArrayList<>();
        s = s.trim();
        if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
        for (String p : Arrays.asList(s.split(","))) if (!p.trim().isEmpty() && !p.trim().equals("null")) l.add(p.trim());
        return l;
    }

    static double[] ll(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lng.trim());
            return new double[]{a, b};
        } catch (Exception e) { return null; }
    }
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.toRadians(lat2 - lat1), s = Math.toRadians(lon2 - lon1);
        double h = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(s / 2) * Math.sin(s / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
