package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.GalleryUtilsKt;
import app.gallery.album.PhotoModel;
import app.gallery.album.PhotoViewHolder;
import app.picker.R;
import app.picker.callback.PhotoClickListener;

import com.evrolix.multi.picker.views.SquareImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Grid of photos loaded by URI into square cells of imageSize pixels, with a thumb placeholder
 * while loading.
 */
public final class PhotoGridAdapter extends RecyclerView.e_2 {
    public final Context context;
    public int imageSize;
    public final PhotoClickListener listener;
    public final ArrayList<PhotoModel> list;

    @Override
    public int g() {
        return this.list.size();
    }

    @Override
    public void k(RecyclerView.b0 holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        if (photoViewHolder == null) {
            Intrinsics.checkNotNullParameter(photoViewHolder, "holder");
            throw null;
        }
        PhotoModel photoModel = this.list.get(position);
        Intrinsics.checkNotNullExpressionValue(photoModel, "list[position]");
        e.d.a.q.a request = (e.d.a.h_2) e.d.a.b.d(this.context).k(photoModel.uri).j(R.drawable.photo_picker_photo_thumb);
        int imageSize = this.imageSize;
        // Both sides use imageSize, so thumbnails are requested square.
        e.d.a.h_2 requestBuilder = (e.d.a.h_2) request.i(imageSize, imageSize);
        View view = photoViewHolder.b;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        requestBuilder.v((SquareImageView) view.findViewById(R.id.image_view));
        // A new listener is set on every bind so a reused cell reports its current photo, not the
        // one it showed before.
        photoViewHolder.b.setOnClickListener(new GridItemClickListener(this, photoModel));
    }

    @Override
    public RecyclerView.b0 l(ViewGroup viewGroup, int viewType) {
        if (viewGroup != null) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_photo_item1, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont…oto_item1, parent, false)");
            return new PhotoViewHolder(inflate);
        }
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        throw null;
    }

    public final void clearItems() {
        this.list.clear();
        // notify the registered observers that the data changed
        a_5.b();
    }

    public PhotoGridAdapter(Context context, int i, PhotoClickListener photoClickListener) {
        this.context = context;
        this.listener = photoClickListener;
        this.list = new ArrayList<>();
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Cell size is the screen width split over one more column than the span count. For
        // example, 1080 px with span 3 gives 1080 / 4 = 270 px per side; integer division drops
        // any remainder.
        this.imageSize = resources.getDisplayMetrics().widthPixels / (GalleryUtilsKt.getSpanCount() + 1);
    }
}
