/*
 * Stand-in for me.iwf.photopicker.PhotoPicker (the PhotoPicker library is not served): only the
 * builder members that UtilApi.selectImage calls. The intent opens the platform's picker
 * (ACTION_GET_CONTENT on images); the picked images come back as the result's data Uri, or its
 * ClipData when more than one may be picked.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * The platform picker has no camera, gif, preview or preselection switches, so only the
     * photo count (one or several) changes the intent.
     */
    public static class PhotoPickerBuilder {
        private int photoCount = 9;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The platform picker takes no upper limit, so any count above one lets any number of
            // images be picked, unlike PhotoPicker, which stops at the count.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            return intent;
        }
    }
}
