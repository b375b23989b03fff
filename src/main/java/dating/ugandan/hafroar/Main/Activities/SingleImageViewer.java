/*
 * Shows one image full screen, loaded with Glide from the "url" extra. The window is marked
 * FLAG_SECURE before any content is set, so its content can't be captured in screenshots or
 * recordings and shows blank in the recent-apps list.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.R;

public class SingleImageViewer extends AppCompatActivity {

    private ImageView imageFull;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_single_image_viewer);

        Bundle extras = getIntent().getExtras();

        imageFull = findViewById(R.id.imageFull);

        if (extras != null) {
            url = extras.getString("url", "");
        }

        // With no "url" extra nothing loads. A failed load shows the logo. The request follows
        // this activity, so leaving the viewer cancels it.
        if (!url.isEmpty()) {
            Glide.with(this).load(url).error(R.drawable.logo_png).into(imageFull);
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
