/*
 * Stand-in for the dhaval2404 ImagePicker's ImagePickerActivity: not the real library. A screen
 * with no view of its own: it opens the system camera (the photo is written to a new MediaStore
 * image) or the system picker, scales the image down to the requested size into the cache folder,
 * and finishes with RESULT_OK and the image's Uri as the Intent data (RESULT_CANCELED otherwise).
 * Needs a manifest entry.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    private static final int REQ_PICK = 1;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQ_PICK);
        } catch (Exception e) {
            finishWith(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (resultCode == RESULT_OK) {
            uri = data != null && data.getData() != null ? data.getData() : cameraUri;
        } else if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
        finishWith(uri == null ? null : scaled(uri));
    }

    /** A copy of the image no larger than the requested size, or the image itself when it fits. */
    private Uri scaled(Uri uri) {
        int maxW = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxH = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        if (maxW <= 0 || maxH <= 0) return uri;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            if (o.outWidth <= 0 || (o.outWidth <= maxW && o.outHeight <= maxH)) return uri;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            float ratio = Math.min(maxW / (float) o.outWidth, maxH / (float) o.outHeight);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(o.outWidth * ratio)),
                    Math.max(1, Math.round(o.outHeight * ratio)), true);
            File file = new File(getCacheDir(), "imagepicker_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                small.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return uri;
        }
    }

    private void finishWith(Uri uri) {
        setResult(uri == null ? RESULT_CANCELED : RESULT_OK, uri == null ? null : new Intent().setData(uri));
        finish();
    }
}
