/*
 * Lists ReportModel names with checkboxes and stores the checked rows as positions in
 * selectedPositions, in the order they were checked. A tap toggles the row and rebinds only that
 * row. It then collects the names of all checked rows in that order and passes them to the
 * listener as one ArrayList.toString string, together with the tapped position. For example the
 * result is "[hi, where are you]", or "[]" once the last row is unchecked.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Models.ReportModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * Multi-choice list of the messages to report. Each tap passes the whole current selection as a
 * List.toString() string, like ReportImages does with photos.
 */
public class ReportAdapterMessages extends RecyclerView.Adapter<ReportAdapterMessages.ViewHolder> {
    private final Context context;
    private final ArrayList<ReportModel> list;
    /**
     * This list holds positions, not items, so an entry points at the right message only while
     * list keeps its order and length.
     */
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();
    private OnItemClickListener listener;

    public ReportAdapterMessages(Context context, ArrayList<ReportModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_messages, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.msg.setText(list.get(position).name);
        // The state comes from the set of checked positions, because a recycled holder keeps the
        // check of the row it showed before.
        holder.check.setChecked(selectedPositions.contains(position));
        View.OnClickListener click = v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (selectedPositions.contains(pos)) {
                // Integer.valueOf makes this remove by value. remove(int) would remove by index
                // instead: with [3, 0] and row 0 tapped, remove(0) would drop the 3.
                selectedPositions.remove(Integer.valueOf(pos));
            } else {
                selectedPositions.add(pos);
            }
            // Unlike single choice, no other row changes, so rebinding only this one is enough.
            notifyItemChanged(pos);
            ArrayList<String> selected = new ArrayList<>();
            // Names follow tap order, not list order. Checking row 2 and then row 0 gives the name
            // of row 2 first.
            for (int i : selectedPositions) selected.add(list.get(i).name);
            if (listener != null) listener.onItemClick(pos, selected.toString());
        };
        holder.itemView.setOnClickListener(click);
        holder.check.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String msg);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView msg;
        CheckBox check;

        ViewHolder(View v) {
            super(v);
            msg = v.findViewById(R.id.reportMsg);
            check = v.findViewById(R.id.reportMsgCheck);
        }
    }
}
