/*
 * Forwards a long press on a photo cell to the adapter's callback as onHolderClick with that
 * cell's holder.
 */
package app.picker.adapter;

import android.view.View;

import app.gallery.album.PhotoViewHolder;

public final class GridLongClickListener implements View.OnLongClickListener {

  public final SelectedPhotosAdapter adapter;
  public final PhotoViewHolder holder;

  @Override
  public final boolean onLongClick(View view) {
    adapter.callback.onHolderClick(holder);
    // Returning true consumes the long press.
    return true;
  }

  public GridLongClickListener(SelectedPhotosAdapter adapter, PhotoViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
}
