/*
 * Keeps the bottom layout and the expand-to-grid icon visible around an animation. The bottom
 * layout is shown when the animation starts, and both views are shown when it ends, is cancelled
 * or repeats. The icon keeps its current visibility while the animation runs and appears only when
 * one of those later events fires. Every callback looks up the views again through the activity's
 * findCachedView.
 */
package app.picker.listener;

import android.animation.Animator;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.picker.R;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ExpandAnimatorListener implements Animator.AnimatorListener {
    public final PickPickerActivity activity;

    public ExpandAnimatorListener(PickPickerActivity pickPickerActivity) {
        this.activity = pickPickerActivity;
    }

    /**
     * Cancel does the same as end, so an interrupted animation still leaves both views visible.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layout_bottom");
        constraintLayout.setVisibility(View.VISIBLE);
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.activity.findCachedView(R.id.image_view_expand_to_grids);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "image_view_expand_to_grids");
        appCompatImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Both views visible is the final state after a normal finish.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layout_bottom");
        constraintLayout.setVisibility(View.VISIBLE);
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.activity.findCachedView(R.id.image_view_expand_to_grids);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "image_view_expand_to_grids");
        appCompatImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Repeat also shows both views, so on a repeating animation the icon appears after the first
     * cycle.
     */
    @Override
    public void onAnimationRepeat(Animator animator) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layout_bottom");
        constraintLayout.setVisibility(View.VISIBLE);
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.activity.findCachedView(R.id.image_view_expand_to_grids);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "image_view_expand_to_grids");
        appCompatImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the bottom layout is shown here, so it is visible while it animates.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findCachedView(R.id.layout_bottom);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "layout_bottom");
        constraintLayout.setVisibility(View.VISIBLE);
    }
}
