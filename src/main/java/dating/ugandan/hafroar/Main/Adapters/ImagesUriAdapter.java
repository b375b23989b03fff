/*
 * Shows at least three photo slots and fills each from the matching ImagesUri thumbnail when there
 * is one. Slots past the end of the list, or with a null thumbnail, show the add mark and no
 * image. The picker is given a 1-based slot number while rmvUri receives the 0-based position, so
 * ActivityRegister3 works with both numberings.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.RegisterLogin.ActivityRegister3;
import dating.ugandan.hafroar.Main.Models.ImagesUri;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * The three photo slots of sign-up step 3. A picked photo shows with a remove mark
 * (ActivityRegister3.rmvUri); an empty slot opens the picker (openFileChooser, slot 1-based).
 */
public class ImagesUriAdapter extends RecyclerView.Adapter<ImagesUriAdapter.ViewHolder> {
    private static final int SLOTS = 3;
    private final ActivityRegister3 activity;
    private final ArrayList<ImagesUri> images;

    public ImagesUriAdapter(ActivityRegister3 activity, ArrayList<ImagesUri> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_images_uri, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The index guard lets getItemCount report three slots with fewer photos picked. With two
        // images, for example, position 2 yields null and shows as empty.
        Uri uri = position < images.size() ? images.get(position).getThumb_picture() : null;
        holder.add.setVisibility(uri == null ? View.VISIBLE : View.GONE);
        holder.remove.setVisibility(uri == null ? View.GONE : View.VISIBLE);
        if (uri == null) {
            holder.image.setImageDrawable(null);
        } else {
            Glide.with(activity).load(uri).centerCrop().into(holder.image);
        }
        // A tap on a filled slot also opens the picker for that slot, not only a tap on an empty
        // one.
        holder.itemView.setOnClickListener(v -> activity.openFileChooser(holder.getBindingAdapterPosition() + 1));
        holder.remove.setOnClickListener(v -> activity.rmvUri(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Three slots, or more once the list holds more than three, so every picked photo gets a
        // slot.
        return Math.max(SLOTS, images.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, add, remove;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.uriImg);
            add = v.findViewById(R.id.uriAdd);
            remove = v.findViewById(R.id.uriRemove);
        }
    }
}
