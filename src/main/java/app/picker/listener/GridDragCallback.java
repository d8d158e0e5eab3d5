package app.picker.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.PhotoModel;

import app.picker.callback.SelectionCallback;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards clicks on grid holders to the activity's gridTouchHelper; selected photos are only
 * null-checked here.
 */
public final class GridDragCallback implements SelectionCallback {
    public final PickPickerActivity activity;

    @Override
    public void onHolderClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
        // gridTouchHelper must be set on the activity before any holder click, or the click
        // ends in a NullPointerException.
        ItemTouchHelper touchHelper = this.activity.gridTouchHelper;
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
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
