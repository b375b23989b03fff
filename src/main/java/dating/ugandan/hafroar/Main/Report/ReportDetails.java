/*
 * Second step of the report flow. It lists the sub-reasons for the category held in
 * Constant.reportingReason2 and records the tapped one in Constant.reportingDetails1. On Continue
 * it opens the next screen, chosen by Constant.reportingReason1. All report state passes between
 * these screens through static fields of Constant, not Intent extras, so those fields must already
 * be set when this screen opens and must stay set until ReportDetails2 sends the report.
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

public class ReportDetails extends AppCompatActivity {


    private ReportAdapter reportAdapter;
    private RecyclerView reportRecycler;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ReportModel> ReportList;

    private String reasonTxt="";
    private TextView wontTell, cancel;
    private Button btnContinue;
    String email, id, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);
        wontTell = findViewById(R.id.wontTell);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        reportRecycler = findViewById(R.id.reportRecycler);
        ReportList = new ArrayList();

        // Categories match by exact string equality, so reportingReason2 must hold one of these
        // texts character for character. Any other value, or a category whose block adds nothing,
        // leaves ReportList empty, and then no tap can reach the listener that enables Continue.
        if(Constant.reportingReason2.equals("Fake profile, scammer, not one person")){
            ReportList.add(new ReportModel("Asking for money"));
            ReportList.add(new ReportModel("Shared a suspicious link"));
        }
        if(Constant.reportingReason2.equals("Someone is selling something")){

        }
        if(Constant.reportingReason2.equals("Someone under 18 is involved")){
            ReportList.add(new ReportModel("I met them and they're under 18"));
            ReportList.add(new ReportModel("I know them and they are under 18"));
            ReportList.add(new ReportModel("Harming or trafficking someone under 18"));
        }
        if(Constant.reportingReason2.equals("Nudity or something sexually explicit")){
            ReportList.add(new ReportModel("Nudity"));
            ReportList.add(new ReportModel("Sexually explicit behaviour"));
            ReportList.add(new ReportModel("Sextortion"));
        }

        if(Constant.reportingReason2.equals("Abusive/hateful/threatening behaviour")){
            ReportList.add(new ReportModel("Harassment or bullying"));
            ReportList.add(new ReportModel("Hate speech"));
            ReportList.add(new ReportModel("Threats or intimidation"));
            // Sextortion appears under this category and under the nudity one. Only the label
            // string travels onward, so a later step cannot tell which category it came from.
            ReportList.add(new ReportModel("Sextortion"));

        }
        if(Constant.reportingReason2.equals("In-person physical/sexual harm or stalking")){
            ReportList.add(new ReportModel("I went on a date with this person"));
            ReportList.add(new ReportModel("I know them outside here"));
            ReportList.add(new ReportModel("My friend had a bad experience with this person"));

        }
        if(Constant.reportingReason2.equals("Possible threat to themselves or others")){

        }

        // The adapter gets the same ArrayList that the click listener indexes into, so a position
        // reported by the adapter maps straight to a ReportList entry.
        reportAdapter = new ReportAdapter(this, ReportList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(mLayoutManager);
        reportRecycler.setAdapter(reportAdapter);

        // These are copies of static fields that ReportDetails2 clears after a report is sent.
        // username is passed to String.format with the we_won_t_tell string resource as the
        // pattern.
        email =Constant.email;
        id = Constant.id;
        username = Constant.username;
        // Update the TextView with the formatted string
        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));
        cancel.setOnClickListener(v ->{
            Library.dialogReportCancel(ReportDetails.this);
        });
        btnContinue.setOnClickListener(v ->{
            // Routing depends on the first-level reason, not the sub-reason. Message reports go
            // through message selection and photo reports through image selection. Every other
            // reason goes straight to the free-text step, and all three paths end in
            // ReportDetails2.
            if(Constant.reportingReason1.equals("Something they messaged me here")){
                startActivity(new Intent(ReportDetails.this, ReportMessages.class));
            }else  if(Constant.reportingReason1.equals("Their profile photos")){
                startActivity(new Intent(ReportDetails.this, ReportImages.class));
            }else{
                startActivity(new Intent(ReportDetails.this, ReportDetails2.class));

            }

        } );
        reportAdapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored in Constant so ReportDetails2 can send it as details1. A later tap
                // overwrites it, so only the last choice counts. A tap is the only code here that
                // enables Continue.
                Constant.reportingDetails1 =ReportList.get(position).name;
                reasonTxt = ReportList.get(position).name;
                btnContinue.setEnabled(true);
            }
        });
    }


}
