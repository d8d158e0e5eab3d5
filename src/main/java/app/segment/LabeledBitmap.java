/*
 * Holds one bitmap result produced by the segmentation loader.
 */
package app.segment;

import android.graphics.Bitmap;

public class LabeledBitmap {
    public Bitmap bitmap;

    public LabeledBitmap(int i, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
