package dating.ugandan.hafroar.Main.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.Images;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * The photo slots of EditProfile (slot = position + 1). An empty slot or a tap on a photo opens
 * the picker for that slot; the remove mark deletes the photo (DELETE_IMAGE) and clears the slot.
 * The first photo is the profile photo, so it can be replaced but not removed.
 */
public class ImagesRecyclerViewAdapter extends RecyclerView.Adapter<ImagesRecyclerViewAdapter.ViewHolder> {
    private final EditProfile activity;
    private final ArrayList<Images> images;

    public ImagesRecyclerViewAdapter(EditProfile activity, ArrayList<Images> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_images_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url = images.get(position).getUrl();
        boolean empty = url == null || url.isEmpty();
        holder.add.setVisibility(empty ? View.VISIBLE : View.GONE);
        holder.remove.setVisibility(empty || position == 0 ? View.GONE : View.VISIBLE);
        if (empty) {
            holder.image.setImageDrawable(null);
        } else {
            Glide.with(activity).load(url).placeholder(R.color.random1).centerCrop().into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> activity.openFileChooser(holder.getBindingAdapterPosition() + 1));
        holder.remove.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            Library.deleteImage(activity, images.get(pos).getUrl());
            activity.rmvUri(pos + 1);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, add, remove;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.slotImg);
            add = v.findViewById(R.id.slotAdd);
            remove = v.findViewById(R.id.slotRemove);
        }
    }
}
