/*
 * Notified with the PhotoModel of a photo that was clicked.
 */
package app.picker.callback;

import app.gallery.album.PhotoModel;

public interface PhotoClickListener {
    void onPhotoClick(PhotoModel photoModel);
}
