/*
 * Run on MainActivity, it sets the activity's bottomPanelMode to 1 and slides the spiral bottom
 * panel into view.
 */
package app.ui.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewIds;

import com.tordevik.neonphotoeditor.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutSpiralRunnable implements Runnable {

    public final MainActivity mainActivity;

    public LayoutSpiralRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity activity = mainActivity;
        // The mode is stored before slideInView is called, so anything that reads bottomPanelMode
        // during the slide already sees the new value.
        activity.bottomPanelMode = 1;
        ConstraintLayout constraintLayout = (ConstraintLayout) activity.findViewById(ViewIds.layoutBottomSpiral);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutBottomSpiral");
        activity.slideInView(constraintLayout);
    }
}
