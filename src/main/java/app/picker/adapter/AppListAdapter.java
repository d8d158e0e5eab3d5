/*
 * Backs a RecyclerView list of apps: each row shows an AppInfo's icon, loaded through Glide, and
 * its name in the given text color. The first pinnedCount rows get a different style, with a
 * tinted icon on a round background whose colors contrast with textColor. A tap on a row looks up
 * the holder's current position and hands that entry's packageName and activity component to the
 * OnAppSelectedListener. The adapter only reads the list it is given and never changes it.
 */
package app.picker.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.gallery.album.AppInfo;
import app.gallery.album.GalleryUtilsKt;
import app.picker.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One drawable instance, loaded once in the constructor, is the background of every pinned
     * row, so a color filter applied to it shows on all of them at once.
     */
    public Drawable backgroundDrawable;
    public final Context context;
    public final ArrayList<AppInfo> items;
    public final OnAppSelectedListener listener;
    /**
     * Number of leading entries treated as pinned: positions 0 to pinnedCount - 1 get the tinted
     * style, so a value of 0 gives no row that style.
     */
    public final int pinnedCount;
    public final int textColor;

    /**
     * Receives the package name and activity component of the tapped entry; ShareTargetListener
     * implements it.
     */
    public interface OnAppSelectedListener {
        void onAppSelected(String packageName, ComponentName componentName);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup != null) {
            // attachToRoot is false because RecyclerView adds the row view itself; the parent is
            // passed only so the row's layout params resolve against it.
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.photo_picker_child_package, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont…d_package, parent, false)");
            return new AppViewHolder(inflate);
        }
        // A null parent fails this parameter check, which throws.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        if (appViewHolder == null) {
            Intrinsics.checkNotNullParameter(appViewHolder, "holder");
            throw null;
        }
        // Glide ties the request to the adapter's context, so loads follow that context's
        // lifecycle.
        RequestManager requestManager = Glide.with(this.context);
        Drawable drawable = this.items.get(position).icon;
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        // the icon drawable itself is the model of the request
        requestBuilder = requestBuilder.load(drawable);
        // The placeholder shows until the icon is ready, then the icon cross-fades in; because the
        // target is the holder's icon view, a rebind replaces any earlier request on that view.
        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).placeholder(R.drawable.photo_picker_photo_thumb).transition(DrawableTransitionOptions.withCrossFade()).into(appViewHolder.icon);
        appViewHolder.nameView.setText(this.items.get(position).appName);
        // the first pinnedCount entries get a tinted icon on a round background
        if (position < this.pinnedCount) {
            // Icon and background tints are opposites: a dark textColor gives a dark gray icon on
            // a white circle, and a light one gives a white icon on a dark gray circle. SRC_IN
            // keeps the shape and replaces the colors.
            appViewHolder.icon.setColorFilter(!GalleryUtilsKt.isColorDark(this.textColor) ? Color.WHITE : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            this.backgroundDrawable.setColorFilter(GalleryUtilsKt.isColorDark(this.textColor) ? Color.WHITE : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            appViewHolder.icon.setBackground(this.backgroundDrawable);
        } else {
            // Holders are reused across positions, so a row that was pinned before must lose its
            // tint and background here, or it would keep them.
            appViewHolder.icon.setColorFilter(null);
            appViewHolder.icon.setBackground(null);
        }
    }

    public AppListAdapter(Context context, ArrayList<AppInfo> items, int pinnedCount, int textColor, OnAppSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.pinnedCount = pinnedCount;
        this.textColor = textColor;
        this.listener = listener;
        // The round background must exist, and a missing drawable makes construction throw instead
        // of failing later during a bind.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.photo_picker_back_round);
        if (drawable != null) {
            this.backgroundDrawable = drawable;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Finds the icon and name views once for each inflated row and registers itself as that row's
     * click handler, so every later bind reuses them.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView icon;
        public final AppCompatTextView nameView;

        public AppViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.package_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.package_icon)");
            this.icon = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.package_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.package_name)");
            AppCompatTextView appCompatTextView = (AppCompatTextView) findViewById2;
            this.nameView = appCompatTextView;
            // The text color is set once at creation because it comes from the adapter and does
            // not depend on the position.
            appCompatTextView.setTextColor(AppListAdapter.this.textColor);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                Intrinsics.checkNotNullParameter(view, "v");
                throw null;
            }
            // The position is read at click time and not stored at bind time, so a row that moved
            // still reports its current entry. A value of -1 means the holder has no adapter
            // position, and the tap is ignored.
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            AppListAdapter adapter = AppListAdapter.this;
            adapter.listener.onAppSelected(adapter.items.get(position).packageName, AppListAdapter.this.items.get(position).activity);
        }
    }
}
