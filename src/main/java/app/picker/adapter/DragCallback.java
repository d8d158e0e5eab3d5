/*
 * Adapts ItemTouchHelper callbacks to a DragListener: each drag step becomes move(from, to), the
 * start of a drag or swipe becomes select, and the end of any gesture becomes clear. Long-press
 * dragging is off, so a drag has to be started elsewhere, for example with
 * ItemTouchHelper.startDrag.
 */
package app.picker.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.PhotoViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DragCallback extends ItemTouchHelper.Callback {

  /**
   * Receives every forwarded event; it is set once and never null, because the constructor throws
   * on null.
   */
  public final DragCallback.DragListener listener;

  public DragCallback(@NotNull DragCallback.DragListener mAdapter) {
    if (mAdapter != null) {
      this.listener = mAdapter;
    } else {
      Intrinsics.checkParameterIsNotNull(mAdapter, "mAdapter");
      throw null;
    }
  }

  @Override
  public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
    if (recyclerView != null) {
      if (viewHolder != null) {
        // all four directions, both idle and while dragging
        return 983055;
      } else {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        throw null;
      }
    } else {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      throw null;
    }
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    // Swipes are allowed, but onSwiped passes nothing on, so a swipe only produces select and
    // clear.
    return true;
  }

  @Override
  public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
    if (recyclerView != null) {
      if (target != null) {
        // Both values are adapter positions read at this moment. Returning true tells
        // ItemTouchHelper the move was applied, so dragging continues from the new slot.
        int fromPosition = viewHolder.getAdapterPosition();
        this.listener.move(fromPosition, target.getAdapterPosition());
        return true;
      } else {
        Intrinsics.checkParameterIsNotNull(target, "target");
        throw null;
      }
    } else {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      throw null;
    }
  }

  @Override
  public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
    if (viewHolder == null) {
      Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
      throw null;
    }
  }

  @Override
  public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
    if (recyclerView != null) {
      if (viewHolder != null) {
        // The base call resets the view's drag translation before the listener restores its own
        // look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof PhotoViewHolder) {
          this.listener.clear((PhotoViewHolder) viewHolder);
        }

      } else {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        throw null;
      }
    } else {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      throw null;
    }
  }

  @Override
  public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
    // actionState 0 is ItemTouchHelper's idle state, where viewHolder may be null; any other state
    // means a drag or swipe has just begun on this holder.
    if (actionState != 0 && viewHolder instanceof PhotoViewHolder) {
      this.listener.select((PhotoViewHolder) viewHolder);
    }

  }

  /**
   * Receives the moves and the start and end of a drag.
   */
  public interface DragListener {
    /**
     * Called once per drag step with the adapter positions of the dragged item and the item it
     * passed over.
     */
    void move(int from, int to);

    void select(@NotNull PhotoViewHolder holder);

    void clear(@NotNull PhotoViewHolder holder);
  }
}
