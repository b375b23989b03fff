/*
 * Stand-in for the dhaval2404 ImagePicker (com.github.dhaval2404:imagepicker): not the real library;
 * the registry does not serve it. Only the calls the app makes: with(activity).cameraOnly()
 * .maxResultSize(w, h).start(requestCode). start() opens ImagePickerActivity, which takes a photo
 * with the system camera (or picks one with the system picker when cameraOnly() was not called),
 * and hands the image back to the caller's onActivityResult as data.getData().
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    static final String EXTRA_CAMERA_ONLY = "imagepicker.camera_only";
    static final String EXTRA_MAX_WIDTH = "imagepicker.max_width";
    static final String EXTRA_MAX_HEIGHT = "imagepicker.max_height";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean cameraOnly;
        private int maxWidth, maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            cameraOnly = true;
            return this;
        }

        /** The image handed back is scaled down to fit width x height. */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start(int reqCode) {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_CAMERA_ONLY, cameraOnly)
                    .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(EXTRA_MAX_HEIGHT, maxHeight), reqCode);
        }
    }
}
