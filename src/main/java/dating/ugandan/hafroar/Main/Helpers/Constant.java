package dating.ugandan.hafroar.Main.Helpers;

import java.util.ArrayList;
import java.util.List;

import dating.ugandan.hafroar.Main.Models.SChatsModel;

/** Values shared between screens for the life of the process. */
public class Constant {

    /** Sent as "appID" with getSettings and the payment request. */
    public static String appID = "hafroar";

    public static boolean isLogs = false;

    // Timeout of the users feed request, in seconds.
    public static int VOLLEY_REQUEST_SECONDS = 30;

    // Boost: the preference key of its start time, its length and the refresh window, in ms.
    public static String Boost_On_Time = "boost_on_time";
    public static long Boost_Time = 24 * 60 * 60 * 1000L;
    public static long Update_Time = 30 * 60 * 1000L;

    // Server date (TrueTime); "" while unknown.
    public static String yearS = "", monthS = "", dayS = "";

    // Answers picked in the profile attribute lists.
    public static String starsign = "", education = "", kids = "", vaccinated = "", commStyle = "",
            receiveLove = "", pets = "", drink = "", smoke = "", exercise = "", dietery = "",
            socialmedia = "", sleepinghabits = "";

    // The report in progress (Report screens).
    public static String email = "", id = "", username = "", reportingReason1 = "", reportingReason2 = "",
            reportingDetails1 = "", reportingDetails2 = "", reportingImages = "", reportingChats = "";

    // Reload flags raised by one screen and read by another.
    public static boolean reloadChats, reloadMatches, reloadActs, reloadBooks, reloadCards, fromEnableLocs;

    public static int archCt = 0, unreadMsgs = 0;
    public static List<SChatsModel> chatsListArchived = new ArrayList<>();

    /** Emails of the users favourited in this session. */
    public static ArrayList<String> fabLiked = new ArrayList<>();
}
