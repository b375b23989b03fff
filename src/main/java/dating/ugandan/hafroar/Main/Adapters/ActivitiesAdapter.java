/*
 * Shows a list of user activity entries in a RecyclerView, each row with the user's first name,
 * photo and a caption chosen by the entry's type string. The adapter keeps the caller's list by
 * reference, so removals made here change that list too. Tapping a row opens a two-item dialog
 * that only premium users (checked through App) can act on. Item 0 starts UserProfileLoad with the
 * user's identifiers as extras, and item 1 deletes the activity through Library and drops the row
 * via removeAt. Non-premium users are sent to InAppPremium instead.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.UserModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; removeAt mutates it in place.
     */
    private List<UserModel> listItemss;
    private Context context;

    public ActivitiesAdapter(List<UserModel> listdata, Context context) {
        this.listItemss = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_visitors, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHold, int position) {
        final UserModel listItem = listItemss.get(viewHold.getBindingAdapterPosition());

        // Any exception while binding, such as a null type string reaching equals, is printed and
        // swallowed. The steps after the failing one, including setting the click listener, are
        // then skipped for this row.
        try {

            viewHold.username.setText(listItem.getFirst_name());


            viewHold.txtMsg.setVisibility(View.VISIBLE);
            Glide.with(context).load(listItem.getImage1()).placeholder(R.drawable.male_icon).error(R.drawable.male_icon).into(viewHold.profileImage);

            // These are separate ifs, but one type string matches at most one of them. An unknown
            // type leaves the caption holding whatever the recycled row showed last.
            if (listItem.getType().equals("favorite")) {
                viewHold.tvTimeago.setText("Favorited You");
                viewHold.username.setText(listItem.getFirst_name());
            }
            if (listItem.getType().equals("mefavorite")) {
                viewHold.tvTimeago.setText("You favorite");
            }
            if (listItem.getType().equals("matched")) {
                viewHold.tvTimeago.setText("You matched ");
                // The timestamp string is turned into milliseconds and then into display text,
                // which is appended after the fixed prefix. Only matched, liked and visitor rows
                // show a time; the favorite rows do not.
                viewHold.tvTimeago.append(Library.getDisplayableTime(Library.getMilliFromDate(listItem.getTimest())));
            }
            if (listItem.getType().equals("liked")) {
                viewHold.tvTimeago.setText("Liked you ");
                viewHold.tvTimeago.append(Library.getDisplayableTime(Library.getMilliFromDate(listItem.getTimest())));
            }
            if (listItem.getType().equals("visitor")) {
                viewHold.tvTimeago.setText("Visited you ");
                viewHold.tvTimeago.append(Library.getDisplayableTime(Library.getMilliFromDate(listItem.getTimest())));
            }


            viewHold.lyMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> items = new ArrayList<String>();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    items.add("View Profile");
                    items.add("Delete");
                    // setItems reports the tapped item's index as which: 0 for View Profile and 1
                    // for Delete.
                    builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 = view profile, 1 = delete
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                            } else {
                                // Drops any index outside the two items before premium status is
                                // checked.
                                if (which < 0 || which >= items.size())
                                    return;
                                else if (App.getInstance().getPremium()) {
                                    if (which == 0) {

                                        Intent intent = new Intent(context, UserProfileLoad.class);
                                        intent.putExtra("userEmail", listItem.getFb_id());
                                        intent.putExtra("userName", listItem.getFirst_name());
                                        intent.putExtra("userId", listItem.getId());
                                        intent.putExtra("userPhoto", listItem.getImage1());
                                        intent.putExtra("fromTopPicks", false);
                                        intent.putExtra("ownprofile", false);
                                        context.startActivity(intent);
                                    } else if (which == 1) {
                                        // The deletion is sent by activity id (getAid). The row is
                                        // then removed at the holder's position at tap time, which
                                        // can differ from its bind-time position if earlier rows
                                        // were removed.
                                        Library.activityDlt(listItem.getAid());
                                        removeAt(viewHold.getBindingAdapterPosition());
                                        // The shared flag is set only on deletion, not when a
                                        // profile is viewed.
                                        Constant.reloadActs = true;
                                    }
                                } else {
                                    Intent intent = new Intent(context, InAppPremium.class);
                                    context.startActivity(intent);
                                }
                            }
                            // Runs on every path, including the non-premium redirect, so the
                            // dialog always closes after a choice.
                            dialog.cancel();
                        }
                    });
                    // The Cancel button has no listener, so it only closes the dialog.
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
     * Out-of-range positions return without change, including -1 (RecyclerView.NO_POSITION) from a
     * holder that is no longer bound.
     */
    public void removeAt(int position) {
        if (listItemss.isEmpty() || position < 0 || position >= listItemss.size())
            return;
        int i = 0;
        // If remove throws IndexOutOfBoundsException, it is retried one index lower each time,
        // while the removal notice still names the original position. After the bounds check
        // above, the first attempt normally succeeds.
        while (true) {
            try {
                listItemss.remove(position - i);
                notifyItemRemoved(position);
                return;
            } catch (IndexOutOfBoundsException e) {
                i++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItemss.size();
    }


    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView profileImage;
        public TextView username, tvTimeago;
        public LinearLayout txtMsg, lyMessage;

        public ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.imgVisitor);
            username = view.findViewById(R.id.tvUsername);
            tvTimeago = view.findViewById(R.id.tvTimeago);
            lyMessage = view.findViewById(R.id.lyMessage);
            txtMsg = view.findViewById(R.id.txtMsg);
        }
    }
}
