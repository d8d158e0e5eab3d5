/*
 * Holds the path of the cache folder for images passed between screens, a recursive delete, and
 * the size callback that GlobalLayoutListener reports to.
 */
package app.util.cache;

import android.content.Context;

import java.io.File;

/**
 * The cache folder that holds the images handed from the home screen to the editor.
 */
public final class CacheUtils {

    /**
     * Told the laid-out size of a view by {@link GlobalLayoutListener}.
     */
    public interface ToolbarCallback {
        void onSizeChanged(int width, int height);
    }

    /**
     * The folder's path, made if missing.
     */
    public static String getCacheDirPath(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        // mkdirs returns false when the folder already exists, and the path is returned either
        // way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file or a folder with all it holds; true when it is gone.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // A file that is already absent counts as deleted.
        return dir.delete() || !dir.exists();
    }
}
