/*
 * Renders an admin chat room's messages in a RecyclerView. One item layout holds both a right-hand
 * bubble for the signed-in user's messages and a left-hand bubble for the other side. Each bind
 * resets every view's visibility, then switches on the message kind ("text" or "image") and
 * reveals one side depending on whether the sender matches the app's stored user id; any other
 * kind hides both sides. Message images open SingleImageViewer when tapped. The long-press menu
 * and removeAt work on the same Messages list: deleting sets the message's sender or receiver
 * deletion flag instead of removing it, then asks that row to rebind.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import dating.ugandan.hafroar.Main.Activities.ChatAdmin;
import dating.ugandan.hafroar.Main.Activities.SingleImageViewer;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.RoundedImageView;
import dating.ugandan.hafroar.Main.Models.Message;
import dating.ugandan.hafroar.Main.Models.MessageAdmin;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class AdminRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting ChatAdmin activity, used both as the context and for its layout inflater.
     */
    ChatAdmin context;
    /**
     * Held by reference, so the adapter reads and flags the caller's own list.
     */
    ArrayList<MessageAdmin> Messages;
    String friendUid;
    int color;
    Libs libs;
    /**
     * True when the default locale lays out text left to right, computed once when the adapter is
     * built.
     */
    boolean isLeftToRight = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
            View.LAYOUT_DIRECTION_LTR;
    String myUid;

    public AdminRoomAdapter(ChatAdmin context, ArrayList<MessageAdmin> Messages, String friendUid) {
        this.context = context;
        this.Messages = Messages;
        this.friendUid = friendUid;
        // Captured once at construction; the bind path below reads App's id again instead.
        myUid = App.getInstance().getId();
        libs = new Libs(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use a plain anonymous ViewHolder, so every bind looks up its views again with
        // findViewById.
        return new RecyclerView.ViewHolder(context.getLayoutInflater().inflate(R.layout.item_messages_room_admin, parent, false)) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    /**
     * Scans the whole list and keeps the last index whose message this user sent. For sender flags
     * [me, other, me, other] it returns 2, and it returns -1 when the user sent nothing.
     */
    public int getLastSentIndex() {
        int index = -1;
        for (int i = 0; i < Messages.size(); i++) {
            if (Messages.get(i).isMeTheSender) index = i;
        }
        return index;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        final int i = holder.getBindingAdapterPosition();
        final MessageAdmin msg = Messages.get(i);
        // Only the first row gets a 10dp top padding. Other rows get the layout's 2dp back.
        LinearLayout conta = itemView.findViewById(R.id.container);
        if (i == 0) {
            conta.setPadding(conta.getPaddingLeft(), Libs.dpToPx(10), conta.getPaddingRight(), conta.getPaddingBottom());
        } else {
            conta.setPadding(conta.getPaddingLeft(), Libs.dpToPx(2), conta.getPaddingRight(), conta.getPaddingBottom());
        }
        TextView Bot_message, User_message, right_time, left_time;
        CircleImageView Bot_fromUser;

        Bot_message = itemView.findViewById(R.id.left_message);
        User_message = itemView.findViewById(R.id.right_message);
        right_time = itemView.findViewById(R.id.right_time);
        left_time = itemView.findViewById(R.id.left_time);
        Bot_fromUser = itemView.findViewById(R.id.left_fromUser);

        LinearLayout rightItem = itemView.findViewById(R.id.rightItem);
        LinearLayout leftItem = itemView.findViewById(R.id.leftItem);
        LinearLayout leftDel = itemView.findViewById(R.id.leftDel);
        LinearLayout rightdlt = itemView.findViewById(R.id.rightdlt);
        LinearLayout rightMsgLL = itemView.findViewById(R.id.rightMsgLL);
        LinearLayout leftMsgBL = itemView.findViewById(R.id.leftMsgLL);
        RoundedImageView msgImg = itemView.findViewById(R.id.msgImg);
        RoundedImageView msgImgHer = itemView.findViewById(R.id.msgImgHer);
        ImageView deliveryStatus = itemView.findViewById(R.id.deliveryStatus);

        // Recycled rows keep the visibility from their previous message, so every view is reset to
        // a known state before the kind-specific branch hides what it does not use.
        msgImgHer.setVisibility(View.GONE);
        msgImg.setVisibility(View.GONE);
        rightItem.setVisibility(View.VISIBLE);
        leftItem.setVisibility(View.VISIBLE);
        User_message.setVisibility(View.VISIBLE);
        Bot_message.setVisibility(View.VISIBLE);
        rightMsgLL.setVisibility(View.VISIBLE);
        leftMsgBL.setVisibility(View.VISIBLE);
        rightdlt.setVisibility(View.GONE);
        leftDel.setVisibility(View.GONE);

        int randomAndroidColor;
        int random;

        int[] androidColors = {R.color.random1, R.color.random2, R.color.random3, R.color.random4};
        // A new random pick from the four color resources on each bind, so a row's placeholder
        // color can change every time it is rebound. The picked color is the placeholder and error
        // image for both the avatar and the message images.
        random = new Random().nextInt(androidColors.length);
        randomAndroidColor = androidColors[random];

        // The delivered icon shows for delivered messages only; the layout's view has no image.
        if (msg.delivered) {
            deliveryStatus.setImageResource(R.drawable.ic_delivered);

        } else {
            deliveryStatus.setImageDrawable(null);
        }

        Date date2 = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        String timeString = dateFormat.format(date2);


        switch (msg.kind) {

            case "text":
                // The sender is compared with App's current id; Objects.equals does not throw when
                // the sender is null.
                if (Objects.equals(msg.sender, App.getInstance().getId())) {
                    rightdlt.setVisibility(View.GONE);
                    User_message.setText(msg.content);
                    leftItem.setVisibility(View.GONE);
                    // Linkify.ALL makes web addresses, email addresses, phone numbers and map
                    // addresses in the text tappable.
                    Linkify.addLinks(User_message, Linkify.ALL);

                    // When dateMsg is null, the time view keeps whatever text it showed before.
                    if (msg.dateMsg != null) {
                        right_time.setText(Library.getDisplayableTime(Library.getMilliFromDate(msg.dateMsg)));
                    }
                    left_time.setVisibility(View.GONE);
                    right_time.setVisibility(View.VISIBLE);

                } else {
                    if (msg.dateMsg != null) {
                        left_time.setText(Library.getDisplayableTime(Library.getMilliFromDate(msg.dateMsg)));
                    }
                    right_time.setVisibility(View.GONE);
                    left_time.setVisibility(View.VISIBLE);
                    leftDel.setVisibility(View.GONE);
                    Bot_message.setText(msg.content);


                    // In text messages the other side's avatar is the launcher icon; the random
                    // color shows while it loads or if it fails.
                    Picasso.get().load(R.mipmap.ic_launcher).error(randomAndroidColor).placeholder(randomAndroidColor).into(Bot_fromUser);

                    rightItem.setVisibility(View.GONE);
                    Linkify.addLinks(Bot_message, Linkify.ALL);
                }
                break;

            case "image":

                if (Objects.equals(msg.sender, App.getInstance().getId())) {
                    rightdlt.setVisibility(View.GONE);
                    User_message.setText(msg.content);
                    leftItem.setVisibility(View.GONE);
                    // For images the caption bubble is hidden when content is empty, so content
                    // must not be null here. The image itself loads with Glide through the
                    // application context.
                    if (msg.content.isEmpty()) {
                        rightMsgLL.setVisibility(View.GONE);
                    }
                    msgImg.setVisibility(View.VISIBLE);
                    Glide.with(context.getApplicationContext()).load(msg.image).
                            error(androidColors[random]).
                            placeholder(androidColors[random]).into(msgImg);
                    if (msg.dateMsg != null) {
                        right_time.setText(Library.getDisplayableTime(Library.getMilliFromDate(msg.dateMsg)));
                    }
                    left_time.setVisibility(View.GONE);
                    right_time.setVisibility(View.VISIBLE);

                } else {
                    if (msg.dateMsg != null) {
                        left_time.setText(Library.getDisplayableTime(Library.getMilliFromDate(msg.dateMsg)));
                    }
                    right_time.setVisibility(View.GONE);
                    left_time.setVisibility(View.VISIBLE);
                    leftDel.setVisibility(View.GONE);
                    if (msg.content.isEmpty()) {
                        leftMsgBL.setVisibility(View.GONE);
                    }
                    Bot_message.setText(msg.content);


                    // Image messages from the other side use the logo drawable as their avatar,
                    // unlike text messages.
                    Picasso.get().load(R.drawable.logo_png).error(androidColors[random]).placeholder(androidColors[random]).into(Bot_fromUser);

                    rightItem.setVisibility(View.GONE);

                    msgImgHer.setVisibility(View.VISIBLE);
                    Glide.with(context.getApplicationContext()).load(msg.image).
                            error(androidColors[random]).
                            placeholder(androidColors[random]).into(msgImgHer);
                }
                break;

            // Any other kind hides both sides, leaving an empty row.
            default:

                rightItem.setVisibility(View.GONE);
                leftItem.setVisibility(View.GONE);
                msgImgHer.setVisibility(View.GONE);
                msgImg.setVisibility(View.GONE);
                break;
        }


        // These listeners are attached for every kind; the image views can be tapped only when the
        // branch above made them visible.
        msgImgHer.setOnClickListener(v -> {
            Intent intent = new Intent(context, SingleImageViewer.class);
            intent.putExtra("url", msg.image);
            context.startActivity(intent);
        });
        msgImg.setOnClickListener(v -> {
            Intent intent = new Intent(context, SingleImageViewer.class);
            intent.putExtra("url", msg.image);
            context.startActivity(intent);
        });


    }

    /**
     * Builds a long-press menu for a Message (not a MessageAdmin). Copy and Delete for me are
     * always listed, and Delete for everyone is added only when isLeftSide is the string "true". A
     * choice is matched by its label text, not its index, so the three labels must differ.
     */
    public void setLongClickListener(View v, final Message message, final int position, String isLeftSide) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ArrayList<String> items = new ArrayList<>();
                items.add(context.getString(R.string.copy));
                if (isLeftSide.equals("true")) {
                    items.add(context.getString(R.string.dlt_forme));
                    items.add(context.getString(R.string.dlt_everyone));
                } else {
                    items.add(context.getString(R.string.dlt_forme));
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Copy puts message.content on the clipboard and shows a success toast.
                        if (items.get(which).equals(context.getString(R.string.copy))) {
                            Libs.setClipboard(context, message.content);
                            Toasty.success(context, R.string.copied, Toast.LENGTH_SHORT, true).show();

                        }

                        if (items.get(which).equals(context.getString(R.string.dlt_everyone))) {

                            // Delete for everyone is refused with an error toast when
                            // Library.RecentlyActive returns more than 5 for the message date. At
                            // 5 or less, the row is flagged and removeMsg is called with "true".
                            if (Library.RecentlyActive(message.date) > 5) {
                                Toasty.error(context, R.string.morethan_time, Toast.LENGTH_LONG, true).show();

                            } else {
                                removeAt(position);
                                Library.removeMsg(context, message.key, isLeftSide, "true");
                            }
                        }

                        // Delete for me always goes ahead and passes "false" as removeMsg's last
                        // argument.
                        if (items.get(which).equals(context.getString(R.string.dlt_forme))) {
                            removeAt(position);
                            Library.removeMsg(context, message.key, isLeftSide, "false");
                        }

                        dialog.dismiss();
                    }
                });


                dialog.create().show();
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling can still run.
                return false;
            }
        });
    }

    /**
     * Does not shrink the list. It sets sender_deleted to "1" when the current user sent the
     * message and receiver_deleted otherwise, then rebinds that single row. A position outside the
     * list throws IndexOutOfBoundsException.
     */
    public void removeAt(int position) {
        if (Messages.get(position).isMeTheSender) Messages.get(position).sender_deleted = "1";
        else Messages.get(position).receiver_deleted = "1";
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {
        return Messages.size();
    }


}
