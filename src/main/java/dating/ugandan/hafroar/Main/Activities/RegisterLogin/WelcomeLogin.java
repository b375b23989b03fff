/*
 * Runs the first screen of the login flow: buttons open either EmailSignup or EmailSignin through
 * Library.openActivity. A terms line links to the webview screen. On creation it also recolours
 * the status bar and logs the country name under the tag "countryname".
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.Main.Activities.ActivityBase;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.R;

public class WelcomeLogin extends ActivityBase {
    private SharedPreference preference;
    private ImageView language;
    private TextView agreeTerms;
    Dialog dialogg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        agreeTerms = findViewById(R.id.agreeTerms);
        language = findViewById(R.id.language);
        Library.changeStatusBarColor(Library.getActivity(this));
        Library.log("countryname", Library.getCountryName());
        preference = new SharedPreference(this);
        dialogg = new Dialog(this);
        findViewById(R.id.email_signup).setOnClickListener(view -> Library.openActivity(this, EmailSignup.class));
        findViewById(R.id.email_login).setOnClickListener(view -> Library.openActivity(this, EmailSignin.class));
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setAcceptText();
    }

    /**
     * Same pattern as the sign-up checkbox, but on the agreeTerms TextView with white link text.
     * The tapped substring becomes the "type" extra for webview, so the label strings and the page
     * webview loads must match.
     */
    private void setAcceptText() {
        TextDecorator.decorate(agreeTerms, getString(R.string.terms_privacy,
                        getString(R.string.terms_of_service),
                        getString(R.string.privacy_policy)))
                .makeTextClickable(new OnTextClickListener() {
                    public void onClick(View view, String text) {
                        Intent intent = new Intent(WelcomeLogin.this, webview.class);
                        intent.putExtra("type", text);
                        startActivity(intent);
                    }
                }, true, getString(R.string.terms_of_service),
                        getString(R.string.privacy_policy))
                .setTextColor(R.color.white_normal,
                        new String[]{getString(R.string.terms_of_service),
                                getString(R.string.privacy_policy)}).build();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
