/*
 * Renders chat messages in a RecyclerView with two row kinds: a plain message row and a row that
 * shows a date heading above the message. getItemViewType picks the kind for each position by
 * comparing the message's calendar day with the previous message's day. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the same list. Every message,
 * whether or not it starts a new day, is shown in the right-hand message text view.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference. A header appears wherever two neighboring entries fall on different days,
     * so the list order decides where headers go.
     */
    private final List<Message> chatMessages;
    private static final int VIEW_TYPE_MESSAGE = 1;
    private static final int VIEW_TYPE_DATE_HEADER = 2;

    public ChatAdapter(Context context, ArrayList<Message> chatMessages) {
        this.context = context;
        this.chatMessages = chatMessages;
    }

    // A date header is used for the first item and whenever the day changes from the previous item
    @Override
    public int getItemViewType(int position) {

        Message message = chatMessages.get(position);

        if (position == 0) {
            return VIEW_TYPE_DATE_HEADER;
        }
        Message previousMessage = chatMessages.get(position - 1);

        // Days are compared as yyyyMMdd strings in the default time zone. A message at 23:50
        // followed by one at 00:10 the next day gives different strings, so the second gets a
        // header; two messages a minute apart on the same day do not. A new formatter is created
        // on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (!dateFormat.format(message.getDate()).equals(dateFormat.format(previousMessage.getDate()))) {
            return VIEW_TYPE_DATE_HEADER;
        }
        return VIEW_TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Any view type other than VIEW_TYPE_MESSAGE gets the header layout.
        if (viewType == VIEW_TYPE_MESSAGE) {
            View view = layoutInflater.inflate(R.layout.item_messages_room,parent,false);
            return new MessageViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_messages_room_header,parent,false);
            return new DateHeaderViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (holder instanceof MessageViewHolder) {
            ChatAdapter.MessageViewHolder messageViewHolder = (ChatAdapter.MessageViewHolder) holder;
            // Only the right-hand text is filled; the holder's other views keep what the layout
            // gives them.
            Message message = chatMessages.get(position);

            messageViewHolder.me_message.setText(message.content);
        }
        else if (holder instanceof DateHeaderViewHolder){

            ChatAdapter.DateHeaderViewHolder dateHeaderViewHolder = (ChatAdapter.DateHeaderViewHolder) holder;
            final Message dateMessage = chatMessages.get(position);
            // The header shows the day, the full month name and the year in the default locale's
            // language.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
            String formattedDate = dateFormat.format(dateMessage.getDate());

            dateHeaderViewHolder.message_date.setText(formattedDate);
            // The header layout holds the message views too: the day's first message shows below
            // its date.
            ((TextView) dateHeaderViewHolder.itemView.findViewById(R.id.right_message)).setText(dateMessage.content);
        }



    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    /**
     * Caches the message row's views; this adapter reads only me_message.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder{
        private TextView friend_message,me_message;
        private CircleImageView left_fromUser;
        private LinearLayout myItem,myFriendItem,leftDel,rightDel;
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.friend_message = itemView.findViewById(R.id.left_message);
            this.me_message = itemView.findViewById(R.id.right_message);
            this.left_fromUser = itemView.findViewById(R.id.left_fromUser);
            this.myItem= itemView.findViewById(R.id.rightItem);
            this.myFriendItem= itemView.findViewById(R.id.leftItem);
            this.leftDel=itemView.findViewById(R.id.leftDel);
            this.rightDel=itemView.findViewById(R.id.rightdlt);
        }
    }

    /**
     * Header rows cache only the date view; the message text is looked up again on each bind.
     */
    public static class DateHeaderViewHolder extends RecyclerView.ViewHolder{
        TextView message_date;
        public DateHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.message_date = itemView.findViewById(R.id.message_date);
        }
    }
}
