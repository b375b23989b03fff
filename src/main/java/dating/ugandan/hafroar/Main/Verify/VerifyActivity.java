/*
 * Takes a selfie with the camera, crops it to a square, uploads it and submits it for account
 * verification. Tapping add_photo or changeImage opens a camera-only ImagePicker, whose result
 * arrives in onActivityResult and is handed to cropImage. The crop launcher stores the cropped Uri
 * in mCameraUri and shows the preview and save button. save_photo calls uploadToFirebase, which
 * uploads that Uri behind a progress dialog and passes the returned reference to ImageVerify.
 * ImageVerify posts it to the API, records the state as "pending" and finishes the activity.
 */
package dating.ugandan.hafroar.Main.Verify;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.github.dhaval2404.imagepicker.ImagePicker;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.uploader.FilesUploader;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {
    /**
     * Request code given to ImagePicker and matched in onActivityResult to send the captured photo
     * on to cropping.
     */
    private static final int CAMERA_IMAGE_REQ_CODE = 103;
    private String MyFbEmail;
    Libs libs;
    /**
     * Cropped image Uri, written only by the crop callback and read by uploadToFirebase; null
     * means no photo has been cropped yet.
     */
    private Uri mCameraUri;
    private TextView add_photo;
    private ImageView selectedImage;
    private TextView changeImage;
    private Button save_photo;

    private ImageView randomPImage;

    int CAMERA_REQUEST_CODE = 102;
    int CAMERA_PERM_CODE = 101;
    public static final int GALLERY_REQUEST_CODE = 105;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. On a failed or cancelled crop nothing changes, so any earlier crop
     * stays selected. On success the add_photo prompt is hidden and the preview, change and save
     * controls are shown.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            mCameraUri = result.getUriContent();
            Glide.with(this).load(mCameraUri).into(selectedImage);
            try {
                add_photo.setVisibility(View.GONE);
                selectedImage.setVisibility(View.VISIBLE);
                changeImage.setVisibility(View.VISIBLE);
                save_photo.setVisibility(View.VISIBLE);

            }catch (Exception e){

            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        MyFbEmail = Library.MyAccEmail(this);
        libs = new Libs(this);
        add_photo = findViewById(R.id.add_photo);
        changeImage = findViewById(R.id.changeImage);
        save_photo = findViewById(R.id.save_photo);
        selectedImage = findViewById(R.id.displayImageView);
        randomPImage = findViewById(R.id.logo);

        String random = App.getInstance().getGender();

        // Any gender value other than exactly "female" gets the male illustration.
        if (random.equals("female")){
            Glide.with(this).load(R.drawable.verify_girl).into(randomPImage);
        }else {
            Glide.with(this).load(R.drawable.verify_man).into(randomPImage);
        }

        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the captured image at 1080 by 1080 pixels; the result comes back through
                // onActivityResult with CAMERA_IMAGE_REQ_CODE.
                ImagePicker.with(VerifyActivity.this)
                        .cameraOnly()
                        .maxResultSize(1080, 1080)
                        .start(CAMERA_IMAGE_REQ_CODE);
            }
        });

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(VerifyActivity.this)
                        .cameraOnly()
                        .maxResultSize(1080, 1080)
                        .start(CAMERA_IMAGE_REQ_CODE);
            }
        });

        // The IOException that uploadToFirebase declares is only printed, so the user sees nothing
        // if it is thrown.
        save_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    try {
                        uploadToFirebase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        });

    }

    /**
     * Opens the cropper on the captured Uri with a fixed 1:1 aspect ratio and a minimum crop
     * window of 1000 by 1000. The result reaches the cropImage launcher callback.
     */
    public void cropImage(Uri uri) {
        CropImageOptions cropImageOptions = new CropImageOptions();
        // Only the camera is offered as a source inside the cropper, matching the camera-only
        // picker.
        cropImageOptions.imageSourceIncludeGallery = false;
        cropImageOptions.imageSourceIncludeCamera = true;
        cropImageOptions.aspectRatioX = 1;
        cropImageOptions.aspectRatioY = 1;
        cropImageOptions.minCropWindowHeight = 1000;
        cropImageOptions.minCropWindowWidth = 1000;
        CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(uri, cropImageOptions);
        cropImage.launch(cropImageContractOptions);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored. Among successful results, only CAMERA_IMAGE_REQ_CODE is
        // acted on.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case CAMERA_IMAGE_REQ_CODE:
                    cropImage(uri);
                    break;
            }
        }
    }

    private void uploadToFirebase() throws IOException {
        // Without a cropped photo a "No File Selected" notification is shown and nothing is
        // uploaded.
        if (mCameraUri != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Verifying...");
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled by back or outside touches, so the screen stays
            // blocked until the upload reports success or failure.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Every callback closes the progress dialog except OnProgress. On success the returned
            // string goes to ImageVerify. On error a toast with the files_size message is shown.
            FilesUploader filesUploader = new FilesUploader(false, libs, mCameraUri, "Images", "verify", "png", new FilesUploader.OnImageUploadListener() {
                @Override
                public void OnImageUploaded(String string) {
                    ImageVerify(string);
                    progressDialog.dismiss();
                }

                @Override
                public void OnError() {
                    Toasty.error(getApplicationContext(), R.string.files_size, Toasty.LENGTH_SHORT, true).show();
                    progressDialog.dismiss();
                }

                @Override
                public void OnProgress(int progress) {

                    // The dialog's maximum is 100, so a progress value of 42 fills the bar to 42
                    // and shows "42" as the message.
                    progressDialog.setProgress(progress);
                    progressDialog.setMessage("" + progress);
                }
            });
        } else {
            QuickHelp.showNotification(this, "No File Selected", true);
        }
    }


    /**
     * Builds the verification request: the user's email from App, status "pending", the uploaded
     * image reference as "img" and getImage1 from App as "pp". A JSONException is only printed, so
     * the request is still sent with whatever fields were already put.
     */
    public void ImageVerify(final String data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", App.getInstance().getEmail());
            jsonObject.put("status", "pending");
            jsonObject.put("img", data);
            jsonObject.put("pp", App.getInstance().getImage1());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback stores "pending" in App, which makes DialogVerifyTuts close at once next
        // time. It then shows a notification and closes this screen.
        ApiRequests.callApi(this, "https://dating-api.example/usd/v2/apiv4.php", "verifyUser", jsonObject, response -> {
            App.getInstance().setVerified("pending");
            QuickHelp.showNotification(this,"Verification in progress", false);
            finish();
        });
    }
}
