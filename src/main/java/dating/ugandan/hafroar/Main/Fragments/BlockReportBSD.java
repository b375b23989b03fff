/*
 * A bottom sheet that reads the peer's email, name, id, two origin flags and a list position from
 * its arguments, then offers block, report and cancel. Block hides the choices behind a progress
 * bar and sends BLOCKUSER with the own id and the peer's id through ApiRequests. On a response it
 * stores the peer id, broadcasts in-app intents to drop the chat and, from the list, the user,
 * closes the sheet and calls the host's onRefresh. Report opens ReportReason with the peer data
 * and closes the sheet. onAttach requires the host context to implement BottomSheetListener.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Report.ReportReason;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet of a chat: block the peer (BLOCKUSER), or report her (starts the report flow).
 * The host activity implements BottomSheetListener and is told once a block went through.
 */
public class BlockReportBSD extends BottomSheetDialogFragment {
    /**
     * Set in onAttach. A host that does not implement the interface makes onAttach throw, so after
     * attach this field is the host.
     */
    private BottomSheetListener mListener;
    private String email, username, id;
    private boolean fromChats, fromList;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bsd_block_report, container, false);
        Bundle args = getArguments();
        if (args != null) {
            email = (String) args.getSerializable("email");
            username = (String) args.getSerializable("username");
            id = (String) args.getSerializable("id");
            // Boolean.TRUE.equals turns a missing or null flag into false, where unboxing a null
            // would throw.
            fromChats = Boolean.TRUE.equals(args.getSerializable("fromChats"));
            fromList = Boolean.TRUE.equals(args.getSerializable("fromList"));
            Integer pos = (Integer) args.getSerializable("position");
            // A missing position becomes -1. With no arguments at all the field keeps its default
            // of 0, and the strings stay null.
            position = pos == null ? -1 : pos;
        }
        TextView blockTxt = v.findViewById(R.id.blockTxt);
        TextView reportTxt = v.findViewById(R.id.reportTxt);
        LinearLayout itemsLL = v.findViewById(R.id.itemsLL);
        ProgressBar progress = v.findViewById(R.id.progressBlock);
        // String.format fills the placeholder of each string resource with the capitalised name.
        blockTxt.setText(String.format(getString(R.string.block_name), Library.Capitalize(username)));
        reportTxt.setText(String.format(getString(R.string.report_name), Library.Capitalize(username)));

        blockTxt.setOnClickListener(view -> {
            // Hides the choices while the request runs, so the block is sent once.
            itemsLL.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            block();
        });
        reportTxt.setOnClickListener(view -> {
            Intent report = new Intent(getActivity(), ReportReason.class);
            report.putExtra("email", email);
            report.putExtra("username", username);
            report.putExtra("id", id);
            // Only email, username, id and fromChats go to the report flow; fromList and position
            // stay here.
            report.putExtra("fromChats", fromChats);
            startActivity(report);
            dismiss();
        });
        v.findViewById(R.id.cancelTxt).setOnClickListener(view -> dismiss());
        return v;
    }

    private void block() {
        // requireActivity throws an exception if the sheet is detached at tap time. The context
        // captured here is used again in the response callback, even after the sheet has closed.
        Context context = requireActivity();
        JSONObject params = new JSONObject();
        try {
            params.put("MyId", App.getInstance().getId());
            params.put("HerId", id);
        } catch (JSONException e) {
            // put declares JSONException, so it is rethrown unchecked and no request goes out with
            // missing ids.
            throw new RuntimeException(e);
        }
        ApiRequests.callApi(context, "https://api.dating-app.example/usd/v2/apiv4.php", "BLOCKUSER", params, response -> {
            // Stored locally as UserProfile does: a stored id counts as blocked.
            new SharedPreference(context).addValue(id);
            // The chat leaves the chats list; opened from the list, the user also leaves the grid
            // (otherwise the host removes her from the grid by its own position).
            context.sendBroadcast(new Intent("UpdateLikes").putExtra("activity", "deleteChat")
                    .putExtra("position", position).setPackage(context.getPackageName()));
            // setPackage limits both broadcasts to this app's own receivers. The action and the
            // "activity" extra tell the receiver what to remove.
            if (fromList) {
                context.sendBroadcast(new Intent("UsersStream").putExtra("activity", "removeUser")
                        .putExtra("email", email).setPackage(context.getPackageName()));
            }
            // The response can arrive after the sheet was closed, hence the isAdded check.
            // dismissAllowingStateLoss avoids the exception that dismiss throws once state has
            // been saved.
            if (isAdded()) dismissAllowingStateLoss();
            // onRefresh runs even when the sheet is already gone, so the host hears about every
            // block that went through.
            if (mListener != null) mListener.onRefresh();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            // The message names the host, to show which activity lacks the interface.
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    public interface BottomSheetListener {
        void onRefresh();
    }
}
