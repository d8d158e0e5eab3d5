/*
 * Turns ItemTouchHelper drag events into ItemTouchListener calls. onMove reports the from and to
 * adapter positions, onSelectedChanged reports a holder picked up for a gesture, and clearView
 * reports it once the gesture ends. Only PhotoViewHolder instances reach onItemSelected and
 * onItemClear; other holder types are passed over. Long-press drag is turned off.
 */
package app.picker.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.PhotoViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemTouchListener listener;

    /**
     * Receiver of the three drag events; the constructor requires one, and SelectedPhotosAdapter
     * implements it.
     */
    public interface ItemTouchListener {
        void onItemClear(PhotoViewHolder photoViewHolder);

        void onItemMove(int fromPosition, int toPosition);

        void onItemSelected(PhotoViewHolder photoViewHolder);
    }

    /**
     * super.clearView runs first, so the helper resets the view's drag translation before the
     * listener restores its look.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            throw null;
        } else if (viewHolder != null) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof PhotoViewHolder) {
                this.listener.onItemClear((PhotoViewHolder) viewHolder);
            }
        } else {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            throw null;
        } else if (viewHolder != null) {
            // drag flags LEFT | RIGHT, no swipe flags
            return 786444;
        } else {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
    }

    /**
     * With long-press drag off, dragging begins only when code calls startDrag on the
     * ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Returning true tells ItemTouchHelper the move was applied, so it carries on dragging from
     * the target's position; the list itself changes in onItemMove.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (recyclerView == null) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            throw null;
        } else if (target != null) {
            this.listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        } else {
            Intrinsics.checkNotNullParameter(target, "target");
            throw null;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // An actionState of 0 is ignored here. Resetting the look is left to clearView, which calls
        // onItemClear.
        if (!(actionState == 0 || viewHolder == null || !(viewHolder instanceof PhotoViewHolder))) {
            this.listener.onItemSelected((PhotoViewHolder) viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
    }

    /**
     * A null listener throws at once, so listener is never null after construction.
     */
    public ItemTouchCallback(ItemTouchListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            Intrinsics.checkNotNullParameter(listener, "mAdapter");
            throw null;
        }
    }
}
