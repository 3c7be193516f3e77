// Replacement for Android-Image-Cropper (com.theartofdev.edmodo.cropper), own code written from its
// callers: activity(uri).start(activity) opens CropImageActivity for request code 203, and
// getActivityResult reads back what it returned (the cropped PNG's Uri, or the error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /** Result code of a crop that failed; the Intent then carries the error. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final int CODIGO_PETICION = 203;
    static final String EXTRA_ORIGEN = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RECORTE = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Null when there is no Intent, as when the crop screen was left with back. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getParcelableExtra(EXTRA_RECORTE),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {

        private final Uri origen;

        private ActivityBuilder(Uri origen) {
            this.origen = origen;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_ORIGEN, origen);
            activity.startActivityForResult(intent, CODIGO_PETICION);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        private ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
