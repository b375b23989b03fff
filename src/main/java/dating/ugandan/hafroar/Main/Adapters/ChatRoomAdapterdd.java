/*
 * Shows one chat conversation from a list of Message objects, with your own messages on the right
 * and received ones on the left. getItemViewType makes a row a date header whenever its date falls
 * on a different day from the row before. onBindViewHolder then fills the same message views for
 * both row kinds. A long press opens a copy/delete dialog. removeAt does not drop the row: it sets
 * the matching deleted flag on the shared Message and rebinds it, so the bind step shows a deleted
 * placeholder in its place. Only the "text" kind is drawn; any other kind hides both sides.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChatRoomAdapterdd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_MESSAGE = 1;
    private static final int VIEW_TYPE_DATE_HEADER = 2;
    ChatActivity context;
    /**
     * Stored by reference from the constructor, so removeAt's flag changes land in the caller's
     * Message objects, and any change the caller makes to the list needs a notify call here.
     */
    ArrayList<Message> Messages;
    String friendImage, friendUid;
    String myUid, myImage;
    boolean isLeftToRight = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    int color;
    Libs libs;


    public ChatRoomAdapterdd(ChatActivity context, ArrayList<Message> message, String image, String uid) {
        this.context = context;
        this.Messages = message;
        this.friendImage = image;
        this.friendUid = uid;
        // Read once when the adapter is built.
        this.myUid = App.getInstance().getId();
        this.libs = new Libs(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType. Header rows use the header layout and all other
        // rows use the plain message layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            View view = inflater.inflate(R.layout.item_messages_room_header, parent, false);
            return new DateHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_messages_room, parent, false);
            return new MessagesHolder(view);
        }
    }

    /**
     * Scans the whole list and overwrites the result on each match, so it returns the highest
     * index whose message isMeTheSender. It returns -1 for an empty list or when you sent nothing.
     * Example: senders me, them, me, them give 2.
     */
    public int getLastSentIndex() {
        int lastSentIndex = -1;
        for (int i = 0; i < Messages.size(); i++) {
            Message message = Messages.get(i);
            if (message.isMeTheSender) {
                lastSentIndex = i;
            }
        }
        return lastSentIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        View v = holder.itemView;
        // The row index comes from the holder's current binding position, not from the i argument.
        int position = holder.getBindingAdapterPosition();
        Message message = Messages.get(position);
        // Only the first row gets a 10dp top padding, other rows the 2dp that the row layouts give;
        // left, right and bottom padding stay as they were.
        LinearLayout container = v.findViewById(R.id.container);
        if (position == 0) {
            container.setPadding(container.getPaddingLeft(), Libs.dpToPx(10), container.getPaddingRight(), container.getPaddingBottom());
        } else {
            container.setPadding(container.getPaddingLeft(), Libs.dpToPx(2), container.getPaddingRight(), container.getPaddingBottom());
        }
        // Header rows fall through to the message code below, so both layouts must contain every
        // id looked up after this.
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).message_date.setText(Library.msgDateFormat(message.date));
        }
        TextView left_message = v.findViewById(R.id.left_message);
        TextView right_message = v.findViewById(R.id.right_message);
        CircleImageView left_fromUser = v.findViewById(R.id.left_fromUser);
        LinearLayout rightItem = v.findViewById(R.id.rightItem);
        LinearLayout leftItem = v.findViewById(R.id.leftItem);
        LinearLayout leftDel = v.findViewById(R.id.leftDel);
        LinearLayout rightdlt = v.findViewById(R.id.rightdlt);

        // Holders are recycled, so every side and placeholder is reset first. Without this, a row
        // that last showed a deleted placeholder or the other side would keep that state.
        rightItem.setVisibility(View.VISIBLE);
        leftItem.setVisibility(View.VISIBLE);
        right_message.setVisibility(View.VISIBLE);
        left_message.setVisibility(View.VISIBLE);
        rightdlt.setVisibility(View.GONE);
        leftDel.setVisibility(View.GONE);

        int[] colors = {R.color.random1, R.color.random2, R.color.random3, R.color.random4};
        // A new random pick on every bind, so a received row's placeholder colour can change each
        // time it rebinds.
        int randomColorResId = colors[new Random().nextInt(colors.length)];

        switch (message.kind) {
            case "text":
                if (message.isMeTheSender) {
                    // Your own message is replaced by the placeholder only when sender_deleted is
                    // "1". A received message is replaced when either flag is "1".
                    if (message.sender_deleted.equals("1")) {
                        rightdlt.setVisibility(View.VISIBLE);
                        rightItem.setVisibility(View.GONE);
                    } else {
                        rightdlt.setVisibility(View.GONE);
                        right_message.setText(message.content);
                    }
                    leftItem.setVisibility(View.GONE);
                    Linkify.addLinks(right_message, Linkify.ALL);
                    // Passing "true" marks the message as yours, so its dialog also offers delete
                    // for everyone.
                    setLongClickListener(rightItem, message, position, "true");
                } else {
                    // Uses the friend's image passed to the constructor for every received row.
                    if (message.sender_deleted.equals("1") || message.receiver_deleted.equals("1")) {
                        leftDel.setVisibility(View.VISIBLE);
                        leftItem.setVisibility(View.GONE);
                    } else {
                        leftDel.setVisibility(View.GONE);
                        left_message.setText(message.content);
                    }
                    rightItem.setVisibility(View.GONE);
                    Picasso.get()
                            .load(friendImage)
                            .error(randomColorResId)
                            .placeholder(randomColorResId)
                            .into(left_fromUser);
                    Linkify.addLinks(left_message, Linkify.ALL);
                    setLongClickListener(leftItem, message, position, "false");
                }
                break;
            default:
                // Rows of any kind other than "text" stay in the list but show nothing.
                rightItem.setVisibility(View.GONE);
                leftItem.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemViewType(int position) {
        Message currentMessage = Messages.get(position);

        // Example: consecutive messages stamped at 23:59:59 and at 00:00:01 on the next day differ
        // in their day part, so the second one becomes a header row.
        if (position == 0) {
            // Display the date header for the first message
            return VIEW_TYPE_DATE_HEADER;
        } else {
            Message previousMessage = Messages.get(position - 1);
            if (isSameDate(currentMessage.date, previousMessage.date)) {
                // Messages from the same date will not display date header repeatedly
                return VIEW_TYPE_MESSAGE;
            } else {
                // Display the date header for messages from a new date
                return VIEW_TYPE_DATE_HEADER;
            }
        }
    }

    /**
     * Parses both strings as yyyyMMddHHmmss, then compares only their yyyyMMdd form. If either
     * string fails to parse it returns false, which turns the later row into a header.
     */
    private boolean isSameDate(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);

            return dayFormat.format(d1).equals(dayFormat.format(d2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static class DateHolder extends RecyclerView.ViewHolder {
        public TextView message_date;

        public DateHolder(View v) {
            super(v);
            message_date = v.findViewById(R.id.message_date);
        }
    }

    /**
     * The message and pos are fixed when the row is bound. Your own messages get three entries
     * (copy, delete for me, delete for everyone); received ones get copy and delete for me.
     */
    public void setLongClickListener(View view, Message message, int pos, String fromme) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copy and Delete message
                ArrayList<String> items = new ArrayList<String>();

                items.add(context.getString(R.string.copy));

                if (fromme.equals("true")) {
                    items.add(context.getString(R.string.dlt_forme));
                    items.add(context.getString(R.string.dlt_everyone));
                } else {
                    items.add(context.getString(R.string.dlt_forme));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The chosen entry is matched by its label text, not by its index, so each
                        // label string must differ from the others.
                        if (items.get(item).equals(context.getString(R.string.copy))) {
                            Libs.setClipboard(context, message.content);
                            Toasty.success(context, R.string.copied, Toast.LENGTH_SHORT, true).show();
                        }
                        if (items.get(item).equals(context.getString(R.string.dlt_everyone))) {
                            // Delete for everyone goes ahead only while
                            // Library.RecentlyActive(message.date) is 5 or less. Above that an
                            // error toast is shown and nothing is removed.
                            if (Library.RecentlyActive(message.date) > 5) {
                                Toasty.error(context, R.string.morethan_time, Toast.LENGTH_LONG, true).show();
                            } else {
                                // The row is marked locally first. The last argument to
                                // Library.removeMsg is "true" for delete for everyone and "false"
                                // for delete for me.
                                removeAt(pos);
                                Library.removeMsg(context, message.key, fromme, "true");
                            }
                        }
                        if (items.get(item).equals(context.getString(R.string.dlt_forme))) {
                            removeAt(pos);
                            Library.removeMsg(context, message.key, fromme, "false");
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        });
    }

    /**
     * Sets sender_deleted on your own messages and receiver_deleted on received ones, then rebinds
     * that single row so it shows the deleted placeholder.
     */
    public void removeAt(int position) {
        Message message = Messages.get(position);

        if (message.isMeTheSender) {
            Messages.get(position).sender_deleted = "1";
        } else {
            Messages.get(position).receiver_deleted = "1";
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return Messages.size();
    }

    /**
     * The constructor sets moodCard visible and the progress bar hidden once, when the holder is
     * created; binding never changes them.
     */
    public class MessagesHolder extends RecyclerView.ViewHolder {
        private ImageView profileImg;
        private TextView nameAge;
        private RelativeLayout userHolder;
        private View hideImg;
        private TextView emojiTxt;
        private LinearLayout moodCard;
        public ProgressBar progressBarMsg;

        private MessagesHolder(View itemView) {
            super(itemView);
            profileImg = itemView.findViewById(R.id.profileImg);
            nameAge = itemView.findViewById(R.id.nameAge);
            userHolder = itemView.findViewById(R.id.userHolder);
            hideImg = itemView.findViewById(R.id.hideImg);
            emojiTxt = itemView.findViewById(R.id.emojiTxt);
            moodCard = itemView.findViewById(R.id.moodCard);
            progressBarMsg = itemView.findViewById(R.id.progressBarMsg);

            moodCard.setVisibility(View.VISIBLE);
            progressBarMsg.setVisibility(View.GONE);
        }
    }
}
