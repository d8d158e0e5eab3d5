package app.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageState {
    public float offsetX = 0f;
    public float offsetY = 0f;
    public Matrix matrix = null;
    public Paint paint   = null;
    /**
     * Stays null until a bitmap is assigned.
     */
    public Bitmap source = null;

    public ImageState() {
        matrix = new Matrix();
        paint  = new Paint();

        // 255 is fully opaque on the 0-255 alpha scale.
        paint.setAlpha(255);
    }
}
