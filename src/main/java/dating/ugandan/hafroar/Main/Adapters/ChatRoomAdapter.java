/*
 * Binds each chat message into one shared row layout after the base class ChatRoomAdapterdd has
 * bound it. The row shows the right bubble for my messages or the left bubble for the peer's, and
 * hides the other side's pieces. Message keys tie the parts together: getPositionByMessageId finds
 * a quoted reply's row, which ChatActivity can scroll to, and the long-press menu uses the key to
 * remove or pin a message. shakeItem needs setRecyclerView to be called first; otherwise it only
 * runs its callback.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Activities.SingleImageViewer;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.sqlite.SqliteDbManager;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * The chat room adapter of ChatActivity: ChatRoomAdapterdd (its older form) extended with photos,
 * the quoted reply, the delivered tick, the day header text, pinning and the lookups the screen
 * makes (message position by key, shaking a row).
 */
public class ChatRoomAdapter extends ChatRoomAdapterdd {
    ArrayList<Integer> groupData;
    /**
     * The peer's name, capitalized as the author line of quotes of her messages.
     */
    String herName;
    /**
     * Set by setRecyclerView. While it is null, shakeItem cannot find a row and only runs its
     * callback.
     */
    RecyclerView recyclerView;

    public ChatRoomAdapter(ChatActivity context, ArrayList<Message> messages, ArrayList<Integer> groupData, String herImage, String herId, String herName) {
        // Picasso refuses an empty path; null shows the placeholder for a peer without a photo.
        super(context, messages, herImage == null || herImage.isEmpty() ? null : herImage, herId);
        this.groupData = groupData;
        this.herName = herName;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Index of the message with this server key, or -1. */
    public int getPositionByMessageId(String key) {
        // A null or empty key returns -1 without scanning, so a message whose replyTo is empty
        // shows no quote.
        if (key == null || key.isEmpty()) return -1;
        // Linear scan over the loaded messages, where the first match wins. A quoted message that
        // is not in Messages gives -1.
        for (int i = 0; i < Messages.size(); i++) {
            if (key.equals(Messages.get(i).key)) return i;
        }
        return -1;
    }

    /** Shakes the row at position sideways, then runs onDone. */
    public void shakeItem(int position, Runnable onDone) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, such as
        // one scrolled off screen. In that case the callback runs at once with no animation.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            if (onDone != null) onDone.run();
            return;
        }
        // translationX keyframes in pixels swing 25, 20 and 10 to either side and end at 0, so the
        // row rests in place after 600 ms.
        ObjectAnimator shake = ObjectAnimator.ofFloat(holder.itemView, "translationX", 0, 25, -25, 20, -20, 10, -10, 0);
        shake.setDuration(600);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDone != null) onDone.run();
            }
        });
        shake.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout holds the day header and both bubbles; the header shows on the first
        // message of each day.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room, parent, false);
        // Any other view type gets a plain anonymous holder. The DateHolder check in
        // onBindViewHolder is what shows or hides the header.
        return viewType == 2 ? new DateHolder(view) : new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The base binding runs first. Everything below then overwrites visibility and text for
        // this row.
        super.onBindViewHolder(holder, i);
        // This position, not i, indexes Messages and is captured by the long-press and reply-tap
        // handlers.
        int position = holder.getBindingAdapterPosition();
        Message message = Messages.get(position);
        View v = holder.itemView;
        boolean me = message.isMeTheSender;

        TextView date = v.findViewById(R.id.message_date);
        boolean header = holder instanceof DateHolder;
        date.setVisibility(header ? View.VISIBLE : View.GONE);
        if (header) date.setText(Library.msgDateFormat(message.date));

        // Picks one side's views: the right-hand set for me, the left-hand set for the peer.
        LinearLayout item = v.findViewById(me ? R.id.rightItem : R.id.leftItem);
        TextView text = v.findViewById(me ? R.id.right_message : R.id.left_message);
        ImageView img = v.findViewById(me ? R.id.right_img : R.id.left_img);
        ImageView otherImg = v.findViewById(me ? R.id.left_img : R.id.right_img);
        otherImg.setVisibility(View.GONE);
        // My own message counts as deleted only when its sender_deleted flag is "1". A received
        // message counts as deleted if either flag is "1".
        boolean deleted = me ? message.sender_deleted.equals("1")
                : (message.sender_deleted.equals("1") || message.receiver_deleted.equals("1"));

        // Image messages hide the text view. A deleted one shows that side's deleted marker and
        // hides the bubble. Otherwise the photo loads, a tap opens it in SingleImageViewer, and a
        // long press opens the menu.
        if (message.kind.equals("image")) {
            text.setVisibility(View.GONE);
            if (deleted) {
                v.findViewById(me ? R.id.rightdlt : R.id.leftDel).setVisibility(View.VISIBLE);
                item.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                Glide.with(context).load(message.content).placeholder(R.color.random1).into(img);
                img.setOnClickListener(view -> context.startActivity(new Intent(context, SingleImageViewer.class).putExtra("url", message.content)));
                setLongClickListener(item, message, position, me ? "true" : "false");
            }
            // The peer's avatar is loaded beside her image messages whether or not they were
            // deleted.
            if (!me) {
                Glide.with(context).load(friendImage).placeholder(R.color.random2).into((ImageView) v.findViewById(R.id.left_fromUser));
            }
        } else {
            img.setVisibility(View.GONE);
        }

        // Quoted reply, found among the loaded messages by its key.
        LinearLayout replyLL = v.findViewById(me ? R.id.right_reply_ll : R.id.left_reply_ll);
        v.findViewById(me ? R.id.left_reply_ll : R.id.right_reply_ll).setVisibility(View.GONE);
        // replyPos is captured by the click handler, so tapping the quote makes ChatActivity
        // scroll to the quoted row.
        int replyPos = getPositionByMessageId(message.replyTo);
        if (replyPos != -1 && !deleted) {
            Message quoted = Messages.get(replyPos);
            TextView replyTxt = v.findViewById(me ? R.id.right_reply : R.id.left_reply);
            // The quote's header reads "You" for my messages and herName otherwise. A quoted photo
            // shows the reply_photo string instead of its URL.
            String who = quoted.isMeTheSender ? "You" : Library.Capitalize(herName);
            String what = quoted.kind.equals("image") ? context.getString(R.string.reply_photo) : quoted.content;
            replyTxt.setText(who + "\n" + what);
            Library.ReplyViewColors(context, v.findViewById(me ? R.id.right_reply_bar : R.id.left_reply_bar), replyTxt, quoted.isMeTheSender);
            replyLL.setVisibility(View.VISIBLE);
            replyLL.setOnClickListener(view -> context.itemScrollPosition(replyPos));
        } else {
            replyLL.setVisibility(View.GONE);
        }

        TextView time = v.findViewById(me ? R.id.right_time : R.id.left_time);
        time.setText(Library.msgAmPm(message.date));
        ImageView tick = v.findViewById(R.id.right_tick);
        // The tick shows only on my own messages that are marked delivered.
        tick.setVisibility(me && message.delivered ? View.VISIBLE : View.GONE);
    }

    /** The menu of ChatRoomAdapterdd (copy, delete) with Pin added for messages the server keeps. */
    @Override
    public void setLongClickListener(View view, Message message, int pos, String fromme) {
        // Builds the options per message. Copy appears only for text, Delete for me always, Delete
        // for everyone only when fromme is "true", and Pin only when the message has a key. The
        // tapped label is matched back by string comparison, so Pin falls to the last branch.
        view.setOnLongClickListener(v -> {
            ArrayList<String> items = new ArrayList<>();
            if (message.kind.equals("text")) items.add(context.getString(R.string.copy));
            items.add(context.getString(R.string.dlt_forme));
            if (fromme.equals("true")) items.add(context.getString(R.string.dlt_everyone));
            if (!message.key.isEmpty()) items.add("Pin");
            new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), (dialog, which) -> {
                String item = items.get(which);
                if (item.equals(context.getString(R.string.copy))) {
                    Libs.setClipboard(context, message.content);
                    Toasty.success(context, R.string.copied, Toast.LENGTH_SHORT, true).show();
                } else if (item.equals(context.getString(R.string.dlt_everyone))) {
                    // Delete for everyone shows an error instead when Library.RecentlyActive on
                    // the message date exceeds 5. Otherwise the row is removed locally and
                    // Library.removeMsg is passed "true".
                    if (Library.RecentlyActive(message.date) > 5) {
                        Toasty.error(context, R.string.morethan_time, Toast.LENGTH_LONG, true).show();
                    } else {
                        removeAt(pos);
                        Library.removeMsg(context, message.key, fromme, "true");
                    }
                } else if (item.equals(context.getString(R.string.dlt_forme))) {
                    // Delete for me removes the row and passes "false" to Library.removeMsg.
                    removeAt(pos);
                    Library.removeMsg(context, message.key, fromme, "false");
                } else {
                    String shown = message.kind.equals("image") ? context.getString(R.string.reply_photo) : message.content;
                    // Stores the key and its display text in the local SQLite pinned table for
                    // this pair of users. ChatActivity then shows the pin bar with the same text.
                    new SqliteDbManager(context).pinned_insert(myUid, friendUid, message.key, shown);
                    context.pinMsg(true, shown);
                }
                dialog.dismiss();
            }).create().show();
            return false;
        });
    }
}
