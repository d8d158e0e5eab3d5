/*
 * Handles a loaded native ad for HomeActivity. It gives the template view a white main background,
 * sets the ad on it and shows it in place of the icon image. It then registers a
 * GlobalLayoutListener on the ripple-pulse layout, with the activity as its dimension listener.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.binding.ViewIds;
import app.util.cache.GlobalLayoutListener;

import com.tordevik.neonphotoeditor.activity.HomeActivity;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.jvm.internal.Intrinsics;

public final class HomeNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final HomeActivity homeActivity;

    public HomeNativeAdListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        ((TemplateView) homeActivity.findViewById(ViewIds.my_template)).setStyles(styles);
        ((TemplateView) homeActivity.findViewById(ViewIds.my_template)).setNativeAd(nativeAd);
        // The icon is gone, so it stops taking layout space once the ad shows.
        FrameLayout frameLayout = (TemplateView) homeActivity.findViewById(ViewIds.my_template);
        frameLayout.setVisibility(View.VISIBLE);
        AppCompatImageView appCompatImageView = (AppCompatImageView) homeActivity.findViewById(ViewIds.imageViewIcon);
        appCompatImageView.setVisibility(View.GONE);
        View view = homeActivity.findViewById(ViewIds.layout_ripplepulse);
        // If the ripple-pulse view is missing, the method ends in Intrinsics.throwNpe, so the home
        // layout has to contain that view.
        if (view != null) {
            // The activity itself receives the layout dimensions
            HomeActivity listener = homeActivity;
            if (listener != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                Intrinsics.checkNotNullExpressionValue(viewTreeObserver, "view.viewTreeObserver");
                // Attached to the ripple-pulse view's tree observer, so it runs on the global
                // layout passes of that tree, including the pass that follows the visibility
                // changes above.
                viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(view, listener));
                return;
            }
            Intrinsics.checkNotNullParameter(listener, "onLayoutDimenListener");
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
