/*
 * Final step of the report flow. It collects a free-text comment, then sends one REPORTUSER
 * request that bundles every choice the earlier screens left in Constant's reporting fields. After
 * a response it wipes those fields and the reported user's email, id and username. It then shows a
 * success toast and, two seconds later, restarts MainActivity in a fresh task.
 */
package dating.ugandan.hafroar.Main.Report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetails2 extends AppCompatActivity {


    private TextView wontTell, cancel;
    private Button btnContinue;
    String email, id, username;
    private EditText comment;
    private String reasonTxt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details2);
        wontTell = findViewById(R.id.wontTell);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        comment = findViewById(R.id.comment);



        // The click handler below does no length check of its own. When btnContinue becomes usable
        // is left to this Library helper, which is given the comment field and the value 5.
        Library.TextWatcherBtnLmt(comment, btnContinue, 5);
        email =Constant.email;
        id = Constant.id;
        username = Constant.username;
        // Update the TextView with the formatted string
        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));
        cancel.setOnClickListener(v ->{
            Library.dialogReportCancel(ReportDetails2.this);
        });
        btnContinue.setOnClickListener(v ->{
            ReportNew();

        } );
    }

    /**
     * Builds the payload from Constant and the trimmed comment, posts it, and handles the reply.
     * The reported user is identified by Constant.email (HerId) and the reporter by the app-level
     * email (MyId). images and messages carry whatever ReportImages or ReportMessages last stored,
     * which after a completed report is the empty string.
     */
    public void ReportNew() {

        Libs.showLoader(ReportDetails2.this,true,true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason1", Constant.reportingReason1);
            jsonObject.put("reason2", Constant.reportingReason2);
            jsonObject.put("details1", Constant.reportingDetails1);
            jsonObject.put("details2", comment.getText().toString().trim());
            jsonObject.put("images", Constant.reportingImages);
            jsonObject.put("messages", Constant.reportingChats);
            jsonObject.put("MyId", App.getInstance().getEmail());
            jsonObject.put("HerId", Constant.email );//email
        } catch (JSONException e) {
            // A failure while building the JSON is rethrown unchecked, so no partial report is
            // ever sent.
            throw new RuntimeException(e);
        }

        ApiRequests.callApi(ReportDetails2.this, "https://dating-api.example/app/usd/v2/apiv4.php", "REPORTUSER", jsonObject, s -> {
            // The response text s is never read. Reaching this callback is treated as success, so
            // the loader is hidden and the state is reset without any check.
            Libs.cancelLoader();

            try {
                // Clearing every reporting field, plus the target's email, id and username, makes
                // the next report start from empty values instead of inheriting this report's
                // selections.
                Constant.reportingReason1 ="";
                Constant.reportingReason2 ="";
                Constant.reportingDetails1 ="";
                Constant.reportingDetails2 ="";
                Constant.reportingImages ="";
                Constant.reportingChats ="";
                Constant.email = "";
                Constant.id = "";
                Constant.username = "";
                Toasty.success(ReportDetails2.this,"User reported").show();
                // The 2000 ms delay lets the toast show before navigation. The flags clear the
                // whole back stack, so Back cannot return to the earlier report screens, and
                // finish() also ends this one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(ReportDetails2.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    }
                }, 2000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


}
