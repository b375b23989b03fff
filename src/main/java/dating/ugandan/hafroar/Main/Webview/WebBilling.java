package dating.ugandan.hafroar.Main.Webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.R;

/**
 * The web checkout of a premium order (extra "url", built by InAppPremium). No payment service
 * can be reached from here, so the order is never paid: on leaving, the screen tells InAppPremium
 * so with the "webBroad" broadcast, paid = "unpaid".
 */
public class WebBilling extends AppCompatActivity {
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_billing);
        String url = getIntent().getStringExtra("url");
        Uri order = Uri.parse(url == null ? "" : url);
        String amount = order.getQueryParameter("amount");
        String currency = order.getQueryParameter("currency");
        ((TextView) findViewById(R.id.billingDesc)).setText("Order: " + (amount == null ? "" : amount) + " "
                + (currency == null ? "" : currency) + "\nThe payment could not be completed. You have not been charged.");
        findViewById(R.id.billingClose).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        answerUnpaid();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        answerUnpaid();
        super.onDestroy();
    }

    private void answerUnpaid() {
        if (answered) return;
        answered = true;
        sendBroadcast(new Intent("webBroad").putExtra("paid", "unpaid").setPackage(getPackageName()));
    }
}
