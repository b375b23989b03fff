/*
 * Drives a RecyclerView of named options where a tap saves that option through Library and marks
 * its row. Rows are marked chosen either by the saved value for this type or by the last tapped
 * position. After each tap the adapter rebinds every row and then calls an optional listener so
 * the owning screen can move on. The option list is shared with the caller, not copied.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class RadioAdapter2 extends RecyclerView.Adapter<RadioAdapter2.ViewHolder> {
    ArrayList<PassionModel> arrayList = new ArrayList<>();
    ArrayList<PassionModel> dataSelected = new ArrayList<>();
    Context context;
    private CheckBoxClickListener checkBoxClickListener;
    private int totalPassions = 0;
    /**
     * -1 stands for "no row yet".
     */
    public int lastCheckedPosition = -1;
    private ArrayList<Integer> selectCheck = new ArrayList<>();
    private int prevSelection = -1;
    private int selectedPosition = -1;
    /**
     * Index of the last tapped row, or -1 before any tap; onBindViewHolder uses it next to the
     * saved selection.
     */
    private int selectedItem = -1;
    boolean isEdit;
    private String type;
    boolean isBasic;
    SharedPreference preference;

    public RadioAdapter2(Context context, ArrayList<PassionModel> arrayList, boolean isEdit, String type, boolean isBasic) {
        this.context = context;
        this.arrayList = arrayList;
        this.isEdit = isEdit;
        this.type = type;
        this.isBasic = isBasic;
        // Holds one zero per item, sized once from the list as it is when the adapter is built.
        for (int i = 0; i < arrayList.size(); i++) {
            selectCheck.add(0);
        }
        preference = new SharedPreference(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView checked;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.name);
            checked = view.findViewById(R.id.checked);
        }
    }

    public interface CheckBoxClickListener {
        void onCheckBoxClick();
    }

    /**
     * May stay unset; the tap handler checks for null before calling it.
     */
    public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public RadioAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_vps, parent, false);
        return new RadioAdapter2.ViewHolder(v);
    }


    public void onBindViewHolder(final RadioAdapter2.ViewHolder holder, int position) {
        // The row's model and index both come from the binding position, so a rebind after
        // notifyDataSetChanged reads the item now at that slot.
        final PassionModel model = arrayList.get(holder.getBindingAdapterPosition());
        int i = holder.getBindingAdapterPosition();
        holder.title.setText(model.name);

        // Set the activated state according to the saved selection or the selectedItem position
        boolean isActivated = Library.LifeBasicSelected(model.name, type) || i == selectedItem;
        holder.itemView.setActivated(isActivated);

        // "languages" gets checkbox images; every other type gets radio images, with the same
        // marked rule for both.
        if (type.equals("languages")) {
            holder.checked.setImageResource(isActivated ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        } else {
            holder.checked.setImageResource(isActivated ? R.drawable.radio_button_checked : R.drawable.radio_button_unchecked);
        }

        holder.itemView.setOnClickListener(view -> {
            // Saving comes first, so the rebind below already sees the new value through
            // Library.LifeBasicSelected.
            Library.LifeBasicUpdateEp(context, model.name, type, isEdit);

            // Update the selected item
            selectedItem = holder.getAdapterPosition();

            // Notify the adapter of the data change
            notifyDataSetChanged();

            if (checkBoxClickListener != null) {
                checkBoxClickListener.onCheckBoxClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so items the caller adds later show up only after the adapter is
        // notified.
        return arrayList.size();
    }


}
