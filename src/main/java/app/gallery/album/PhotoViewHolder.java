/*
 * Plain RecyclerView holder that only wraps the inflated item view.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoViewHolder(View view) {
        super(view);
    }
}
