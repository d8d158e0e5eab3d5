/*
 * Null-tolerant wrappers around the Bitmap factory methods for cropping and resizing.
 */
package app.segment;

import android.graphics.Bitmap;

/**
 * Bitmap helpers used by SegmentLoader to fit the mask to the decoded image.
 */
public class BitmapUtils {

    /**
     * The part of the bitmap at (x, y) of the given size, or null for a null bitmap.
     */
    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // A region reaching past the bitmap's edges makes createBitmap throw
        // IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * A width x height bitmap scaled by factor, filtered, or null for a null bitmap.
     */
    public static Bitmap scale(Bitmap bitmap, float factor, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The output size comes from width and height, not from the bitmap's own size: 200 x 100
        // at factor 0.5 gives a 100 x 50 bitmap, smoothed by filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * factor), Math.round(height * factor), true);
    }
}
