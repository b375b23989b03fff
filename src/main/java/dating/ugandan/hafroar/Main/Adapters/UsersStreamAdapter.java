/*
 * Feeds a RecyclerView with user profile cards, framed by a header card at position 0 and a
 * loading footer after the last user, so adapter positions are list indexes shifted up by one.
 * getItemCount and getItemViewType decide the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Cards are sized from the grid setting held by App, and
 * names and ages are hidden behind an upgrade overlay for viewers who are not premium, female or
 * free, past the allowed number of profiles. The footer's views live in static fields of
 * ProgressViewHolder, so hideHeader, showPremium and showFilter reach the most recently created
 * footer without a holder reference. premiumEnd and filterEnd keep those requests until the footer
 * is bound, and clearEnd resets them for a reload.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.thonsi.android.spinkit.style.ThreeBounce;
import com.tuyenmonkey.textdecorator.TextDecorator;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.UserProfile;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Interfaces.RvOnClickListener;
import dating.ugandan.hafroar.Main.Models.StreamList;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.services.Method;
import dating.ugandan.hafroar.R;

import java.util.List;
import java.util.Random;

public class UsersStreamAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<StreamList> streamLists;
    private RvOnClickListener clickListener;
    final Handler handler;
    /**
     * The three row kinds are footer 0, user card 1 and header 2, and getItemViewType returns them
     * by position alone.
     */
    private final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_FIRST = 2;
    /**
     * Width in pixels that the grid cells divide among themselves, computed once in the
     * constructor.
     */
    private int columnWidth;
    private Method method;
    int i = 0;
    /**
     * Number of adapter positions shown in full to viewers without premium. It is read again from
     * App on each card bind and compared with the holder's binding position.
     */
    int profiles;
    // What the end of the list was asked to show, kept for a footer that is bound later.
    private boolean premiumEnd, filterEnd;

    /**
     * Keeps the caller's list by reference, so getItemCount and removeAt work on the same list the
     * caller fills.
     */
    public UsersStreamAdapter(Activity activity, List<StreamList> streamLists) {
        this.activity = activity;
        this.streamLists = streamLists;
        handler = new Handler();
        i = 0;
        method = new Method(activity);
        // Seven 3dp gaps are taken off the screen width. For example, a width of 1080 with a
        // 9-pixel padding (3dp at density 3) gives 1080 - 63 = 1017.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
        columnWidth = (int) (method.getScreenWidth() - padding * 7);
    }

    public void setOnItemClickListener(RvOnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever returns the three
        // handled here.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_recent_activee, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }else if (viewType == VIEW_TYPE_FIRST) {
            View firstView = LayoutInflater.from(activity).inflate(R.layout.item_recent_first, parent, false);
            viewHolder = new ViewHolderFirst(firstView);
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder.getItemViewType() == VIEW_TYPE_FIRST){
            ViewHolderFirst first = (ViewHolderFirst)holder;

            // A completion percentage below 70 shows the prompt, and the number and percent sign
            // are drawn bold in red inside the formatted text. At 70 or more the whole prompt row
            // is hidden.
            if (Library.getProfilePerc()<70){
                first.editProfileLL.setVisibility(View.VISIBLE);
                TextDecorator.decorate(first.tvPercDesc,
                    String.format(activity.getString(R.string.complete_editing_your_profile),
                        String.valueOf(Library.getProfilePerc()), activity.getString(R.string.percent)))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(R.color.tinred, String.valueOf(Library.getProfilePerc()), activity.getString(R.string.percent))
                .build();


                // Opens the profile editor and is set again on each bind of the header.
                first.editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity,EditProfile.class);
                        activity.startActivity(intent);
                    }
                });
            }else {
                first.editProfileLL.setVisibility(View.GONE);
            }
        }
        else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {

            // The header at position 0 shifts the list by one, so adapter position 1 reads index
            // 0.
            final StreamList streamList = streamLists.get(position - 1);
            ViewHolder userViewHolder = (ViewHolder) holder;

            profiles = App.getInstance().getProfiles();

            // Cell size follows the grid setting. With columnWidth 1017, grid 3 gives 339 x 508,
            // grid 2 gives 508 x 678 and grid 1 gives 1017 x 1017. Any other value leaves whatever
            // layout params the view already had.
            if(App.getInstance().getGrid()==3){
                userViewHolder.userHolder.setLayoutParams(new RelativeLayout.LayoutParams((columnWidth / 3), (columnWidth / 2)));
            }else if(App.getInstance().getGrid()==2){
                userViewHolder.userHolder.setLayoutParams(new RelativeLayout.LayoutParams((columnWidth  / 2), (int)(columnWidth  / 1.5)));
            }else if(App.getInstance().getGrid()==1){
                userViewHolder.userHolder.setLayoutParams(new RelativeLayout.LayoutParams((columnWidth), (columnWidth)));
            }

            // The model's own flag decides whether this card shows its small progress indicator.
            if(streamList.getShowProgressBar()){
                userViewHolder.progressBarMsg.setVisibility(View.VISIBLE);
            }else {
                userViewHolder.progressBarMsg.setVisibility(View.GONE);
            }

            // A new color is drawn on every bind, so the same card can change placeholder color
            // each time it is rebound.
            int[] colors = {R.color.random1,R.color.random2,R.color.random3,R.color.random4};
            Random random = new Random();
            int randomInt = random.nextInt(colors.length);

            // An empty mood hides the mood badge, and a non-empty one is shown through
            // Library.moods. getMood() must not return null here, since isEmpty is called on it
            // directly.
            if (!streamList.getMood().isEmpty()){
                userViewHolder.moodCard.setVisibility(View.VISIBLE);
                userViewHolder.emojiTxt.setText(Library.moods(streamList.getMood()));
            }else {
                userViewHolder.moodCard.setVisibility(View.GONE);
            }
            // Grid 1 shows the name on the overlay card with its own verified badge, while grids 2
            // and 3 show the plain name row with the other badge. Only the exact string "true"
            // counts as verified.
            if (App.getInstance().getGrid()==1){
                userViewHolder.nameAgeCard.setVisibility(View.VISIBLE);
                userViewHolder.nameAge.setVisibility(View.GONE);
                // verified public and grid1
                if(streamList.getVerified().equals("true")){
                    userViewHolder.verifiedp.setVisibility(View.GONE);
                    userViewHolder.verifiedpNAG.setVisibility(View.VISIBLE);
                }else {
                    userViewHolder.verifiedp.setVisibility(View.GONE);
                    userViewHolder.verifiedpNAG.setVisibility(View.GONE);
                }
            }else {
                userViewHolder.nameAgeCard.setVisibility(View.GONE);
                userViewHolder.nameAge.setVisibility(View.VISIBLE);
                // verified public and grid2 grid3
                if(streamList.getVerified().equals("true")){
                    userViewHolder.verifiedp.setVisibility(View.VISIBLE);
                    userViewHolder.verifiedpNAG.setVisibility(View.GONE);
                }else {
                    userViewHolder.verifiedp.setVisibility(View.GONE);
                    userViewHolder.verifiedpNAG.setVisibility(View.GONE);
                }
            }
            // Grids 1 and 2 load the full first image. Grid 3 prefers the thumbnail and falls back
            // to the first image. With neither, the color resource itself is loaded, so the cell
            // is a solid color.
            if(App.getInstance().getGrid()<3){
                if(!streamList.getImage1().isEmpty()) {
                    Glide.with(activity.getApplicationContext())
                            .load(streamList.getImage1())
                            .placeholder(colors[randomInt])
                            .error(colors[randomInt])
                            .into(userViewHolder.profileImg);
                }else {
                    Glide.with(activity.getApplicationContext())
                            .load(colors[randomInt])
                            .placeholder(colors[randomInt])
                            .error(colors[randomInt])
                            .into(userViewHolder.profileImg);
                }
            }else{
                if(!streamList.getThumbnail().isEmpty()) {
                    Glide.with(activity.getApplicationContext())
                            .load(streamList.getThumbnail())
                            .placeholder(colors[randomInt])
                            .error(colors[randomInt])
                            .into(userViewHolder.profileImg);
                }else if(!streamList.getImage1().isEmpty()) {
                    Glide.with(activity.getApplicationContext())
                            .load(streamList.getImage1())
                            .placeholder(colors[randomInt])
                            .error(colors[randomInt])
                            .into(userViewHolder.profileImg);
                } else {
                    Glide.with(activity.getApplicationContext())
                            .load(colors[randomInt])
                            .placeholder(colors[randomInt])
                            .error(colors[randomInt])
                            .into(userViewHolder.profileImg);
                }
            }
            // Premium, female or free viewers always see name and age. Other viewers see them only
            // while the binding position is below profiles. With profiles = 5, positions 1 to 4
            // (list indexes 0 to 3) are shown in full, and position 5 onward gets the overlay and
            // the name only.
            if (App.getInstance().getPremium() || App.getInstance().getGender().equals("female") ||
                    App.getInstance().getIsFree()){
                userViewHolder.hideImg.setVisibility(View.GONE);
                // An empty age shows the name alone, and otherwise the name_age format combines
                // the capitalized name and the age.
                if (streamList.getAge().isEmpty()) {
                    userViewHolder.nameAge.setText(Library.Capitalize(streamList.getUsername()));
                    userViewHolder.nameageGrid.setText(Library.Capitalize(streamList.getUsername()));
                } else {
                    userViewHolder.nameAge.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(streamList.getUsername()), streamList.getAge()));
                    userViewHolder.nameageGrid.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(streamList.getUsername()), streamList.getAge()));
                }
            }else if(holder.getBindingAdapterPosition() < profiles){
                userViewHolder.hideImg.setVisibility(View.GONE);
                if (streamList.getAge().isEmpty()) {
                    userViewHolder.nameAge.setText(Library.Capitalize(streamList.getUsername()));
                    userViewHolder.nameageGrid.setText(Library.Capitalize(streamList.getUsername()));
                } else {
                    userViewHolder.nameAge.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(streamList.getUsername()), streamList.getAge()));
                    userViewHolder.nameageGrid.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(streamList.getUsername()), streamList.getAge()));
                }
            }else {
                userViewHolder.hideImg.setVisibility(View.VISIBLE);
                userViewHolder.nameAge.setText(Library.Capitalize(streamList.getUsername()));
                userViewHolder.nameageGrid.setText(Library.Capitalize(streamList.getUsername()));
            }

            // The position extra is read at click time, so it reflects moves since binding. It is
            // an adapter position (index + 1), the form removeAt expects.
            userViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserProfile.class);
                    intent.putExtra("dataAll", streamList);
                    intent.putExtra("position", holder.getBindingAdapterPosition());
                    intent.putExtra("fromTopPicks", true);
                    intent.putExtra("fromRA", true);
                    activity.startActivity(intent);

                }
            });
            // The overlay opens the purchase screen without extras, whereas the footer button adds
            // purT = "premium".
            userViewHolder.hideImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InAppPremium.class);
                    activity.startActivity(intent);

                }
            });

        } else if(holder.getItemViewType() == VIEW_TYPE_LOADING){
            final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            if(streamLists.isEmpty()){
                hideHeader();
            }
            // Shows the premium box or the filter row if the end of the list was asked for them,
            // also when that was before this footer was created, with the spinner stopped.
            ProgressViewHolder.enterDetails.setVisibility(premiumEnd ? View.VISIBLE : View.GONE);
            ProgressViewHolder.filterLL.setVisibility(filterEnd ? View.VISIBLE : View.GONE);
            if (premiumEnd || filterEnd) {
                hideHeader();
            }
            // The footer's buttons: activateradio opens the premium purchase, while btnGlobal and
            // icon_filter both call openFilterBSD with "encounters".
            progressViewHolder.activateradio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,InAppPremium.class);
                    intent.putExtra("purT","premium");
                    activity.startActivity(intent);
                }
            });
            progressViewHolder.btnGlobal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsersStream.ma.openFilterBSD("encounters");
                }
            });
            progressViewHolder.icon_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsersStream.ma.openFilterBSD("encounters");
                }
            });

        }
    }

    /**
     * Adds one slot for the header at 0 and one for the footer at size + 1. An empty list reports
     * 0 items, so neither the header nor the footer is shown until data arrives.
     */
    @Override
    public int getItemCount() {
        if (!streamLists.isEmpty()) {
            return streamLists.size() + 2;
        } else {
            return 0;
        }
    }

    /**
     * Stops the footer's spinner and hides its progress bar through the static fields of the most
     * recently created ProgressViewHolder. Before any footer exists those fields are null, and the
     * catch absorbs the resulting exception.
     */
    public void hideHeader() {
        try {
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
            ProgressViewHolder.doubleBounce.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging asks for the next page before the footer is scrolled into view, so as in hideHeader
     * the catch covers a footer that has not been created yet. What is asked for is kept, and the
     * footer shows it when it is bound.
     */
    public void showPremium() {
        premiumEnd = true;
        try {
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
            ProgressViewHolder.doubleBounce.stop();
            ProgressViewHolder.enterDetails.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showPremium but for the filter row. The flag is set before the view work, so a
     * footer created later still shows the row.
     */
    public void showFilter() {
        filterEnd = true;
        try {
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
            ProgressViewHolder.doubleBounce.stop();
            ProgressViewHolder.filterLL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reload of the feed starts the end of the list over: neither box is kept.
     */
    public void clearEnd() {
        // Footer views already on screen are left as they are, and the cleared flags take effect
        // at the next bind of the footer.
        premiumEnd = false;
        filterEnd = false;
    }

    /**
     * Returns the adapter position (list index + 1, after the header) of the first entry whose
     * email matches, skipping null entries. Returns -1 when there is no match or the list is null.
     */
    public int getPosition(String email) {
        int pos = -1;

        if (streamLists != null) {
            for (int i = 0; i < streamLists.size(); i++) {

                StreamList streamList = streamLists.get(i);

                if (streamList != null) {
                    // equals is called on the entry's email, so a null argument never matches an
                    // entry that has an email.
                    if (streamList.getEmail().equals(email)) {
                        pos = i + 1;
                        break;
                    }
                }
            }
        }

        return pos;
    }

    /**
     * The position is an adapter position (list index + 1), as getPosition and the card's click
     * give it; -1 means "not found" and nothing is removed. If the index is past the end, it steps
     * down one at a time until a removal succeeds. For example, with 5 items and position 8 it
     * tries indexes 7, 6 and 5, then removes index 4. An empty list removes nothing.
     */
    public void removeAt(int position) {
        // Counts how many indexes below the requested one have been tried so far.
        int rem = 0;
        if (position != -1) {
            // retry with lower indexes until the removal fits the list
            while (position - 1 - rem >= 0) {
                try {
                    streamLists.remove(position - 1 - rem);
                    // Reports the position of the index that was actually removed.
                    notifyItemRemoved(position - rem);
                    break;
                } catch (IndexOutOfBoundsException e) {
                    rem++;
                }
            }
        }
    }

    /**
     * The view fields are static, so each newly created footer overwrites them and every adapter
     * instance shares them. Only activateradio, btnGlobal and icon_filter belong to the individual
     * holder.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public static ProgressBar progressBar;
        public static ThreeBounce doubleBounce;
        public static LinearLayout enterDetails, filterLL;
        public Button activateradio;
        public CardView btnGlobal;
        public ImageView icon_filter;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar_loading);
            enterDetails = v.findViewById(R.id.enterDetails);
            activateradio = v.findViewById(R.id.activateradio);
            filterLL = v.findViewById(R.id.filterLL);
            btnGlobal = v.findViewById(R.id.btnGlobal);
            icon_filter = v.findViewById(R.id.icon_filter);
            // A 100 x 100 ThreeBounce spinner becomes the progress bar's indeterminate drawable
            // and starts at creation. hideHeader, showPremium and showFilter are what stop it.
            doubleBounce = new ThreeBounce();
            doubleBounce.setBounds(0, 0, 100, 100);
            doubleBounce.setColor(Colors.colors[7]);
            progressBar.setIndeterminateDrawable(doubleBounce);
            doubleBounce.start();
        }
    }

    /**
     * Inner holder for one user card. Its views are looked up once, and the bind step sets their
     * visibility for every card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView profileImg, verifiedp, verifiedpNAG;
        private TextView nameAge,emojiTxt,nameageGrid;
        private RelativeLayout userHolder;
        private View hideImg;

        public ProgressBar progressBarMsg;

        private LinearLayout moodCard, nameAgeCard;

        private ViewHolder(View itemView) {
            super(itemView);

            profileImg = itemView.findViewById(R.id.profileImg);
            nameAge = itemView.findViewById(R.id.nameAge);
            userHolder = itemView.findViewById(R.id.userHolder);
            hideImg = itemView.findViewById(R.id.hideImg);
            emojiTxt = itemView.findViewById(R.id.emojiTxt);
            moodCard = itemView.findViewById(R.id.moodCard);
            progressBarMsg = itemView.findViewById(R.id.progressBarMsg);
            nameageGrid = itemView.findViewById(R.id.nameageGrid);
            nameAgeCard = itemView.findViewById(R.id.nameAgeCard);
            verifiedp= itemView.findViewById(R.id.verifiedp);
            verifiedpNAG= itemView.findViewById(R.id.verifiedpNAG);

            // Starting visibility for a fresh card, which onBindViewHolder overrides for mood,
            // badges and name rows. progressBarMsg starts hidden until a model asks for it.
            moodCard.setVisibility(View.VISIBLE);
            verifiedp.setVisibility(View.VISIBLE);
            verifiedpNAG.setVisibility(View.VISIBLE);
            nameAgeCard.setVisibility(View.VISIBLE);
            nameAge.setVisibility(View.VISIBLE);
            progressBarMsg.setVisibility(View.GONE);

        }
    }

    /**
     * Holder for the header card, with its views looked up once when the row is created.
     */
    public class ViewHolderFirst extends RecyclerView.ViewHolder {

        private CircleImageView profileImg;
        private TextView nameAge,tvPercDesc;
        private Button editBtn;
        private LinearLayout editProfileLL;

        private ViewHolderFirst(View itemView) {
            super(itemView);

            profileImg = itemView.findViewById(R.id.imgFirst);
            nameAge = itemView.findViewById(R.id.nameageFirst);
            tvPercDesc = itemView.findViewById(R.id.tvPercDesc);
            editBtn = itemView.findViewById(R.id.editBtn);
            editProfileLL = itemView.findViewById(R.id.editProfileLL);

        }
    }

    /**
     * Position 0 is always the header card and position == size + 1 is the loading footer. Every
     * other position is a user card, bound from list index position - 1.
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 users, position 0 is the header, positions 1 to 3 are cards and position 4 is the
        // footer, matching the count of 5 from getItemCount.
        if (position==0){
            return VIEW_TYPE_FIRST;
        }else if (streamLists.size() + 1 == position) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Returns the adapter position itself, so an id belongs to the slot and not to the user shown
     * in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
