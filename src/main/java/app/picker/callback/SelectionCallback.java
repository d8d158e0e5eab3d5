/*
 * Two notifications: a holder that was clicked, and a photo that was selected.
 */
package app.picker.callback;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.PhotoModel;

public interface SelectionCallback {
    void onHolderClick(RecyclerView.ViewHolder viewHolder);

    void onPhotoSelected(PhotoModel photoModel);
}
