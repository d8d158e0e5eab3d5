/*
 * Runs after the first layout pass of the bottom layout: it unregisters itself, stores the
 * layout's measured height in the activity's unusedColor field, and shifts the layout down by that
 * height.
 */
package app.picker.listener;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.picker.R;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BottomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PickPickerActivity activity;

    public BottomLayoutListener(PickPickerActivity pickPickerActivity) {
        this.activity = pickPickerActivity;
    }

    @Override
    public void onGlobalLayout() {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layout_bottom");
        // The listener is removed first so later layout passes don't measure and shift the layout
        // again; the height is known only after layout has run, which is why this work happens
        // here.
        constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PickPickerActivity pickPickerActivity = this.activity;
        ConstraintLayout constraintLayout2 = (ConstraintLayout) pickPickerActivity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout2, "layout_bottom");
        pickPickerActivity.unusedColor = constraintLayout2.getMeasuredHeight();
        ConstraintLayout constraintLayout3 = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout3, "layout_bottom");
        // move the bottom layout down by its own height so it starts hidden
        constraintLayout3.setTranslationY(this.activity.unusedColor);
    }
}
