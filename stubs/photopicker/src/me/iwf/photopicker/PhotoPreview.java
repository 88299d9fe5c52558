/*
 * Stand-in for me.iwf.photopicker.PhotoPreview (the PhotoPicker library is not served): only the
 * builder members that UtilApi.prevImage calls. The intent opens the platform's viewer
 * (ACTION_VIEW) on the photo at the current index.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    /**
     * The platform viewer has no delete button, so that setting does not change the intent.
     */
    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public Intent getIntent(Context context) {
            // Only the photo at currentItem is shown, unlike PhotoPreview, which pages through the
            // whole list from there; an index outside the list throws here.
            String photo = photos.get(currentItem);
            // A plain path is shown as a file, anything with a scheme as it is.
            Uri uri = photo.contains("://") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
    }
}
