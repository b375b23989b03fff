/*
 * Loads one of two fixed documents into a WebView, under a back button and a progress bar that
 * hides once the page finishes. The extra "type" both titles the screen and picks the document.
 * Any type containing "privacy" in any case gets the privacy URL; everything else gets the terms
 * URL. A missing extra falls back to the terms string.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

/**
 * Shows the terms of service or the privacy policy, chosen by the extra "type" ("Terms of
 * Service" / "Privacy Policy", or the same texts from R.string), under that title.
 */
public class webview extends AppCompatActivity {
    static final String TERMS_URL = "https://api.example/terms-of-service.html";
    static final String PRIVACY_URL = "https://api.example/privacy-policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String type = getIntent().getStringExtra("type");
        if (type == null) type = getString(R.string.terms_of_service);
        boolean privacy = type.toLowerCase().contains("privacy");

        ((TextView) findViewById(R.id.webTitle)).setText(type);
        findViewById(R.id.webBack).setOnClickListener(v -> finish());
        ProgressBar progress = findViewById(R.id.webProgress);
        WebView web = findViewById(R.id.webView);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only onPageFinished is overridden, so the bar stays visible until the first page
                // finishes loading.
                progress.setVisibility(View.GONE);
            }
        });
        // The chosen constant is passed through App.serverUrl, and that result is what the WebView
        // loads.
        web.loadUrl(App.serverUrl(privacy ? PRIVACY_URL : TERMS_URL));
    }
}
