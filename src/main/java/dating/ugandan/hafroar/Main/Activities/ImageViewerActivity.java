/*
 * Shows a swipeable full-screen gallery of the image sources passed in the launching intent,
 * opening at a given index. onCreate reads the "images" list and "position", builds the pager
 * adapter over that list, selects the start page and keeps an "n of total" caption in step with
 * the selected page. The adapter and the caption share one list, so its size sets both the page
 * count and the caption's total. The window is marked secure, so the system keeps its content out
 * of screenshots and recent-apps previews.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dating.ugandan.hafroar.Main.Helpers.TouchImageView;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Image sources from the "images" extra. They are read once in onCreate and handed to the
     * adapter.
     */
    ArrayList<String> data;
    /**
     * Zero-based start index. It defaults to 0 when the intent has no "position".
     */
    int image_pos;
    private TextView progress_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_image_viewer);

        progress_text=findViewById(R.id.progress_text);

        Intent intent = getIntent();
        if (intent != null) {
            data= (ArrayList<String>) getIntent().getSerializableExtra("images");
            image_pos=intent.getIntExtra("position",0);
        }
        // The caption is one-based: start index 2 in a list of 5 reads "3 of 5".
        progress_text.setText(image_pos+1+" of "+data.size());
        ViewPager viewPager = findViewById(R.id.viewager);

        TouchImageAdapter touchImageAdapter = new TouchImageAdapter(this,data);
        viewPager.setAdapter(touchImageAdapter);
        // This runs after setAdapter because the pager needs a page count before it can accept the
        // index.
        viewPager.setCurrentItem(image_pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Uses the same one-based formula as onCreate, so swiping to page 0 shows "1 of
                // N".
                progress_text.setText(position+1+" of "+data.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }
    /**
     * Builds one zoomable image view per page on demand and removes it when the pager discards
     * that page. The view itself serves as the page key.
     */
    private class TouchImageAdapter extends PagerAdapter {

        ArrayList<String> data;
        TouchImageAdapter(Context context, ArrayList<String> data){
            this.context = context;
            this.data=data;

        }
        private Context context;

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh view; no view is reused between pages.
            TouchImageView img = new TouchImageView(container.getContext());

            // Glide decodes the source as a bitmap sized to at most 1600 by 1600 pixels, which
            // bounds memory for large photos.
            Glide.with(context).asBitmap().load(data.get(position)).apply(new RequestOptions().override(1600, 1600)).into(img);


            container.addView(img);
            // Returning the view as the key lets isViewFromObject match by identity.
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
