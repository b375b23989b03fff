/*
 * Shows passion check boxes and lets the user pick between three and five of them, updating the
 * count label and continue button held as static views in FlexPassions. Each bind reads the saved
 * passion names from SharedPreference as a JSON list of strings and pre-checks items whose name
 * prefixed with "sp_" is in it, adding them to dataSelected. Clicks toggle an item while fewer
 * than five are selected, or only allow unchecking once five are, and in edit mode each change is
 * also written through Library.updatePassion.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dating.ugandan.hafroar.Main.Activities.RegisterLogin.FlexPassions;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlexboxAdapter extends RecyclerView.Adapter<FlexboxAdapter.ViewHolder>{

     ArrayList<PassionModel> arrayList = new ArrayList<>();
     Context context;
     boolean isEdit;
    /**
     * Selected items across all rows; it is filled both by clicks and by pre-checked items as
     * their rows are bound, so items never bound are not counted.
     */
    ArrayList<PassionModel> dataSelected = new ArrayList<>();
    private int totalPassions = 0;
    public FlexboxAdapter(Context context,ArrayList<PassionModel> arrayList, boolean isEdit){
        this.context = context;
        this.arrayList = arrayList;
        this.isEdit = isEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View  view = LayoutInflater.from(context).inflate(R.layout.passions_adapter, parent, false);
        return  new ViewHolder(view);
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for rows to refresh.
     */
    public void setData(ArrayList<PassionModel> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final PassionModel currentItem = arrayList.get(position);

        SharedPreference prefs = new SharedPreference(context);
        Gson gson = new Gson();

        // With no saved value Gson returns null for the null string, which the check further down
        // handles.
        String json = prefs.getMyStringDflt("MyPassions", null);
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        // This local list shadows the field, so below arrayList means the stored passion names,
        // not the adapter data.
        final ArrayList<String> arrayList = gson.fromJson(json, type);

        holder.checkBox.setText(currentItem.name);
        // The model's check flag is applied before the saved list, so a saved passion overrides an
        // unchecked model during the same bind.
        holder.checkBox.setChecked(currentItem.check);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the limit of five a click can only uncheck an already checked item; clicks on
                // unchecked items leave the selection unchanged.
                if(dataSelected.size() == 5){
                    if(currentItem.check) {
                        currentItem.check = false;
                        dataSelected.remove(currentItem);
                        holder.checkBox.setChecked(false);
                        if (isEdit) {
                            Library.updatePassion(context, currentItem.name, String.valueOf(currentItem.check));
                        }
                    }
                    FlexPassions.passsionsCount.setText("(" + dataSelected.size() + "/5)");
                    FlexPassions.btnContinue.setText("CONTINUE (" + dataSelected.size() + "/5)");
                }else {

                    // Below the limit the flag and the selection list are toggled together, so the
                    // count shown matches dataSelected.
                    currentItem.check = !currentItem.check;
                    holder.checkBox.setChecked(currentItem.check);
                    if (isEdit) {
                        Library.updatePassion(context, currentItem.name, String.valueOf(currentItem.check));
                    }
                    if (dataSelected.contains(currentItem)) {
                        dataSelected.remove(currentItem);
                    } else {
                        dataSelected.add(currentItem);
                    }
                    FlexPassions.passsionsCount.setText("(" + dataSelected.size() + "/5)");
                    int count = dataSelected.size();
                    FlexPassions.btnContinue.setText("CONTINUE (" + count + "/5)");
                }
                // The continue button is enabled from three selections up, and the count label
                // turns red at the same threshold.
                if (dataSelected.size() >= 3) {
                    FlexPassions.btnContinue.setEnabled(true);
                    FlexPassions.passsionsCount.setTextColor(ContextCompat.getColor(context, R.color.tinred));
                } else {
                    FlexPassions.btnContinue.setEnabled(false);
                    FlexPassions.passsionsCount.setTextColor(ContextCompat.getColor(context, R.color.dimgray));
                }
            }
        });
        if(arrayList!=null){
            // Stored names carry an "sp_" prefix, so the model name is prefixed before the lookup.
            if(arrayList.contains("sp_"+currentItem.name)) {
                holder.checkBox.setChecked(true);
                currentItem.check = true;
                // The label shows the stored count, which can differ from dataSelected until every
                // checked row has been bound or clicked.
                FlexPassions.passsionsCount.setText("(" + arrayList.size() + "/5)");
                totalPassions = arrayList.size() + dataSelected.size();
                for (int i = 0; i < arrayList.size(); i++) {
                    // The contains check means currentItem is added at most once, however many
                    // names are stored.
                    if (!dataSelected.contains(currentItem)) {
                        dataSelected.add(currentItem);
                    }
                }
                if (arrayList.size() >= 3) {
                    FlexPassions.passsionsCount.setTextColor(ContextCompat.getColor(context, R.color.tinred));
                } else {
                    FlexPassions.passsionsCount.setTextColor(ContextCompat.getColor(context, R.color.dimgray));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        LinearLayout item;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            item = itemView.findViewById(R.id.item);
        }
    }

}
