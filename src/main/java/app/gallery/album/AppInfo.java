/*
 * Immutable record of an installed app: its package name, display name, launch component and icon.
 */
package app.gallery.album;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final String packageName;
    public final String appName;
    public final ComponentName activity;
    public final Drawable icon;

    public AppInfo(String packageName, String appName, ComponentName componentName, Drawable drawable) {
        this.packageName = packageName;
        // Only appName is checked: a null value makes Intrinsics.checkNotNullParameter throw, so
        // no instance comes back, while the other three may be null.
        if (appName != null) {
            this.appName = appName;
            this.activity = componentName;
            this.icon = drawable;
            return;
        }
        Intrinsics.checkNotNullParameter(appName, "appName");
        throw null;
    }
}
