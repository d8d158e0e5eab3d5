/*
 * Scroll listener that uses a SnapHelper to follow which item is snapped to and marks that view
 * selected. Each scroll-state change tells the SelectionListener that scrolling started or
 * settled. Depending on notifyMode, updateSelection runs on every onScrolled call (the default) or
 * only when the state becomes idle. updateSelection compares the snapped position with
 * selectedPosition and, on a change, moves the selected flag and reports the new item.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SnapHelper;

/*
 * Tracks the item the snap helper settles on while the list scrolls
 * and marks it as selected.
 **/

public class SelectionTracker extends RecyclerView.OnScrollListener {

    public enum NotifyMode {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }


    public SnapHelper helper;
    /**
     * Starts at -1, the same value as NO_POSITION, so nothing is reported until some view is
     * actually snapped.
     */
    public int selectedPosition = -1;
    public View selectedView   ;

    public NotifyMode notifyMode;
    public SelectionListener listener;


    public SelectionTracker(SnapHelper helper, SelectionListener listener) {
        super();
        this.helper = helper;
        this.notifyMode = NotifyMode.NOTIFY_ON_SCROLL;

        this.listener = listener;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // State 0 is idle and reports the snapped position, or NO_POSITION if none. Every other
        // state reports a start, so onScrollStarted can fire more than once per gesture.
        if (newState == 0) {
            listener.onScrollSettled(getCenteredPosition(recyclerView));

        } else {
            listener.onScrollStarted();
        }

        if (notifyMode == NotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                updateSelection(recyclerView);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (notifyMode == NotifyMode.NOTIFY_ON_SCROLL) {

            updateSelection(recyclerView);
        }
    }

    public final int getCenteredPosition(RecyclerView recyclerView) {

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm != null) {

            View centeredView = findCenteredView(recyclerView);

            if (centeredView != null) {

                return lm.getPosition(centeredView);
            }
        }
        return RecyclerView.NO_POSITION;
    }


    public final View findCenteredView(RecyclerView recyclerView) {

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        return (lm != null ? helper.findSnapView(lm) : null);
    }


    public final void updateSelection(RecyclerView recyclerView) {

        int centeredPosition = getCenteredPosition(recyclerView);
        View centeredView    = findCenteredView(recyclerView);

        // Repeated scroll events over the same item do nothing. On a change, the old view is
        // deselected before the new one is selected, and selectedPosition is updated only after
        // the listener runs.
        if (selectedPosition != centeredPosition) {

            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            selectedView = centeredView;

            if (selectedView != null) {
                selectedView.setSelected(true);
            }

            listener.onItemSelected(centeredPosition, findCenteredView(recyclerView));
            selectedPosition = centeredPosition;
        }
    }


    public interface SelectionListener {

        void onItemSelected(int position, View view);
        void onScrollSettled(int position);
        void onScrollStarted();
    }
}
