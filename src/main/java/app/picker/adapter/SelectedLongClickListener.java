/*
 * Passes a long press on a selected photo to the adapter's config as onHolderClick with that
 * cell's holder.
 */
package app.picker.adapter;

import android.view.View;

import app.gallery.album.PhotoViewHolder;

public final class SelectedLongClickListener implements View.OnLongClickListener {

  public final SelectedAdapter adapter;
  public final PhotoViewHolder holder;

  @Override
  public final boolean onLongClick(View view) {
    adapter.config.onHolderClick(holder);
    // Returning true consumes the press.
    return true;
  }

  public SelectedLongClickListener(SelectedAdapter adapter, PhotoViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
}
