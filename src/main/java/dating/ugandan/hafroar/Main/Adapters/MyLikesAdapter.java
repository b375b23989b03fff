/*
 * Binds each UserModel to a photo and a name, choosing the look from the app-wide premium flag
 * when the row is bound. Taps read that flag again, so a user who became premium after binding
 * reaches the profile even though the photos stay blurred until the rows are rebound.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Grid of the users who liked me. Premium users see them and open their profiles; others see
 * blurred photos without names, and a tap opens the premium screen.
 */
public class MyLikesAdapter extends RecyclerView.Adapter<MyLikesAdapter.ViewHolder> {
    private final ArrayList<UserModel> users;
    private final Context context;

    public MyLikesAdapter(ArrayList<UserModel> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_likes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserModel user = users.get(position);
        boolean premium = App.getInstance().getPremium();
        if (premium) {
            holder.name.setText(Library.Capitalize(user.getFirst_name()));
            // Premium rows load a centre-cropped photo with the capitalized first name.
            Glide.with(context).load(user.getImage1()).placeholder(R.color.random3).centerCrop().into(holder.image);
        } else {
            // The name is cleared explicitly because a recycled holder may still show a name from
            // an earlier premium bind.
            holder.name.setText("");
            // Non-premium rows use BlurTransformation(25, 3), a blur radius of 25 on an image
            // sampled down by 3, without centerCrop.
            Glide.with(context).load(user.getImage1()).placeholder(R.color.random3)
                    .transform(new BlurTransformation(25, 3)).into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> {
            // Checked again at tap time instead of reusing the bound value, so the tap follows the
            // current premium status.
            if (!App.getInstance().getPremium()) {
                context.startActivity(new Intent(context, InAppPremium.class));
                return;
            }
            Intent intent = new Intent(context, UserProfileLoad.class);
            // The profile screen gets fb_id under "userEmail" and image1 as the photo.
            // fromTopPicks and ownprofile are both false from this screen.
            intent.putExtra("userEmail", user.getFb_id());
            intent.putExtra("userName", user.getFirst_name());
            intent.putExtra("userId", user.getId());
            intent.putExtra("userPhoto", user.getImage1());
            intent.putExtra("fromTopPicks", false);
            intent.putExtra("ownprofile", false);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.likeImg);
            name = v.findViewById(R.id.likeName);
        }
    }
}
