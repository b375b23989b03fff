/*
 * Lists the user's conversations, one row each with avatar, name and a preview of the last
 * message. Each row can also show an unread marker and a "your move" or reply indicator, chosen by
 * who sent last. Tapping a row clears the unread styling and opens ChatActivity with the chat's
 * details as extras. The host keeps the list in order through updateChat, which moves a chat to
 * the top, addAt and removeAt, and finds rows by email with getPosition. Each bind runs inside a
 * try/catch that only prints the stack trace.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import java.util.List;

public class ChatsListsAdapter extends RecyclerView.Adapter<ChatsListsAdapter.ViewHolder> {
    /**
     * Public and shared by reference with the caller, so changes made to it outside need a
     * matching notify call.
     */
    public List<SChatsModel> listItemss;
    private Context context;
    /**
     * Only passed on to ChatActivity as the "archived" extra.
     */
    private boolean archived = false;

    public ChatsListsAdapter(List<SChatsModel> listItemss, Context context, boolean archived) {
        this.listItemss = listItemss;
        this.context = context;
        this.archived = archived;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_visitors, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        SChatsModel listItem = listItemss.get(holder.getBindingAdapterPosition());
        try {
            Picasso.get()
                    .load(listItem.getPhoto())
                    .placeholder(R.drawable.male_icon)
                    .error(R.drawable.male_icon)
                    .into(holder.profileImage);

            // An empty message means the last message was deleted: the preview text becomes the
            // deleted label in italics. A message of type "image", or one whose text
            // Library.isImageUrl accepts, shows the photo preview instead of text.
            if (listItem.getMsg().isEmpty()) {
                holder.photoMsg.setVisibility(View.GONE);
                holder.deletedIcon.setVisibility(View.VISIBLE);
                holder.tvTimeago.setText(context.getString(R.string.deleted_msg));
                holder.tvTimeago.setTypeface(null, Typeface.ITALIC);
            } else if (listItem.getType().equals("image")) {
                holder.txtMsg.setVisibility(View.GONE);
                holder.photoMsg.setVisibility(View.VISIBLE);
            } else {
                if (Library.isImageUrl(listItem.getMsg())) {
                    holder.txtMsg.setVisibility(View.GONE);
                    holder.photoMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.txtMsg.setVisibility(View.VISIBLE);
                    holder.photoMsg.setVisibility(View.GONE);
                    holder.deletedIcon.setVisibility(View.GONE);
                    holder.tvTimeago.setText(listItem.getMsg());

                }
            }

            if (listItem.getSeen()) {
                holder.unread.setVisibility(View.GONE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.username.setText(listItem.getUsername());


            // The unread marker and red text need all three: a non-empty message, not yet seen,
            // and a last sender other than the current user. Every other case resets to normal
            // grey text.
            if (!listItem.getMsg().isEmpty() && !listItem.getSeen() && !listItem.getLastsender().equals(App.getInstance().getId())) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.tvTimeago.setTextColor(ContextCompat.getColor(context, R.color.tinred));
            } else {
                holder.unread.setVisibility(View.GONE);
                holder.tvTimeago.setTypeface(null, Typeface.NORMAL);
                holder.tvTimeago.setTextColor(ContextCompat.getColor(context, R.color.grey_40));
            }

            // Rows with an empty message leave yourmove and reply as the holder last had them.
            if (!listItem.getMsg().isEmpty()) {
                if (listItem.getLastsender().equals(App.getInstance().getId())) {
                    holder.yourmove.setVisibility(View.GONE);
                    holder.reply.setVisibility(View.VISIBLE);
                } else {
                    holder.yourmove.setVisibility(View.VISIBLE);
                    holder.reply.setVisibility(View.GONE);
                }
            }

            holder.lyMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the unread styling on the row right away, before the chat opens.
                    if (holder.unread.getVisibility() == View.VISIBLE) {
                        holder.unread.setVisibility(View.GONE);
                        holder.tvTimeago.setTypeface(null, Typeface.NORMAL);
                        holder.tvTimeago.setTextColor(ContextCompat.getColor(context, R.color.grey_40));
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("herName", listItem.getUsername());
                    intent.putExtra("herEmail", listItem.getEmail());
                    intent.putExtra("herID", listItem.getId());
                    intent.putExtra("herImage", listItem.getPhoto());
                    // The position is read at click time, so it matches where the row is after any
                    // moves.
                    intent.putExtra("position", holder.getBindingAdapterPosition());
                    intent.putExtra("fromList", true);
                    intent.putExtra("archived", archived);
                    intent.putExtra("lastseen", listItem.getLastseen());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Returns the index of the first chat whose email matches, skipping null entries. It returns
     * -1 when the list is null or nothing matches.
     */
    public int getPosition(String email) {
        if (listItemss != null) {
            for (int i = 0; i < listItemss.size(); i++) {
                SChatsModel message = listItemss.get(i);
                if (message != null) {
                    if (message.getEmail().equals(email)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns true on the first chat whose email matches.
     */
    public boolean containsEmail(String email) {
        for (SChatsModel chatsModel : listItemss) {
            if (chatsModel.getEmail().equals(email)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores -1 and any index out of range. Seen can only be set to true here, never cleared.
     * Example: a chat at position 3 moves to 0, and rows 0 to 2 shift down to 1 to 3.
     */
    public void updateChat(int position, String msg, String lastsender, boolean seen) {
        if (position != -1) {
            if (position >= 0 && position < getItemCount()) {
                try {
                    SChatsModel chat = listItemss.get(position);
                    chat.setMsg(msg);
                    chat.setLastsender(lastsender);
                    if (seen) {
                        chat.setSeen(true);
                    }
                    listItemss.remove(position);
                    listItemss.add(0, chat);
                    notifyItemMoved(position, 0);
                    // The move alone does not rebind the row, so this redraws it with the new
                    // message and sender.
                    notifyItemChanged(0);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }

    }

    /**
     * The new chat goes to the top, index 0.
     */
    public void addAt(SChatsModel chatsModel) {
        listItemss.add(0, chatsModel);
        notifyItemInserted(0);
    }

    /**
     * Tries position, then each lower index down to 0, until a removal succeeds. The removed row
     * reported to the adapter is the index actually removed.
     */
    public void removeAt(int position) {
        // Example: with three rows and position 5, removing indices 5, 4 and 3 throws, then index
        // 2 succeeds, so the last row goes.
        if (position != -1) {
            int j = 0;
            while (position - j >= 0) {
                try {
                    listItemss.remove(position - j);
                    notifyItemRemoved(position - j);
                    return;
                } catch (IndexOutOfBoundsException e) {
                    j++;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItemss.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView unreadno;
        public ShapeableImageView profileImage;
        public TextView username, tvTimeago, yourmove;
        public LinearLayout lyMessage, txtMsg, photoMsg;
        public ImageView unread, reply, deletedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.imgVisitor);
            username = itemView.findViewById(R.id.tvUsername);
            tvTimeago = itemView.findViewById(R.id.tvTimeago);
            lyMessage = itemView.findViewById(R.id.lyMessage);
            yourmove = itemView.findViewById(R.id.yourmove);
            reply = itemView.findViewById(R.id.reply);
            unread = itemView.findViewById(R.id.unread);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            photoMsg = itemView.findViewById(R.id.photoMsg);
            deletedIcon = itemView.findViewById(R.id.deletedIcon);

            // Every indicator starts visible; onBindViewHolder then hides or shows each one per
            // chat.
            unread.setVisibility(View.VISIBLE);
            txtMsg.setVisibility(View.VISIBLE);
            photoMsg.setVisibility(View.VISIBLE);
            deletedIcon.setVisibility(View.VISIBLE);
        }
    }
}
