/*
 * Removes one photo from a SelectedPhotosAdapter when its delete control is tapped and reports
 * that photo through the adapter's callback.
 */
package app.picker.adapter;

import android.view.View;

import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class GridDeleteClickListener implements View.OnClickListener {

  public final SelectedPhotosAdapter adapter;
  public final PhotoViewHolder holder;
  public final int position;

  @Override
  public final void onClick(View view) {
    // The position is read at tap time, so it stays correct after earlier removals shift rows; -1
    // means the holder has no position, and the tap is ignored.
    int adapterPosition = holder.getAdapterPosition();
    if (adapterPosition != -1) {
      Object item = adapter.photos.get(adapterPosition);
      Intrinsics.checkExpressionValueIsNotNull(item, "list[position]");
      PhotoModel photo = (PhotoModel) item;
      int itemCount = adapter.getItemCount();
      adapter.photos.remove(photo);
      adapter.notifyItemRangeRemoved(adapterPosition, 1);
      adapter.notifyItemRangeChanged(0, itemCount);
      adapter.callback.onPhotoSelected(photo);
    }
  }

  public GridDeleteClickListener(SelectedPhotosAdapter adapter, PhotoViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
}
