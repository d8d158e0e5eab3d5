/*
 * Shows the photos chosen so far as a reorderable strip of thumbnails. addPhoto appends to the
 * photos list and clearPhotos empties it. Each bound item loads its file with Glide at thumbSize
 * pixels square. As the ItemTouchListener, the adapter dims the item picked for a drag, swaps list
 * entries as ItemTouchCallback reports moves, and restores full opacity when the drag ends. Long
 * presses and the delete button go to GridLongClickListener and GridDeleteClickListener.
 */
package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.picker.DrawableRes;
import app.picker.IdRes;
import app.picker.LayoutRes;
import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;
import app.picker.callback.SelectionCallback;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;

public final class SelectedPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchCallback.ItemTouchListener {
    public final Context context;
    public final ArrayList<PhotoModel> photos;
    public final SelectionCallback callback;
    /**
     * Side of the square thumbnail request in pixels, set once from the display density.
     */
    public int thumbSize;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.photo_picker_item_selected, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont…_selected, parent, false)");
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        if (photoViewHolder == null) {
            Intrinsics.checkNotNullParameter(photoViewHolder, "holder");
            throw null;
        }
        // The placeholder shows until Glide has loaded pathFile; override asks for a thumbSize by
        // thumbSize image instead of the view's own size.
        RequestBuilder<Drawable> request = Glide.with(this.context)
                .load(this.photos.get(position).pathFile).placeholder(DrawableRes.photo_picker_photo_thumb);
        View itemView = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        request.override(this.thumbSize, this.thumbSize)
                .into((AppCompatImageView) itemView.findViewById(IdRes.image_view));

        // Listeners are set again on every bind, so a recycled holder never keeps those of its
        // earlier item; the delete listener also receives the position at bind time.
        photoViewHolder.itemView.setOnLongClickListener(new GridLongClickListener(this, photoViewHolder));
        itemView = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        ((AppCompatImageView) itemView.findViewById(IdRes.button_delete_selection))
                .setOnClickListener(new GridDeleteClickListener(this, photoViewHolder, position));
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    public final void addPhoto(PhotoModel photoModel) {
        if (photoModel == null) {
            Intrinsics.checkNotNullParameter(photoModel, "imageModel");
            throw null;
        }
        // The old size is the index of the new item: with three photos it lands at index 3, and
        // one inserted item is reported there.
        int size = this.photos.size();
        this.photos.add(photoModel);
        notifyItemRangeInserted(size, 1);
    }

    public final void clearPhotos() {
        this.photos.clear();
        // Every row is gone, so the whole data set is reported as changed instead of a range.
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(PhotoViewHolder photoViewHolder) {
        if (photoViewHolder == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        View view = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "myViewHolder!!.itemView");
        FrameLayout layoutParent = (FrameLayout) view.findViewById(IdRes.layout_parent);
        Intrinsics.checkNotNullExpressionValue(layoutParent, "myViewHolder!!.itemView.layout_parent");
        // Dims the dragged item to 60% opacity until onItemClear sets it back.
        layoutParent.setAlpha(0.6f);
    }

    @Override
    public void onItemClear(PhotoViewHolder photoViewHolder) {
        View view = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "myViewHolder!!.itemView");
        FrameLayout layoutParent = (FrameLayout) view.findViewById(IdRes.layout_parent);
        Intrinsics.checkNotNullExpressionValue(layoutParent, "myViewHolder!!.itemView.layout_parent");
        layoutParent.setAlpha(1.0f);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        try {
            // A swap matches notifyItemMoved only when the two positions are neighbours, such as 2
            // and 3.
            Collections.swap(this.photos, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SelectedPhotosAdapter(Context context, SelectionCallback selectionCallback) {
        this.context = context;
        this.callback = selectionCallback;
        this.photos = new ArrayList<>();
        // thumbSize is 80 times the density, truncated: a density of 1.33 gives 106.4, which is
        // stored as 106.
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // thumbnail size: 80dp in pixels
        this.thumbSize = (int) (80 * resources.getDisplayMetrics().density);
    }
}
