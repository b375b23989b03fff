/*
 * Feeds a grid RecyclerView of user profiles with a header row at position 0, user cards in the
 * middle and a loading/footer row at the last position. getItemViewType picks the row kind from
 * the position and the list size, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it using app-wide settings read from App (grid column count, premium
 * flag, gender, free mode, number of free profiles). The footer's progress bar, premium panel and
 * filter panel live in static fields of ProgressViewHolder, so hideHeader, showPremium and
 * showFilter act on whichever footer holder was created last and need one to exist first. Callers
 * change rows through updateProgressBarVisibility and removeAt, which edit the shared list and
 * notify the adapter.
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
import dating.ugandan.hafroar.Main.Models.UserList;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.services.Method;
import dating.ugandan.hafroar.R;

import java.util.List;
import java.util.Random;

public class EncountersAdapterGV extends RecyclerView.Adapter  {
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the loading and first values are public so outside code can compare
     * against them.
     */
    private final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_FIRST = 2;
    int index = 0;
    private Activity activity;
    private List<UserList> bookLists;
    final Handler handler;
    private Method method;
    /**
     * Number of leading positions shown unblurred to users without premium or free access;
     * refreshed from App on every user-card bind.
     */
    int profiles;
    private RvOnClickListener clickListener;
    /**
     * Stores the flag on the model rather than the view so it survives recycling, then rebinds
     * that row; position indexes bookLists directly, the same index onBindViewHolder uses for user
     * cards.
     */
    public void updateProgressBarVisibility(int position, boolean isVisible) {
        bookLists.get(position).setShowProgressBar(isVisible);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(RvOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, so changes made by the caller or by removeAt are seen here
     * and must be followed by a notify call.
     */
    public EncountersAdapterGV(Activity activity, List<UserList> bookLists) {
        this.activity = activity;
        this.bookLists = bookLists;
        handler = new Handler();
        index = 0;
        method = new Method(activity);
        float paddingDp = 3;
        // Converts 3dp to pixels for this screen density; with a density of 3 this gives 9px.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, activity.getResources().getDisplayMetrics());
        // Usable width is the screen width from Method minus seven paddings, e.g. 1080 - 7*9 =
        // 1017px, later split per grid column in onBindViewHolder.
        columnWidth = (int) (this.method.getScreenWidth() - (7 * padding));
    }

    private int columnWidth;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three constants yields null, so getItemViewType must only
        // return those values.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_recent_activee, parent, false);
            return new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new ProgressViewHolder(v);
        } else if (viewType == VIEW_TYPE_FIRST) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_recent_first, parent, false);
            return new ViewHolderFirst(v);
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_FIRST) {
            ViewHolderFirst holder1 = (ViewHolderFirst) holder;
            // Profiles under 70 percent complete show the edit prompt; at 70 or above the prompt
            // is hidden.
            if (Library.getProfilePerc() < 70) {
                holder1.editProfileLL.setVisibility(View.VISIBLE);
                // Builds the prompt from a format string with the percentage and percent sign,
                // then bolds and colours those two parts of the text.
                TextDecorator.decorate(holder1.tvPercDesc, String.format(activity.getString(R.string.complete_editing_your_profile), String.valueOf(Library.getProfilePerc()), activity.getString(R.string.percent))).setTextStyle(Typeface.BOLD).setTextColor(R.color.tinred, String.valueOf(Library.getProfilePerc()), activity.getString(R.string.percent)).build();
                holder1.editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(activity, EditProfile.class);
                        activity.startActivity(n);
                    }
                });
            } else {
                holder1.editProfileLL.setVisibility(View.GONE);
            }

        } else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {

            final UserList bookList = bookLists.get(position);
            final ViewHolder holder1 = (ViewHolder) holder;
            // Read here rather than cached so a change in the free-profile count takes effect on
            // the next bind.
            profiles = App.getInstance().getProfiles();
            //profile pictures resolution changes based on number of columns
            if (App.getInstance().getGrid() == 3) {
                holder1.userHolder.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth / 3, columnWidth / 2));
            } else if (App.getInstance().getGrid() == 2) {
                holder1.userHolder.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth / 2, (int) (columnWidth / 1.5)));
            } else if (App.getInstance().getGrid() == 1) {
                holder1.userHolder.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth));
            }

            // Both branches set visibility explicitly because recycled holders may still show the
            // state of a previous user.
            if (bookList.getShowProgressBar()) {
                holder1.progressBarMsg.setVisibility(View.VISIBLE);
            } else {
                holder1.progressBarMsg.setVisibility(View.GONE);
            }

            int[] androidColors = {R.color.random1, R.color.random2, R.color.random3, R.color.random4};

            // A new colour is drawn on every bind, so the placeholder colour of a card can change
            // when it is rebound or scrolled back into view.
            Random rnd = new Random();

            int random_holder = rnd.nextInt(4);
            final int[] androidColorss = androidColors;
            // getMood must be non-null here; an empty mood hides the mood card, otherwise
            // Library.moods maps it to the emoji text.
            if (!bookList.getMood().isEmpty()) {
                holder1.moodCard.setVisibility(View.VISIBLE);
                holder1.emojiTxt.setText(Library.moods(bookList.getMood()));
            } else {
                holder1.moodCard.setVisibility(View.GONE);
            }

            // Multi-column grids show the compact name label and the verified badge beside it,
            // while the single-column layout shows the name card with its own badge; the badge
            // appears only when getVerified is exactly the string "true".
            if (App.getInstance().getGrid() != 1) {
                holder1.nameAgeCard.setVisibility(View.GONE);
                holder1.nameAge.setVisibility(View.VISIBLE);
                if (bookList.getVerified().equals("true")) {
                    holder1.verifiedp.setVisibility(View.VISIBLE);
                    holder1.verifiedpNAG.setVisibility(View.GONE);
                } else {
                    holder1.verifiedp.setVisibility(View.GONE);
                    holder1.verifiedpNAG.setVisibility(View.GONE);
                }
            } else {
                holder1.nameAgeCard.setVisibility(View.VISIBLE);
                holder1.nameAge.setVisibility(View.GONE);
                if (bookList.getVerified().equals("true")) {
                    holder1.verifiedp.setVisibility(View.GONE);
                    holder1.verifiedpNAG.setVisibility(View.VISIBLE);
                } else {
                    holder1.verifiedp.setVisibility(View.GONE);
                    holder1.verifiedpNAG.setVisibility(View.GONE);
                }
            }


            // One or two columns load the full image1; three columns prefer the smaller thumbnail
            // and fall back to image1, and with neither the random colour itself is loaded.
            if (App.getInstance().getGrid() < 3) {
                if (!bookList.getImage1().isEmpty()) {
                    Glide.with(activity.getApplicationContext()).load(bookList.getImage1()).placeholder(androidColorss[random_holder]).error(androidColorss[random_holder]).into(holder1.profileImg);
                } else {
                    Glide.with(activity.getApplicationContext()).load(androidColorss[random_holder]).placeholder(androidColorss[random_holder]).error(androidColorss[random_holder]).into(holder1.profileImg);
                }
            } else {
                if (!bookList.getThumbnail().isEmpty()) {
                    Glide.with(activity.getApplicationContext()).load(bookList.getThumbnail()).placeholder(androidColorss[random_holder]).error(androidColorss[random_holder]).into(holder1.profileImg);
                } else if (!bookList.getImage1().isEmpty()) {
                    Glide.with(activity.getApplicationContext()).load(bookList.getImage1()).placeholder(androidColorss[random_holder]).error(androidColorss[random_holder]).into(holder1.profileImg);
                } else {
                    Glide.with(activity.getApplicationContext()).load(androidColorss[random_holder]).placeholder(androidColorss[random_holder]).error(androidColorss[random_holder]).into(holder1.profileImg);
                }
            }
            // Premium users, users whose gender is "female" and free mode see every profile
            // uncovered with name and age.
            if (App.getInstance().getPremium() || App.getInstance().getGender().equals("female") || App.getInstance().getIsFree()) {
                holder1.hideImg.setVisibility(View.GONE);
                if (bookList.getAge().isEmpty()) {
                    holder1.nameAge.setText(Library.Capitalize(bookList.getUsername()));
                    holder1.nameageGrid.setText(Library.Capitalize(bookList.getUsername()));
                } else {
                    holder1.nameAge.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(bookList.getUsername()), bookList.getAge()));
                    holder1.nameageGrid.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(bookList.getUsername()), bookList.getAge()));
                }
            } else {
                // Other users see only positions below profiles; for example with profiles = 5,
                // positions 1 to 4 are open and from position 5 on the card is covered by hideImg
                // and shows only the name.
                if (holder.getBindingAdapterPosition() < profiles) {
                    holder1.hideImg.setVisibility(View.GONE);
                    if (bookList.getAge().isEmpty()) {
                        holder1.nameAge.setText(Library.Capitalize(bookList.getUsername()));
                        holder1.nameageGrid.setText(Library.Capitalize(bookList.getUsername()));
                    } else {
                        holder1.nameAge.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(bookList.getUsername()), bookList.getAge()));
                        holder1.nameageGrid.setText(String.format(activity.getString(R.string.name_age), Library.Capitalize(bookList.getUsername()), bookList.getAge()));
                    }
                } else {
                    holder1.hideImg.setVisibility(View.VISIBLE);
                    holder1.nameAge.setText(Library.Capitalize(bookList.getUsername()));
                    holder1.nameageGrid.setText(Library.Capitalize(bookList.getUsername()));
                }
            }

            holder1.profileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent n = new Intent(activity, UserProfile.class);
                    // Passes the whole model plus the current adapter position to the profile
                    // screen; the position is read at click time so it reflects any removals since
                    // binding.
                    n.putExtra("dataAll", bookList);
                    n.putExtra("position", holder.getBindingAdapterPosition());
                    n.putExtra("fromTopPicks", true);
                    n.putExtra("fromRA", true);
                    activity.startActivity(n);
                }
            });

            // The cover view opens the purchase screen, so tapping a hidden profile leads to
            // premium instead of the profile.
            holder1.hideImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent n = new Intent(activity, InAppPremium.class);
                    activity.startActivity(n);
                }
            });

        } else if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
            final ProgressViewHolder holder1 = (ProgressViewHolder) holder;
            // With an empty list getItemCount returns 0, so this branch runs only if a footer is
            // bound while the list has been emptied.
            if (bookLists.isEmpty()) {
                hideHeader();
            }
            holder1.activateradio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent n = new Intent(activity, InAppPremium.class);
                    n.putExtra("purT", "premium");
                    activity.startActivity(n);
                }
            });
            holder1.btnGlobal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both filter controls open the same bottom sheet through the static
                    // UsersStream reference, tagged "encounters".
                    UsersStream.ma.openFilterBSD("encounters");
                }
            });
            holder1.icon_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsersStream.ma.openFilterBSD("encounters");
                }
            });

        }


    }


    @Override
    public int getItemCount() {
        // One extra row is counted for the footer; an empty list shows nothing at all, not even
        // the header or footer.
        if (!bookLists.isEmpty()) {
            return bookLists.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Stops the spinner animation as well as hiding it, acting on the static views of the
     * last-created footer holder.
     */
    public void hideHeader() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
        ProgressViewHolder.doubleBounce.stop();
    }

    /**
     * Replaces the spinner with the premium panel whose button opens InAppPremium with "premium"
     * as purT.
     */
    public void showPremium() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
        ProgressViewHolder.doubleBounce.stop();
        ProgressViewHolder.enterDetails.setVisibility(View.VISIBLE);
    }
   /**
    * Replaces the spinner with the filter panel whose controls open the encounters filter sheet.
    */
   public void showFilter() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
        ProgressViewHolder.doubleBounce.stop();
        ProgressViewHolder.filterLL.setVisibility(View.VISIBLE);
    }



    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so every ProgressViewHolder overwrites these with its own views and only the
         * newest footer's views are reachable from the adapter methods.
         */
        public static LinearLayout enterDetails, filterLL;
        public static ProgressBar progressBar;
        public Button activateradio;
        public CardView btnGlobal;
        public ImageView icon_filter;

        public static ThreeBounce doubleBounce;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar_loading);
            enterDetails = v.findViewById(R.id.enterDetails);
            activateradio = v.findViewById(R.id.activateradio);
            filterLL = v.findViewById(R.id.filterLL);
            btnGlobal = v.findViewById(R.id.btnGlobal);
            icon_filter = v.findViewById(R.id.icon_filter);
            // A fresh animated drawable is created per holder, sized 100x100, coloured from
            // Colors.colors[7] and started at once; hideHeader and the show methods stop it.
            doubleBounce = new ThreeBounce();
            doubleBounce.setBounds(0, 0, 100, 100);
            doubleBounce.setColor(Colors.colors[7]);
            progressBar.setIndeterminateDrawable(doubleBounce);
            doubleBounce.start();
        }
    }

    /**
     * A position of -1 is ignored; for example removing position 7 from a 5-item list fails at 7,
     * 6 and 5 and then removes index 4.
     */
    public void removeAt(int position) {
        if (position != -1) {
            int x = 0;
            // retry with a lower index until the removal succeeds; an empty list removes nothing
            while (position - x >= 0) {
                try {
                    bookLists.remove(position - x);
                    // Notifies the position that was actually removed.
                    notifyItemRemoved(position - x);
                    return;
                } catch (IndexOutOfBoundsException e) {
                    x = x + 1;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header, so the user card for bookLists index 0 is never bound.
        if (position == 0) {
            return VIEW_TYPE_FIRST;
        } else {
            // The position equal to the list size is the last row counted by getItemCount and
            // becomes the footer; every position in between is a user card.
            return (bookLists.size() == position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView profileImg;
        private ImageView verifiedp, verifiedpNAG;
        private TextView nameAge;
        private RelativeLayout userHolder;
        private View hideImg;
        private TextView emojiTxt;
        private TextView nameageGrid;
        private LinearLayout moodCard;
        private LinearLayout nameAgeCard;
        public ProgressBar progressBarMsg;

        private ViewHolder(View itemView) {
            super(itemView);
            profileImg = (ImageView) itemView.findViewById(R.id.profileImg);
            nameAge = itemView.findViewById(R.id.nameAge);
            userHolder = itemView.findViewById(R.id.userHolder);
            hideImg = itemView.findViewById(R.id.hideImg);
            emojiTxt = itemView.findViewById(R.id.emojiTxt);
            moodCard = itemView.findViewById(R.id.moodCard);
            progressBarMsg = itemView.findViewById(R.id.progressBarMsg);
            nameageGrid = itemView.findViewById(R.id.nameageGrid);
            nameAgeCard = itemView.findViewById(R.id.nameAgeCard);
            verifiedp = itemView.findViewById(R.id.verifiedp);
            verifiedpNAG = itemView.findViewById(R.id.verifiedpNAG);
            // Start with all optional parts visible and the message spinner hidden;
            // onBindViewHolder then sets each of them per user.
            moodCard.setVisibility(View.VISIBLE);
            verifiedp.setVisibility(View.VISIBLE);
            verifiedpNAG.setVisibility(View.VISIBLE);
            nameAgeCard.setVisibility(View.VISIBLE);
            nameAge.setVisibility(View.VISIBLE);
            progressBarMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Header row holding the profile-completion prompt; only tvPercDesc, editBtn and editProfileLL
     * are used during binding.
     */
    public class ViewHolderFirst extends RecyclerView.ViewHolder {

        private CircleImageView profileImg;
        private TextView nameAge;
        private TextView tvPercDesc;
        private Button editBtn;
        private LinearLayout editProfileLL;

        private ViewHolderFirst(View itemView) {
            super(itemView);
            profileImg = (CircleImageView) itemView.findViewById(R.id.imgFirst);
            nameAge = itemView.findViewById(R.id.nameageFirst);
            tvPercDesc = itemView.findViewById(R.id.tvPercDesc);
            editBtn = itemView.findViewById(R.id.editBtn);
            editProfileLL = itemView.findViewById(R.id.editProfileLL);
        }
    }

    /**
     * Ids equal positions, so an id changes whenever rows above it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
