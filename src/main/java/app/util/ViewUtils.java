/*
 * Screen-size, scaling and share helpers for the editor screen. Sharing goes through
 * AppUtils.isPackageInstalled and a FileProvider Uri.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * View and bitmap helpers of the editor screen.
 */
public final class ViewUtils {

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize() {
        // These are the system metrics, so the size ignores any per-context configuration.
        return new int[]{Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels};
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the result when it is resized; the aspect ratio follows the given
        // width and height, not the source.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Sends the image file to one app by its package name; a missing app only gets a message.
     */
    public static void shareToApp(Activity activity, File file, String packageName, int requestCode) {
        if (!AppUtils.isPackageInstalled(activity, packageName)) {
            Toast.makeText(activity, "App is not installed.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The provider authority is the app's package name, so the manifest's FileProvider must be
        // declared with that authority.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Setting the package sends the intent straight to that app, with no chooser.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the target app open the content Uri without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result comes back to the activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
