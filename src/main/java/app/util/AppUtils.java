/*
 * Static helpers with no shared state. They convert dips to pixels, animate a press, check that a
 * package is installed, read a content Uri's _data path and relax the VM policy for file Uris.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

/**
 * The app's small utilities.
 */
public final class AppUtils {

    /**
     * Dips to pixels with the system display metrics, rounded.
     */
    public static int dpToPx(int dp) {
        // This rounds, unlike the Kotlin dpToPx: 3 dp at density 2.625 is 7.875, which gives 8
        // here.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A short press animation: the view shrinks a little and springs back.
     */
    public static void animateClick(View view) {
        // Cancelling first stops a running press animation from fighting the new one when clicks
        // come fast.
        view.animate().cancel();
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150L).start();
    }

    /**
     * Whether the package is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for the basic package info only; a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The file path column (_data) of the rows of a content Uri, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            // Only the first row is read; a null or empty cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (IllegalArgumentException e) {
            // No such column.
        }
        return null;
    }

    /**
     * Lets file:// Uris pass in intents, as the crop request hands them on.
     */
    public static void allowFileUris() {
        // Setting a policy built with no detections replaces the VM policy, which turns off every
        // VM check, file Uri exposure included.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
