package dating.ugandan.hafroar.Main.Webview;

/** Web checkout settings. */
public class Config {
    /** The web checkout page; InAppPremium appends the order to it as a query. */
    public static String HOME_URL = "https://api.example/usd/v2/checkout.php";
}
