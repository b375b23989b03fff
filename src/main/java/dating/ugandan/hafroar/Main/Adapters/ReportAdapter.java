/*
 * Shows ReportModel names with a radio button and keeps one choice in selected, where -1 means
 * none. A tap on the row or on its radio button stores the row's current adapter position and
 * rebinds every row so only that row stays checked. It then passes the position to the listener,
 * if one was set.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * Single-choice list of report reasons; a tap selects the row and tells the listener.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<ReportModel> list;
    private OnItemClickListener listener;
    /**
     * -1 matches no position, so no row starts checked.
     */
    private int selected = -1;

    public ReportAdapter(Activity activity, ArrayList<ReportModel> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).name);
        // The check state comes from selected and not from the button's own state, because a
        // recycled holder still carries its old check.
        holder.check.setChecked(position == selected);
        View.OnClickListener click = v -> {
            // The position is read at tap time because the row may have moved since binding.
            // NO_POSITION, for a row that is pending or removed, is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selected = pos;
            // All rows are refreshed so the previously checked row is unchecked too. Refreshing
            // only the tapped row would leave two rows checked.
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick(pos);
        };
        holder.itemView.setOnClickListener(click);
        // A RadioButton handles its own clicks, so without this listener a tap on it would check
        // it without updating selected.
        holder.check.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RadioButton check;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.reportName);
            check = v.findViewById(R.id.reportCheck);
        }
    }
}
