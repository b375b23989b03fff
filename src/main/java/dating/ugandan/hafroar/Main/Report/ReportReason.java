/*
 * Shows the first step of a report: four fixed reasons, where tapping one stores its text locally
 * and in Constant.reportingReason1 and enables Continue. The email, id and username extras from
 * the launching Intent are copied into Constant so the later report screens can read them without
 * extras. Continue opens ReportReason2, except that the messaging reason shows only a notice
 * dialog when the screen was not opened from chats. Backing out of this screen clears every shared
 * report field.
 */
package dating.ugandan.hafroar.Main.Report;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Adapters.ReportAdapter;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class ReportReason extends AppCompatActivity {

    private TextView wontTell, cancel;
    private Button btnContinue;
    private RecyclerView reportRecycler;
    private ArrayList<ReportModel> ReportList;
    private ReportAdapter reportAdapter;
    private LinearLayoutManager mLayoutManager;
    String username, email, id;
    private View mViewInflatedialogLogout;
    Bundle extras;
    private String reasonTxt = "";
    private boolean fromChats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reason);

        wontTell = findViewById(R.id.wontTell);
        btnContinue = findViewById(R.id.btnContinue);
        cancel = findViewById(R.id.cancel);
        reportRecycler = findViewById(R.id.reportRecycler);

        ReportList = new ArrayList<>();

        // The labels double as reason keys: the Continue check here and the routing in
        // ReportReason2 compare against this exact text, so editing a label means editing those
        // comparisons too.
        ReportList.add(new ReportModel("I'm not interested in this person"));
        ReportList.add(new ReportModel("Their bio"));
        ReportList.add(new ReportModel("Their profile photos"));
        ReportList.add(new ReportModel("Something they messaged me here"));

        reportAdapter = new ReportAdapter(ReportReason.this, ReportList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(mLayoutManager);
        reportRecycler.setAdapter(reportAdapter);

        extras = getIntent().getExtras();
        // With no extras, email, id and username stay null, fromChats stays false, and the
        // Constant fields keep whatever they held before.
        if (extras != null) {
            email = extras.getString("email", "");
            id = extras.getString("id", "");
            username = extras.getString("username", "");
            fromChats = extras.getBoolean("fromChats", false);

            Constant.email = email;
            Constant.id = id;
            Constant.username = username;
        }

        wontTell.setText(String.format(getString(R.string.we_won_t_tell), username));

        cancel.setOnClickListener(v-> {
            Library.dialogReportCancel(ReportReason.this);
        });


        btnContinue.setOnClickListener(v-> {
            // Picking the messaging reason while fromChats is false only opens the notice dialog
            // and the flow stays on this screen; with nothing selected reasonTxt is empty, so
            // Continue goes straight to the next step.
            if (reasonTxt.equals("Something they messaged me here") && !fromChats) {
                dialogLogout();
            } else {
                startActivity(new Intent(ReportReason.this, ReportReason2.class));;
            }
        });

        reportAdapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Constant.reportingReason1 = ReportList.get(position).name;
                reasonTxt = ReportList.get(position).name;
                btnContinue.setEnabled(true);
            }
        });


    }

    /**
     * Builds a non-cancelable dialog from item_dialog whose only way out is its gotit button; the
     * transparent window background leaves just the inflated layout visible, and show() is skipped
     * once the activity is finishing so no dialog is attached to a window being torn down.
     */
    private void dialogLogout() {
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.item_dialog, null);
        Button gotit = mViewInflatedialogLogout.findViewById(R.id.gotit);

        final AlertDialog alertDialog = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!isFinishing()) {
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                alertDialog.dismiss();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed() has already finished the activity before these resets. Only this
        // screen clears the shared state, so backing out of ReportReason2 returns here with
        // reportingReason1 and the target's details intact.
        Constant.reportingReason1 = "";
        Constant.reportingReason2 = "";
        Constant.reportingDetails1 = "";
        Constant.reportingDetails2 = "";
        Constant.reportingImages = "";
        Constant.reportingChats = "";
        Constant.email = "";
        Constant.id = "";
        Constant.username = "";
    }
}
