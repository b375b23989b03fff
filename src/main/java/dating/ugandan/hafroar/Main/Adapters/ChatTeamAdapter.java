/*
 * Lists team messages in a RecyclerView, each drawn as a left-side bubble from a single layout.
 * The host activity supplies the list. Each bind turns the model's timestamp into a display time
 * through Library. It then hands the message text to Library.clickableNots and lets Linkify add
 * links to the result.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Activities.ChatTeamHafroar;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Models.SChatsModel;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChatTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ChatTeamHafroar context;
    ArrayList<SChatsModel> Messages;
    int color;
    Libs libs;


    public ChatTeamAdapter(ChatTeamHafroar context, ArrayList<SChatsModel> message) {
        this.context = context;
        this.Messages = message;
        this.libs = new Libs(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so a bare anonymous holder is enough; every view is looked
        // up again on each bind.
        View v = context.getLayoutInflater().inflate(R.layout.item_messages_team_admin, parent, false);
        return new RecyclerView.ViewHolder(v) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        View v = holder.itemView;
        int position = holder.getBindingAdapterPosition();
        SChatsModel chatsModel = Messages.get(position);
        // Only the first row gets a 10dp top padding here.
        if (position == 0) {
            LinearLayout container = v.findViewById(R.id.container);
            container.setPadding(container.getPaddingLeft(), Libs.dpToPx(10), container.getPaddingRight(), container.getPaddingBottom());
        }
        TextView left_message = v.findViewById(R.id.left_message);
        TextView left_time = v.findViewById(R.id.left_time);
        CircleImageView left_fromUser = v.findViewById(R.id.left_fromUser);
        LinearLayout leftItem = v.findViewById(R.id.leftItem);
        LinearLayout leftDel = v.findViewById(R.id.leftDel);

        // The bubble is made visible and the deleted placeholder hidden on every bind, because
        // holders are recycled.
        leftItem.setVisibility(View.VISIBLE);
        left_message.setVisibility(View.VISIBLE);
        leftDel.setVisibility(View.GONE);

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());

        long milliseconds = Library.getMilliFromDate(chatsModel.getTimest());
        String formattedTime = sdf.format(milliseconds);
        // The time text is written only when the model has a timestamp.
        if(chatsModel.getTimest() != null){
            String time = Library.getDisplayableTime(Library.getMilliFromDate(chatsModel.getTimest()));
            left_time.setText(time);
        }
        left_time.setVisibility(View.VISIBLE);

        leftDel.setVisibility(View.GONE);
        Library.clickableNots(chatsModel.getMsg(), left_message, context);

        // Runs after clickableNots so links are detected in the text it has just set.
        Linkify.addLinks(left_message, Linkify.ALL);
    }

    @Override
    public int getItemCount() {
        return Messages.size();
    }

}
