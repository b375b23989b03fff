/*
 * Keeps every text field in one map keyed by the names in KEYS. The JSON constructor, the parcel
 * constructor and writeToParcel all loop over KEYS in the same order, and then handle msgctrl,
 * showProgressBar, minage and maxage. The named getters and setters only read and write map
 * entries. Adding a key to KEYS therefore changes both what the JSON must contain and the parcel
 * layout.
 */
package dating.ugandan.hafroar.Main.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A user of the users feed (encv5.php "items") or of a loaded profile. The text fields are kept
 * under their JSON keys. UserList is the same model under its other name.
 */
public class StreamList implements Parcelable {
    /**
     * The order here is the parcel order. The JSON constructor requires all 42 keys, and a parcel
     * written before a change to this array cannot be read after it.
     */
    static final String[] KEYS = {"id", "email", "username", "age", "gender", "languages", "job", "company",
            "school", "bio", "distance", "city", "state", "starsign", "education", "commstyle", "lovestyle",
            "kids", "personality", "smoking", "drinking", "dietary", "gym", "pets", "height", "lookingfor",
            "mood", "image1", "image2", "image3", "image4", "image5", "image6", "genderMeet", "passions",
            "verified", "thumbnail", "lat", "lng", "sexuality", "looking", "relationship"};

    /**
     * Empty after the no-arg constructor, so every text getter returns null until its setter runs.
     */
    private final Map<String, String> s = new HashMap<>();
    private boolean msgctrl, showProgressBar;
    private int minage, maxage;

    public StreamList() {}

    public StreamList(JSONObject json) throws JSONException {
        // getString throws on a missing key, so one absent field fails the whole user. Numbers
        // such as age are returned as their text.
        for (String k : KEYS) s.put(k, json.getString(k));
        // showProgressBar is not read from JSON and stays false here; it travels only through the
        // parcel.
        msgctrl = json.getBoolean("msgctrl");
        minage = json.getInt("minage");
        maxage = json.getInt("maxage");
    }

    /**
     * Must read exactly what writeToParcel writes: the KEYS strings in order, then msgctrl,
     * showProgressBar, minage and maxage.
     */
    protected StreamList(Parcel in) {
        for (String k : KEYS) s.put(k, in.readString());
        // Booleans travel as ints, 1 for true and 0 for false.
        msgctrl = in.readInt() == 1;
        showProgressBar = in.readInt() == 1;
        minage = in.readInt();
        maxage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A key never set writes null, and readString gives null back, so unset fields survive the
        // round trip as null.
        for (String k : KEYS) dest.writeString(s.get(k));
        dest.writeInt(msgctrl ? 1 : 0);
        dest.writeInt(showProgressBar ? 1 : 0);
        dest.writeInt(minage);
        dest.writeInt(maxage);
    }

