/*
 * Shows the second report step: seven category reasons, using the same adapter and selection
 * pattern as the first step, with the choice kept in Constant.reportingReason2. Target details
 * come from the Constant fields filled by ReportReason rather than from the Intent. Continue picks
 * the next screen from both the category chosen here and the first step's reason held in
 * Constant.reportingReason1.
 */
package dating.ugandan.hafroar.Main.Report;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.ReportAdapter;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class ReportReason2 extends AppCompatActivity {

    private TextView wontTell, cancel;
    private Button btnContinue;
    private RecyclerView reportRecycler;
    private ArrayList<ReportModel> ReportList;
    private ReportAdapter reportAdapter;
    private LinearLayoutManager mLayoutManager;
    String username, email, id;
    Bundle extras;
    private int checked = 0;
    private String reasonTxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reason2);

        wontTell = findViewById(R.id.wontTell);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        reportRecycler = findViewById(R.id.reportRecycler);

        ReportList = new ArrayList<>();

        // These strings are compared verbatim in the Continue handler below, so a label change
        // must be mirrored there.
        ReportList.add(new ReportModel("Fake profile, scammer, not one person"));
        ReportList.add(new ReportModel("Someone is selling something"));
        ReportList.add(new ReportModel("Someone under 18 is involved"));
        ReportList.add(new ReportModel("Nudity or something sexually explicit"));
        ReportList.add(new ReportModel("Abusive/hateful/threatening behaviour"));
        ReportList.add(new ReportModel("In-person physical/sexual harm or stalking"));
        ReportList.add(new ReportModel("Possible threat to themselves or others"));

        reportAdapter = new ReportAdapter(ReportReason2.this, ReportList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(mLayoutManager);
        reportRecycler.setAdapter(reportAdapter);

        extras = getIntent().getExtras();
        // Read from the shared fields set by ReportReason; if this screen is reached without that
        // step, they hold whatever Constant last had.
        email = Constant.email;
        id = Constant.id;
        username = Constant.username;
        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));

        cancel.setOnClickListener(v-> {
            Library.dialogReportCancel(ReportReason2.this);
        });


        btnContinue.setOnClickListener(v-> {
            Intent intent;
            // Only the selling and threat categories branch on the first-step reason; every other
            // category, and an empty reasonTxt when nothing was tapped, goes to ReportDetails. For
            // example, 'Their bio' then 'Someone is selling something' falls to ReportDetails2,
            // while 'Their profile photos' then 'Nudity or something sexually explicit' goes to
            // ReportDetails.
            if (reasonTxt.equals("Someone is selling something") || reasonTxt.equals("Possible threat to themselves or others")) {
                // the next screen depends on what was chosen in the first report step
                if (Constant.reportingReason1.equals("Something they messaged me here")) {
                    intent = new Intent(ReportReason2.this, ReportMessages.class);
                } else if (Constant.reportingReason1.equals("Their profile photos")) {
                    intent = new Intent(ReportReason2.this, ReportImages.class);
                } else {
                    intent = new Intent(ReportReason2.this, ReportDetails2.class);
                }
            } else {
                intent = new Intent(ReportReason2.this, ReportDetails.class);
            }
            startActivity(intent);
        });

        reportAdapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping another item overwrites both values, so the last tap wins; reasonTxt
                // drives the routing here while reportingReason2 stays in Constant for other
                // screens.
                Constant.reportingReason2 = ReportList.get(position).name;
                reasonTxt = ReportList.get(position).name;
                btnContinue.setEnabled(true);
            }
        });

    }

}
