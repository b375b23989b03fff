/*
 * Shows MySchoolModel rows with the school name and a flag image loaded with Glide. Taps and long
 * presses go to the AdapterClickListener given at construction, together with the row's current
 * position, its model and the view that was touched. Both handlers call the listener without a
 * null check, so a listener must be passed in.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.AdapterClickListener;
import dating.ugandan.hafroar.Main.Models.MySchoolModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/** School search results with their country flag; a tap hands the school to the listener. */
public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<MySchoolModel> list;
    private final AdapterClickListener listener;

    public SchoolAdapter(Context context, ArrayList<MySchoolModel> list, AdapterClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_school, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MySchoolModel model = list.get(position);
        holder.name.setText(model.getSchoolName());
        Glide.with(context).load(model.getFlag()).into(holder.flag);
        // The position is read at click time and can be RecyclerView.NO_POSITION (-1) for a row
        // being removed; it is passed on as is. The model is the one captured when the row was
        // bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition(), model, v));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onLongItemClick(holder.getBindingAdapterPosition(), model, v);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView name;

        ViewHolder(View v) {
            super(v);
            flag = v.findViewById(R.id.schoolFlag);
            name = v.findViewById(R.id.schoolName);
        }
    }
}
