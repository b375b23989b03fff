/*
 * Message-selection step for reports about chats. It fetches the messages between the reporter and
 * the reported user and lists them to pick from. The reported user comes from Constant.id and the
 * reporter from the app-level id. The picked message string goes into Constant.reportingChats,
 * which ReportDetails2 sends as messages, and Continue leads to that screen.
 */
package dating.ugandan.hafroar.Main.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.ReportAdapterMessages;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import es.dmoral.toasty.Toasty;

public class ReportMessages extends AppCompatActivity {


    private ReportAdapterMessages reportAdapter;
    private RecyclerView reportRecycler;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ReportModel> ReportList;
    private TextView wontTell, cancel;
    private Button btnContinue;
    String email, id, username;
    private TextView noMsgs;
    private ProgressBar progressBarMsg;


    private String reasonTxt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_messages);
        wontTell = findViewById(R.id.wontTell);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        reportRecycler = findViewById(R.id.reportRecycler);
        noMsgs = findViewById(R.id.noMsgs);
        progressBarMsg = findViewById(R.id.progressBarMsg);
        ReportList = new ArrayList();



        // The adapter wraps the same list that MyMsgs fills and that the click listener indexes
        // into, so all three must share this one instance.
        reportAdapter = new ReportAdapterMessages(this, ReportList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(mLayoutManager);
        reportRecycler.setAdapter(reportAdapter);

        email =Constant.email;
        id = Constant.id;
        username = Constant.username;
        // Update the TextView with the formatted string
        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));
        cancel.setOnClickListener(v ->{
            Library.dialogReportCancel(ReportMessages.this);
        });
        btnContinue.setOnClickListener(v ->{
            startActivity(new Intent(ReportMessages.this, ReportDetails2.class));

        } );
        // Each tap replaces Constant.reportingChats, so only the last message tapped is reported.
        // msg is the string the adapter passes for that item.
        reportAdapter.setOnItemClickListener(new ReportAdapterMessages.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String msg) {
                Constant.reportingChats = msg;

                reasonTxt = ReportList.get(position).name;
                // A tap is the only code in this class that enables Continue.
                btnContinue.setEnabled(true);
            }
        });
        // Called last, so the adapter and its listener are already in place when the response is
        // handled.
        MyMsgs();
    }


    /**
     * Posts getmsgsreport with herId set to the reported user's id copied from Constant and myId
     * set to the app-level id. It then appends each data[].msg to ReportList in response order. A
     * JSONException while building the request is only printed, and the request is still sent.
     */
    public void MyMsgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("herId", id);
            jsonObject.put("myId", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(ReportMessages.this, "https://dating-api.example/app/usd/v2/apiv4.php", "getmsgsreport", jsonObject, s -> {
            // Hidden first so the spinner goes away whatever the response holds, including text
            // that cannot be parsed.
            progressBarMsg.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(s);
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ReportList.add(new ReportModel(jsonObject1.getString("msg")));
                }

                // With zero messages the list is swapped for the noMsgs text. A parse failure
                // skips this check, leaves the list blank and shows an error notice.
                if(ReportList.size()==0){
                    noMsgs.setVisibility(View.VISIBLE);
                    reportRecycler.setVisibility(View.GONE);
                }

                reportAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Library.log("msgsexce", e.toString());
                e.printStackTrace();
                Toasty.error(this, getString(R.string.something_wrong)).show();
            }
        });
    }

}
