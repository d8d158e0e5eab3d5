package app.picker.listener;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.PhotoModel;

import app.picker.callback.SelectionCallback;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import g.u.e.n_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards clicks on grid holders to the activity's touchHelperListGrid; selected photos are only
 * null-checked here.
 */
public final class GridDragCallback implements SelectionCallback {
    public final PickPickerActivity activity;

    @Override
    public void onHolderClick(RecyclerView.b0 viewHolder) {
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
        // touchHelperListGrid must be set on the activity before any holder click, or the click
        // ends in a NullPointerException.
        n_2 touchHelper = this.activity.touchHelperListGrid;
        if (touchHelper != null) {
            touchHelper.t(viewHolder);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("touchHelperListGrid");
            throw null;
        }
    }

    @Override
    public void onPhotoSelected(PhotoModel imageModel) {
        if (imageModel == null) {
            Intrinsics.checkNotNullParameter(imageModel, "imageModel");
            throw null;
        }
    }

    public GridDragCallback(PickPickerActivity pickPickerActivity) {
        this.activity = pickPickerActivity;
    }
}
