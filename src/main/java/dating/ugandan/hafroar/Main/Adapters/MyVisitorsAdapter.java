/*
 * Binds a list of UserModel visitors into rows of layout_item_visitors. Each row shows the
 * capitalised first name, a "Visited you" line ending in a relative time built from the user's
 * timest, and the first photo loaded with Glide. A tap on the row's lyMessage view opens
 * UserProfileLoad for that visitor. getItemCount reads the list passed in, so changes to that list
 * need a notify call to reach the rows.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * The users who visited my profile, with how long ago; a tap opens the visitor's profile.
 */
public class MyVisitorsAdapter extends RecyclerView.Adapter<MyVisitorsAdapter.ViewHolder> {
    private final ArrayList<UserModel> users;
    private final Context context;

    public MyVisitorsAdapter(ArrayList<UserModel> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_visitors, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click lambda below captures this UserModel, so rebinding the holder for another
        // position replaces both the text and the listener.
        UserModel user = users.get(position);
        holder.username.setText(Library.Capitalize(user.getFirst_name()));
        // setText resets the line and append adds the time. timest is first turned into
        // milliseconds by getMilliFromDate, then into display text by getDisplayableTime.
        holder.tvTimeago.setText("Visited you ");
        holder.tvTimeago.append(Library.getDisplayableTime(Library.getMilliFromDate(user.getTimest())));
        // male_icon is shown while the photo loads and again when the load fails.
        Glide.with(context).load(user.getImage1()).placeholder(R.drawable.male_icon).error(R.drawable.male_icon).into(holder.image);
        holder.lyMessage.setOnClickListener(v -> {
            Intent intent = new Intent(context, UserProfileLoad.class);
            intent.putExtra("userEmail", user.getFb_id());
            intent.putExtra("userName", user.getFirst_name());
            intent.putExtra("userId", user.getId());
            intent.putExtra("userPhoto", user.getImage1());
            // UserProfileLoad gets the visitor's id, first name, photo and fb_id under the key
            // userEmail, with both boolean flags set to false.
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
        ShapeableImageView image;
        TextView username, tvTimeago;
        LinearLayout lyMessage;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgVisitor);
            username = v.findViewById(R.id.tvUsername);
            tvTimeago = v.findViewById(R.id.tvTimeago);
            lyMessage = v.findViewById(R.id.lyMessage);
        }
    }
}
