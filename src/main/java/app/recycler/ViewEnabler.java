/*
 * Sets the stored view enabled when run, so enabling can be posted as a deferred task.
 */
package app.recycler;

import android.view.View;

public final class ViewEnabler implements Runnable {
    public final View view;

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }

    public ViewEnabler(View view) {
        this.view = view;
    }
}
