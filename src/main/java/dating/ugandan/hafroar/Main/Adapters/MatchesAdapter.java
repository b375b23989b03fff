/*
 * Binds each Like to its photo, its capitalized name and an unseen dot. A tap starts ChatActivity
 * with the match's name, email, id and image. Hiding the dot on tap changes only the view, not the
 * Like, so a later rebind shows the dot from the Like's seen flag again.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.ChatActivity;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Models.Like;
import dating.ugandan.hafroar.R;

import java.util.List;

/**
 * The new matches row of the chats tab. A dot marks a match not yet seen; a tap opens the chat
 * with that match (from_matches, so the first message updates the match).
 */
public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {
    private final Context context;
    private final List<Like> matches;

    public MatchesAdapter(Context context, List<Like> matches) {
        this.context = context;
        this.matches = matches;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matches, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the holder's binding position, which during a normal bind equals position.
        Like like = matches.get(holder.getBindingAdapterPosition());
        holder.name.setText(Library.Capitalize(like.getUsername()));
        holder.unseen.setVisibility(like.getSeen() ? View.GONE : View.VISIBLE);
        // The logo is both placeholder and error image, so a match whose photo is missing or fails
        // to load still shows the logo.
        Glide.with(context).load(like.getImage()).placeholder(R.drawable.logo_circle).error(R.drawable.logo_circle).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            holder.unseen.setVisibility(View.GONE);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("herName", like.getUsername());
            intent.putExtra("herEmail", like.getEmail());
            intent.putExtra("herID", like.getId());
            intent.putExtra("herImage", like.getImage());
            intent.putExtra("from_matches", true);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View unseen;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.matchImg);
            name = v.findViewById(R.id.matchName);
            unseen = v.findViewById(R.id.matchUnseen);
        }
    }
}
