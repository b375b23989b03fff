/*
 * Lists blocked users in a RecyclerView with their first name and photo. Tapping a row opens a
 * dialog where View Profile starts UserProfileLoad with the user's identifiers. Unblock asks
 * Library to remove the block by the user's fb id, then drops the row through removeAt, which
 * edits the caller's list in place. Unlike the activities list, no premium status is checked here.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

public class BlockedAdapter extends RecyclerView.Adapter<BlockedAdapter.ViewHolder> {
    private List<UserModel> listItemss;
    private Context context;

    public BlockedAdapter(List<UserModel> listdata, Context context) {
        this.listItemss = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_blocked, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHold, int position) {
        // The item is read at the holder's position. The try block below swallows any exception,
        // which leaves the row partly bound.
        final UserModel listItem = listItemss.get(viewHold.getBindingAdapterPosition());

        try {

            viewHold.username.setText(listItem.getFirst_name());

            // A white color resource shows if the photo fails to load; no placeholder is given.
            Glide.with(context).load(listItem.getImage1()).error(R.color.white).into(viewHold.profileImage);

            viewHold.lyMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> items = new ArrayList<String>();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    items.add("View Profile");
                    items.add("Unblock");
                    builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "View Profile" (0) opens the profile by id as the other lists do.
                            if (which == 0) {
                                Intent intent = new Intent(context, UserProfileLoad.class);
                                intent.putExtra("userEmail", listItem.getFb_id());
                                intent.putExtra("userName", listItem.getFirst_name());
                                intent.putExtra("userId", listItem.getId());
                                intent.putExtra("userPhoto", listItem.getImage1());
                                intent.putExtra("fromTopPicks", false);
                                intent.putExtra("ownprofile", false);
                                context.startActivity(intent);
                            }
                            // Unblock is keyed by fb id, then removes the row at the holder's
                            // position at the time of the tap.
                            if (which == 1) {
                                Library.dltBlocked(listItem.getFb_id());
                                removeAt(viewHold.getBindingAdapterPosition());
                            }
                        }
                    });
                    builder.setNegativeButton(context.getText(R.string.cancel), null);
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the item, then rebinds from position onward so later rows pick up their shifted
     * positions. The new size is passed as the count: for 5 items and position 2 the call becomes
     * (2, 4). A position outside the list throws from remove.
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


    /**
     * Caches the row's avatar, name and tap target so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileImage;
        public TextView username;
        public RelativeLayout lyMessage;

        public ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profileImage);
            username = view.findViewById(R.id.username);
            lyMessage = view.findViewById(R.id.lyMessage);
        }
    }
}
