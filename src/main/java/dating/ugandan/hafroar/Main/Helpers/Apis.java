package dating.ugandan.hafroar.Main.Helpers;

/** Screen size, logging switch and payment keys read at run time. */
public class Apis {

    public static int screen_height, screen_width;

    /** When true, appIniDetail uses the test ad unit ids. */
    public static boolean Logs = false;

    public static boolean isReload;

    // The Rave keys arrive from the server (InAppPremium) and stay "" until then.
    public static String FlutterEncryptionKey = "", FlutterPublicKey = "";

    public static String ITEM_SKU_1 = "hafroar_premium";
}
