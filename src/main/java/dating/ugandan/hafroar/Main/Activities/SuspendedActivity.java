package dating.ugandan.hafroar.Main.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.R;

/**
 * Shown instead of the dashboard when the backend reports the account as suspended or banned
 * (extras email, suspended, banned: "true"/"false"). The user can write to support or sign out.
 */
public class SuspendedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspended);
        String email = getIntent().getStringExtra("email");
        boolean banned = "true".equals(getIntent().getStringExtra("banned"));

        TextView title = findViewById(R.id.suspendedTitle);
        TextView desc = findViewById(R.id.suspendedDesc);
        title.setText(banned ? "Account banned" : "Account suspended");
        desc.setText("The account " + (email == null ? "" : email) + " has been "
                + (banned ? "banned" : "suspended")
                + " for going against our community guidelines. Contact our team if you think this is a mistake.");

        findViewById(R.id.contactBtn).setOnClickListener(v ->
                startActivity(new Intent(this, ChatAdmin.class).putExtra("fromSus", true)));
        findViewById(R.id.signOutBtn).setOnClickListener(v -> Library.SignOut(this));
    }
}
