/*
 * Shows each photo URL as a centre-cropped Glide image with a colour placeholder. A tap passes the
 * whole list and the tapped index to ImageViewerActivity, so the viewer can page through every
 * photo starting from that one.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.ImageViewerActivity;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * The horizontal strip of a profile's photos; a tap opens them all in ImageViewerActivity at
 * that photo.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<String> images;

    public ImagesAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_images, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(activity).load(images.get(position)).placeholder(R.color.random1).centerCrop().into(holder.image);
        holder.image.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            // The list travels as a Serializable ArrayList extra, and the viewer reads it back
            // under "images".
            intent.putExtra("images", images);
            // The index is read from the holder at tap time rather than captured when the row was
            // bound.
            intent.putExtra("position", holder.getBindingAdapterPosition());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imageItem);
        }
    }
}
