/*
 * Lets the user pick one of three premium periods, shows each price, and starts a payment for the
 * chosen one. Select_onee stores the choice in premium_position, value and amount, and the
 * subscribe click rereads them to build a transaction reference. Users whose country code is UG go
 * to either the WebBilling page or the Flutterwave Rave screen, depending on an App flag; everyone
 * else goes to WebBilling. Web-flow results arrive as a "webBroad" broadcast that shows a
 * DialogPaymentProgress and notifies the registered listener. Rave results arrive in
 * onActivityResult, which marks the user premium and reports the payment to the server.
 */
package dating.ugandan.hafroar.Main.Billing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.thonsi.android.spinkit.style.ThreeBounce;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Dialogs.DialogPaymentProgress;
import dating.ugandan.hafroar.Main.Helpers.Apis;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.CrashExceptionHandler;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Interfaces.AdapterUpdateListener;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Webview.Config;
import dating.ugandan.hafroar.Main.Webview.WebBilling;

import es.dmoral.toasty.Toasty;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPremium extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other classes
     * can reach this screen.
     */
    public static InAppPremium ma;

    private String MyFbEmail;
    /**
     * Selected plan: 1 is the one-month layout, 2 the one-week layout and 3 the three-months
     * layout; onClick reads it to pick value and amount.
     */
    int premium_position;
    private TextView oneWkPrice, threeMnthsPrice, oneMnthPrice;
    private LinearLayout oneWeekLL, threeMonthsLL, oneMonthLL;
    private ImageView imgBack;
    private Button btnSubscribe;
    private TextView agree_purchase, btnPeriod, btnPrice;
    private TextView saveOne, saveThree;
    private SharedPreference preference;
    private InAppPremium context;
    /**
     * Product code sent as both the tx_ref suffix and the product parameter; it is set together
     * with amount for the selected plan.
     */
    private String value;
    int amount;
    Dialog dialogg;
    private ThreeBounce doubleBounce;
    private ProgressBar idPBLoading;
    private LinearLayout pbKeys;
    private String Country;



    /**
     * Renders the agreement text with the terms-of-service phrase made clickable and black;
     * tapping it opens the webview activity with that phrase passed as the "type" extra.
     */
    private void setAcceptText() {

        TextDecorator.decorate(agree_purchase, getString(R.string.agree_purchase, getString(R.string.terms_of_service)))
                .makeTextClickable(
                        new OnTextClickListener() {
                            @Override
                            public void onClick(View textView, String url) {
                                Intent mIntent = new Intent(InAppPremium.this, webview.class);
                                mIntent.putExtra("type", url);
                                startActivity(mIntent);

                            }
                        }, true, getString(R.string.terms_of_service))
                .setTextColor(R.color.black, getString(R.string.terms_of_service))


                .build();

    }



    private ProgressDialog mProgress;

    private String purchaseId = Apis.ITEM_SKU_1;
    private ProgressDialog mProgressDialog;
    private AdapterUpdateListener listener;



    public void success() {
        App.getInstance().setPremium(true);

    }

    /**
     * Receives the "webBroad" result of a web payment. A broadcast with no extras is ignored. A
     * "paid" extra equal to "unpaid" is treated as failure, and any other value, or no "paid" key
     * at all, is treated as success. Either way the dialog is shown before the listener is told
     * the outcome.
     */
    private BroadcastReceiver webReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras()==null)
                return;

            if (intent.getExtras().getString("paid","").equals("unpaid")){
                Failed();
                performAction(false);
                return;
            }

            Succesfull();
            performAction(true);

        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with start() in onResume so the loading animation runs only while the screen is
        // visible; the Mpesa-open flag is cleared here and set again on resume.
        doubleBounce.stop();
        App.setMpesaOpen(false);
    }


    public  void setOnActionListener(AdapterUpdateListener listener)
    {
        this.listener=listener;
    }
    /**
     * Forwards a payment outcome to the listener set through setOnActionListener; it does nothing
     * if no listener was registered.
     */
    public void performAction(boolean status)
    {
        if( listener!=null)  listener.onActionPremium(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        // FLAG_SECURE blocks screenshots and screen recording of the payment screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_premium);
        context = this;

        IntentFilter intentFilter = new IntentFilter("webBroad");
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(webReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(webReceiver, intentFilter);
        }
        mProgress = new ProgressDialog(this);

        ma=this;
        preference = new SharedPreference(context);

        dialogg =new Dialog(context);
        pbKeys = findViewById(R.id.pbKeys);
        idPBLoading = findViewById(R.id.idPBLoading);
        doubleBounce = new ThreeBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        idPBLoading.setIndeterminateDrawable(doubleBounce);
        MyFbEmail = Library.MyAccEmail(InAppPremium.this);
        mProgressDialog=new ProgressDialog(this);
        Country=App.getInstance().getCountry().toLowerCase();
        Library.MyProfile(InAppPremium.this);

        Library.appIniDetail(this);

        oneWeekLL =  findViewById(R.id.oneWeekLL);
        oneMonthLL =  findViewById(R.id.oneMonthLL);
        threeMonthsLL =  findViewById(R.id.threeMonthsLL);
        agree_purchase =  findViewById(R.id.agree_purchase);
        btnSubscribe =  findViewById(R.id.btnSubscribe);
        saveOne =  findViewById(R.id.saveOne);
        saveThree =  findViewById(R.id.saveThree);
        // Each saving label compares two plan prices from App (week against month, then month
        // against the longer plan) and appends a percent sign to Library.saveAmt's result.
        saveOne.setText(String.format(getString(R.string.save_amt), Library.saveAmt(App.getInstance().getPremium7(),App.getInstance().getPremium30())+"%"));
        saveThree.setText(String.format(getString(R.string.save_amt), Library.saveAmt(App.getInstance().getPremium30(),App.getInstance().getPremium360())+"%"));

        oneWkPrice =  findViewById(R.id.oneWkPrice);
        oneMnthPrice =  findViewById(R.id.oneMnthPrice);
        threeMnthsPrice =  findViewById(R.id.threeMnthsPrice);

        btnPrice =  findViewById(R.id.btnPrice);
        btnPeriod =  findViewById(R.id.btnPeriod);
        imgBack =  findViewById(R.id.imgBack);

        // The three prices share one format: the lower-cased currency from Library.currency passed
        // through Library.Capitalize, followed by the price converted by Library.amountCC.
        oneWkPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium7()))));
        oneMnthPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium30()))));
        threeMnthsPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium360()))));

        // Preselects the one-month plan, so value and amount are set even if the user subscribes
        // without tapping a plan.
        Select_onee(1);

        btnSubscribe.setOnClickListener(this);
        oneMonthLL.setOnClickListener(this);
        oneWeekLL.setOnClickListener(this);
        threeMonthsLL.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        setAcceptText();

        // Payment keys are fetched from the server only when not yet loaded
        if (Apis.FlutterEncryptionKey.isEmpty() || Apis.FlutterPublicKey.isEmpty()){
            keysDetails();
        }else{

            // Keys are already held in the static Apis fields, so the key loading indicator is
            // hidden straight away.
            pbKeys.setVisibility(View.GONE);
        }




    }


    /**
     * Fetches the Rave public and encryption keys with the "getSettingsApi" call and stores them
     * in static Apis fields. They are then reused by every later instance and by ShowFlutter. The
     * loading indicator is hidden as soon as any result arrives. A response that lacks either key
     * or is not valid JSON throws a RuntimeException from the callback.
     */
    public void keysDetails() {
        JSONObject send = new JSONObject();
        try {
            send.put("appID", Constant.appID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(InAppPremium.this, "https://api.datingapp.example/usd/v2/apiv4.php", "getSettingsApi", send, result -> {
            pbKeys.setVisibility(View.GONE);


            JSONObject jsonMain = null;
            try {
                jsonMain = new JSONObject(result);
                Apis.FlutterEncryptionKey = jsonMain.getString("raveSecretKey");
                Apis.FlutterPublicKey = jsonMain.getString("ravePublicKey");

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }



        });
    }


    /**
     * Resets all three plan layouts to the gray border, then highlights the chosen one and sets
     * value, amount and the button's period and price text. A pos other than 1 to 3 leaves every
     * layout gray and keeps the previous value and amount.
     */
    public void Select_onee(int pos){
        premium_position=pos;
        oneMonthLL.setBackgroundResource(R.drawable.gray_border_corners);
        threeMonthsLL.setBackgroundResource(R.drawable.gray_border_corners);
        oneWeekLL.setBackgroundResource(R.drawable.gray_border_corners);

        if (pos==1){

            oneMonthLL.requestFocus();
            oneMonthLL.setBackgroundResource(R.drawable.pink_border_corners);
            btnPeriod.setText(getText(R.string._1_month));
            value="33";
            amount=Library.amountCC(App.getInstance().getPremium30());
            btnPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium30()))));


        }else  if (pos==2){

            oneWeekLL.requestFocus();

            oneWeekLL.setBackgroundResource(R.drawable.pink_border_corners);
            btnPeriod.setText(getText(R.string._1_week));

            amount=Library.amountCC(App.getInstance().getPremium7());
            value="8";
            btnPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium7()))));

        }else if (pos==3){

            threeMonthsLL.requestFocus();

            threeMonthsLL.setBackgroundResource(R.drawable.pink_border_corners);

            amount=Library.amountCC(App.getInstance().getPremium360());
            value="101";
            btnPeriod.setText(getText(R.string._3_months));
            btnPrice.setText(String.format(getString(R.string.currency_price),Library.Capitalize(Library.currency(this).toLowerCase()),String.valueOf(Library.amountCC(App.getInstance().getPremium360()))));

        }
    }

    /**
     * Opens the WebBilling activity on the given payment URL.
     */
    public void purchaseSubscription(String url) {
        startActivity(new Intent(this, WebBilling.class).putExtra("url", url));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubscribe) {

            // Recomputes value and amount from premium_position so the URL uses current App
            // prices, even if they changed after the plan was selected.
            if (premium_position==1){

                value="33";
                amount=Library.amountCC(App.getInstance().getPremium30());

            }else if (premium_position==2){
                value="8";
                amount=Library.amountCC(App.getInstance().getPremium7());
            }else if (premium_position==3){
                value="101";
                amount=Library.amountCC(App.getInstance().getPremium360());
            }


            // Five random letters keep tx_ref distinct across repeated attempts by the same user
            // for the same plan.
            String randomString  = generateRandomString(5);


            // For example, with user id 42, random letters "qwert" and the one-month plan, tx_ref
            // is "42-HafroarUSDqwert-33" and product is "33". The username and email are
            // URI-encoded so spaces or symbols do not break the query string.
            String url = Config.HOME_URL+"?tx_ref="+App.getInstance().getId()+"-HafroarUSD"+randomString+"-"+value+"&amount="+amount+"&currency="+Library.currency(this)+"&name="+Uri.encode(App.getInstance().getUsername())+"&email="+Uri.encode(App.getInstance().getEmail())+"&product="+value+"&myid="+App.getInstance().getId();
            if (Library.getCountryCodeLib(this).equals("UG")){


                // For UG users this App flag chooses between the web checkout and the in-app Rave
                // screen.
                if (App.getInstance().getMpesaold()==true){


                    Intent browserIntent = new Intent(this, WebBilling.class);
                    browserIntent.putExtra("url", url);
                    startActivity(browserIntent);

                }else{
                    ShowFlutter(amount);

                }

            }else{

                purchaseSubscription(url);

            }

        } else if (view.getId() == R.id.oneMonthLL) {
            Select_onee(1);
        } else if (view.getId() == R.id.threeMonthsLL) {
            Select_onee(3);
        } else if (view.getId() == R.id.oneWeekLL) {
            Select_onee(2);
        } else if (view.getId() == R.id.imgBack) {
            finish();
        }
    }


    /**
     * Launches the Flutterwave Rave screen in Ugandan shillings for UG. Card payments are off, and
     * account, Mpesa, Ugandan mobile money and USSD payments are on. It relies on keysDetails
     * having filled the Apis keys; before that they are whatever the static fields hold. The
     * transaction reference is built like the web one but with its own random letters. The payment
     * outcome returns through onActivityResult.
     */
    public void ShowFlutter(int amount){

        String randomString  = generateRandomString(5);

        RaveUiManager raveUiManager = null;

        raveUiManager = new RaveUiManager(this);

        // The int amount is turned into a double via its string form, so 5000 becomes 5000.0.
        raveUiManager.setAmount(Double.parseDouble(String.valueOf(amount)))
                .setEmail(App.getInstance().getEmail())
                .setCountry("UG")
                .setCurrency("UGX")
                .setfName(App.getInstance().getUsername())
                .setlName(App.getInstance().getUsername())
                .setNarration("Premium Purchase")
                .setPublicKey(Apis.FlutterPublicKey)
                .setEncryptionKey(Apis.FlutterEncryptionKey)
                .setTxRef(App.getInstance().getId()+"-HafroarUSD"+randomString+"-"+value)
                .acceptAccountPayments(true)
                .acceptCardPayments(false)
                .acceptMpesaPayments(true)
                .acceptUgMobileMoneyPayments(true)
                .acceptUssdPayments(true)
                .onStagingEnv(false)
                .shouldDisplayFee(true)
                .showStagingLabel(false)
                .initialize();



    }
    /**
     * Builds a string of length lowercase letters: nextInt(26) gives 0 to 25, and adding 'a' maps
     * it to 'a' through 'z', so a draw of 2 yields 'c'. A length of zero or less gives an empty
     * string.
     */
    private String generateRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char randomLetter = (char) (random.nextInt(26) + 'a');
            sb.append(randomLetter);
        }

        return sb.toString();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results with request code 4199 and non-null data are handled here; all other
        // results go to the superclass.
        if (requestCode == 4199 && data != null) {

            data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                // On success the premium flag is set and saved locally before the "UgandaPaid"
                // call reports the user's email, the product value and the type "premium". The
                // call's result is not waited for.
                JSONObject send = new JSONObject();
                try {
                    send.put("name", App.getInstance().getEmail());
                    send.put("value", value);
                    send.put("type", "premium");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                App.getInstance().setPremium(true);
                App.getInstance().saveData();
                App.getInstance().readData();
                ApiRequests.callApi(InAppPremium.this, "https://api.datingapp.example/usd/v2/apiv4.php", "UgandaPaid", send, null);
                Toasty.success(this, "SUCCESS").show();
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                Toasty.error(this, "ERROR").show();
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                Toasty.error(this, "CANCELLED").show();
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Posts the success dialog to the main looper, so it can be called from a non-UI thread; any
     * exception while showing it is printed, not thrown.
     */
    public void Succesfull() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                try {
                    showDialogPaymentSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Failure counterpart of Succesfull: posts the "error" dialog on the main thread.
     */
    public void Failed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                try {
                    showDialogPaymentSuccess(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Check if the touch event occurred outside an EditText and hide the keyboard accordingly
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only an EditText that currently has focus is handled. A press outside its on-screen
            // rectangle, for example at raw x 500 when the field spans 0 to 400, clears focus and
            // hides the keyboard. The event is always passed on to the superclass afterwards.
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps the outcome to the status string "paid" or "error" for the progress dialog; phone,
     * account and amount are left empty.
     */
    private void showDialogPaymentSuccess(boolean isSuccess) {

        if (isSuccess){
            showDialogPayment("paid","","","");
        } else {
            showDialogPayment("error","","","");
        }

    }


    private void showDialogPayment(String success, String phone, String acct, String amt) {

        FragmentManager fm = getSupportFragmentManager();

        // Add a tag to identify the dialog when it's displayed
        String dialogTag = "YourDialogTag";
        // Looking the dialog up by its fixed tag means a second result that arrives while the
        // dialog is still attached is dropped instead of stacking another copy.
        DialogPaymentProgress existingDialog = (DialogPaymentProgress) fm.findFragmentByTag(dialogTag);

        if (existingDialog == null) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("acct", acct);
            bundle.putString("success", success);
            bundle.putString("amt", amt);
            // Create the dialog if not already displayed
            DialogPaymentProgress dialogPaymentProgress = new DialogPaymentProgress();
            dialogPaymentProgress.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The dialog is added as a fragment over the activity's content view and put on the
            // back stack, so the back button removes it before closing the screen.
            ft.add(android.R.id.content, dialogPaymentProgress, dialogTag)
                    .addToBackStack(null)
                    .commit();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        App.setMpesaOpen(true);
        doubleBounce.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering balances the registration in onCreate; any exception thrown here is
            // swallowed so destruction still completes.
            unregisterReceiver(webReceiver);
        }catch(Exception e){

        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