    /**
     * Zero because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<StreamList> CREATOR = new Creator<StreamList>() {
        @Override
        public StreamList createFromParcel(Parcel in) { return new StreamList(in); }

        @Override
        public StreamList[] newArray(int size) { return new StreamList[size]; }
    };

    /**
     * Each accessor reads or writes the map entry of the same name, except Langs, which uses
     * "languages".
     */
    public String getId() { return s.get("id"); }
    public void setId(String v) { s.put("id", v); }
    public String getEmail() { return s.get("email"); }
    public void setEmail(String v) { s.put("email", v); }
    public String getUsername() { return s.get("username"); }
    public void setUsername(String v) { s.put("username", v); }
    public String getAge() { return s.get("age"); }
    public void setAge(String v) { s.put("age", v); }
    public String getGender() { return s.get("gender"); }
    public void setGender(String v) { s.put("gender", v); }
    public String getLangs() { return s.get("languages"); }
    public void setLangs(String v) { s.put("languages", v); }
    public String getJob() { return s.get("job"); }
    public void setJob(String v) { s.put("job", v); }
    public String getCompany() { return s.get("company"); }
    public void setCompany(String v) { s.put("company", v); }
    public String getSchool() { return s.get("school"); }
    public void setSchool(String v) { s.put("school", v); }
    public String getBio() { return s.get("bio"); }
    public void setBio(String v) { s.put("bio", v); }
    public String getDistance() { return s.get("distance"); }
    public void setDistance(String v) { s.put("distance", v); }
    public String getCity() { return s.get("city"); }
    public void setCity(String v) { s.put("city", v); }
    public String getState() { return s.get("state"); }
    public void setState(String v) { s.put("state", v); }
    public String getStarsign() { return s.get("starsign"); }
    public void setStarsign(String v) { s.put("starsign", v); }
    public String getEducation() { return s.get("education"); }
    public void setEducation(String v) { s.put("education", v); }
    public String getCommstyle() { return s.get("commstyle"); }
    public void setCommstyle(String v) { s.put("commstyle", v); }
    public String getLovestyle() { return s.get("lovestyle"); }
    public void setLovestyle(String v) { s.put("lovestyle", v); }
    public String getKids() { return s.get("kids"); }
    public void setKids(String v) { s.put("kids", v); }
    public String getPersonality() { return s.get("personality"); }
    public void setPersonality(String v) { s.put("personality", v); }
    public String getSmoking() { return s.get("smoking"); }
    public void setSmoking(String v) { s.put("smoking", v); }
    public String getDrinking() { return s.get("drinking"); }
    public void setDrinking(String v) { s.put("drinking", v); }
    public String getDietary() { return s.get("dietary"); }
    public void setDietary(String v) { s.put("dietary", v); }
    public String getGym() { return s.get("gym"); }
    public void setGym(String v) { s.put("gym", v); }
    public String getPets() { return s.get("pets"); }
    public void setPets(String v) { s.put("pets", v); }
    public String getHeight() { return s.get("height"); }
    public void setHeight(String v) { s.put("height", v); }
    public String getLookingfor() { return s.get("lookingfor"); }
    public void setLookingfor(String v) { s.put("lookingfor", v); }
    public String getMood() { return s.get("mood"); }
    public void setMood(String v) { s.put("mood", v); }
    public String getImage1() { return s.get("image1"); }
    public void setImage1(String v) { s.put("image1", v); }
    public String getImage2() { return s.get("image2"); }
    public void setImage2(String v) { s.put("image2", v); }
    public String getImage3() { return s.get("image3"); }
    public void setImage3(String v) { s.put("image3", v); }
    public String getImage4() { return s.get("image4"); }
    public void setImage4(String v) { s.put("image4", v); }
    public String getImage5() { return s.get("image5"); }
    public void setImage5(String v) { s.put("image5", v); }
    public String getImage6() { return s.get("image6"); }
    public void setImage6(String v) { s.put("image6", v); }
    public String getGenderMeet() { return s.get("genderMeet"); }
    public void setGenderMeet(String v) { s.put("genderMeet", v); }
    public String getPassions() { return s.get("passions"); }
    public void setPassions(String v) { s.put("passions", v); }
    /**
     * verified and thumbnail have getters only; they are set only by the constructors.
     */
    public String getVerified() { return s.get("verified"); }
    public String getThumbnail() { return s.get("thumbnail"); }
    /**
     * lat, lng, sexuality, looking and relationship can only be written here; they can be read
     * back only through the parcel or toString.
     */
    public void setLat(String v) { s.put("lat", v); }
    public void setLng(String v) { s.put("lng", v); }
    public void setSexuality(String v) { s.put("sexuality", v); }
    public void setLooking(String v) { s.put("looking", v); }
    public void setRelationship(String v) { s.put("relationship", v); }
    /**
     * These four fields live outside the map; msgctrl, minage and maxage come from JSON and
     * showProgressBar only from the parcel.
     */
    public boolean getMsgctrl() { return msgctrl; }
    public void setMsgctrl(boolean v) { msgctrl = v; }
    public boolean getShowProgressBar() { return showProgressBar; }
    public void setShowProgressBar(boolean v) { showProgressBar = v; }
    public int getMinage() { return minage; }
    public void setMinage(int v) { minage = v; }
    public int getMaxage() { return maxage; }
    public void setMaxage(int v) { maxage = v; }

    @Override
    public String toString() {
        // Prints the whole map in HashMap order, which is not the order of KEYS.
        return "StreamList" + s + " msgctrl=" + msgctrl + " minage=" + minage + " maxage=" + maxage;
    }
}
