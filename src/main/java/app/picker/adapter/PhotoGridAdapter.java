/*
 * Backs a square photo grid: each cell loads its PhotoModel's file path through Glide at a fixed
 * pixel size, and a tap reports that model to the PhotoClickListener. The list starts empty and
 * clearItems empties it and redraws. The cell size is worked out once in the constructor from the
 * screen width.
 */
package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.gallery.album.GalleryUtilsKt;
import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;
import app.picker.R;
import app.picker.callback.PhotoClickListener;

import com.evrolix.multi.picker.views.SquareImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Width and height, in pixels, that every cell's image is decoded to; only the constructor
     * sets it.
     */
    public int imageSize;
    public final PhotoClickListener listener;
    public final ArrayList<PhotoModel> list;

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        if (photoViewHolder == null) {
            Intrinsics.checkNotNullParameter(photoViewHolder, "holder");
            throw null;
        }
        PhotoModel photoModel = this.list.get(position);
        Intrinsics.checkNotNullExpressionValue(photoModel, "list[position]");
        // The placeholder stays in the cell until the file has decoded.
        RequestBuilder request = Glide.with(this.context).load(photoModel.pathFile).placeholder(R.drawable.photo_picker_photo_thumb);
        int imageSize = this.imageSize;
        // override makes Glide decode at imageSize by imageSize and not at the view's measured
        // size, so every cell loads at the same resolution.
        RequestBuilder requestBuilder = (RequestBuilder) request.override(imageSize, imageSize);
        View view = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        requestBuilder.into((SquareImageView) view.findViewById(R.id.image_view));
        // A new listener is set on every bind, so a reused row reports the model now at this
        // position and not the one it showed before.
        photoViewHolder.itemView.setOnClickListener(new GridItemClickListener(this, photoModel));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup != null) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_photo_item1, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont…oto_item1, parent, false)");
            return new PhotoViewHolder(inflate);
        }
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        throw null;
    }

    /**
     * Removes every photo, so the grid then shows no cells.
     */
    public final void clearItems() {
        this.list.clear();
        // notify the registered observers that the data changed
        notifyDataSetChanged();
    }

    public PhotoGridAdapter(Context context, int i, PhotoClickListener photoClickListener) {
        this.context = context;
        this.listener = photoClickListener;
        this.list = new ArrayList<>();
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Divides the screen width by one more than the column count, so a 1080 pixel wide screen
        // with 3 columns gives 1080 / 4 = 270 pixels per cell; integer division drops any
        // remainder.
        this.imageSize = resources.getDisplayMetrics().widthPixels / (GalleryUtilsKt.getGridColumnCount(this.context) + 1);
    }
}
