/*
 * Pager adapter that inflates one item_online_image page for each ImgList entry and loads its url
 * with Glide, centre-cropped, with the random2 colour as placeholder. A tap on a page opens
 * ImageViewerActivity with every url and the tapped index. instantiateItem adds the page to the
 * container and returns the page view as its key object, and destroyItem removes that same view.
 */
package dating.ugandan.hafroar.Main.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.ImageViewerActivity;
import dating.ugandan.hafroar.Main.Models.ImgList;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * The photo slider at the top of a profile; a tap opens the photos in ImageViewerActivity.
 */
public class OnlineImagesAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<ImgList> images;

    public OnlineImagesAdapter(Activity activity, ArrayList<ImgList> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the inflated view itself as
        // the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_online_image, container, false);
        ImageView image = v.findViewById(R.id.sliderImg);
        Glide.with(activity).load(images.get(position).getUrl()).placeholder(R.color.random2).centerCrop().into(image);
        image.setOnClickListener(view -> {
            // The url list is rebuilt at tap time in the same order as images, so the index still
            // points at the tapped photo. For example, a tap on page 2 of 4 sends all four urls
            // and position 2.
            ArrayList<String> urls = new ArrayList<>();
            for (ImgList img : images) urls.add(img.getUrl());
            activity.startActivity(new Intent(activity, ImageViewerActivity.class)
                    .putExtra("images", urls).putExtra("position", position));
        });
        // PagerAdapter expects instantiateItem to attach the page itself. Without this line the
        // page would stay empty.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
