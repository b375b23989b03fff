/*
 * Lists the countries a user can pick as their "passport" country. Each row shows the country's
 * name through Library.getCountryNames and a flag loaded with Glide, plus a check mark on the
 * country whose iso2 code matches the stored "passport" preference. Tapping a row saves that code
 * under "passport" and finishes the host. The cast means the adapter must be given a Countries
 * activity as its context.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.Countries;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.CountryModel;
import dating.ugandan.hafroar.R;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ViewHolder> {
    private List<CountryModel> listItemss;
    private Context context;
    SharedPreference preference;

    public CountriesAdapter(List<CountryModel> listItemss, Context context) {
        this.listItemss = listItemss;
        this.context = context;
        this.preference = new SharedPreference(context);
    }

    @Override
    public CountriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_countries, parent, false);

        return new CountriesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountriesAdapter.ViewHolder holder, int i) {

        CountryModel listItem = listItemss.get(holder.getBindingAdapterPosition());
        try {
            // The stored preference is read again on every bind, so the check mark follows the
            // latest saved value.
            if(listItem.getIso2().equals(preference.getMyString("passport"))){
                holder.checked.setVisibility(View.VISIBLE);
            } else {
                holder.checked.setVisibility(View.GONE);
            }
            holder.name.setText(Library.getCountryNames(listItem.getIso2()));

            // flag
            Glide.with(context.getApplicationContext())
                    .load(listItem.getEmoji())
                    .into(holder.flag);

            // The host screen closes straight after saving, so the list is not redrawn to move the
            // check mark.
            holder.lyMessage.setOnClickListener(v -> {
                preference.saveString("passport", listItem.getIso2());
                ((Countries)context).finish();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the item, then asks the rows from that index on to rebind so they show their new
     * positions.
     */
    public void removeAt(int position) {
        listItemss.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return listItemss.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView flag;
        public RelativeLayout lyMessage;
        public ImageView checked;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            flag = itemView.findViewById(R.id.flag);
            lyMessage = itemView.findViewById(R.id.lyMessage);
            checked = itemView.findViewById(R.id.checked);
        }
    }
}
