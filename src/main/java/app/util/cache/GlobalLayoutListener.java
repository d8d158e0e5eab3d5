/*
 * One-shot layout listener. It waits until the view has a non-zero size, then detaches itself and
 * passes the width and height to the callback.
 */
package app.util.cache;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports a view's laid-out size to its callback once, then stops listening.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final CacheUtils.ToolbarCallback callback;

    public GlobalLayoutListener(View view, CacheUtils.ToolbarCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        // A zero size means layout hasn't finished, so the listener stays attached for the next
        // pass.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // Removing the listener first keeps a layout pass started by the callback from reporting a
        // second time.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        callback.onSizeChanged(view.getWidth(), view.getHeight());
    }
}
