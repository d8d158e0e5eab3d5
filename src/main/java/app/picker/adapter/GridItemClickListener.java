/*
 * Click handler made for one grid cell at bind time: it keeps that cell's PhotoModel and passes it
 * to the adapter's PhotoClickListener when the cell is tapped.
 */
package app.picker.adapter;

import android.view.View;

import app.gallery.album.PhotoModel;

public final class GridItemClickListener implements View.OnClickListener {
    public final PhotoGridAdapter adapter;
    public final PhotoModel model;

    public GridItemClickListener(PhotoGridAdapter photoGridAdapter, PhotoModel photoModel) {
        this.adapter = photoGridAdapter;
        this.model = photoModel;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.listener.onPhotoClick(this.model);
    }
}
