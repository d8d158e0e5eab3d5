/*
 * Holds a bitmap together with the matrix, paint and offset used to draw it; callers adjust these
 * before draw renders the bitmap onto a canvas.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageState {
    public float offsetX = 0f;
    public float offsetY = 0f;
    public Matrix matrix = null;
    public Paint paint   = null;
    public Bitmap source = null;

    public ImageState() {
        matrix = new Matrix();
        paint  = new Paint();

        paint.setAlpha(255);
    }

    /**
     * Draws source through matrix, shifted by offsetX and offsetY, with paint's alpha and filter.
     */
    public void draw(Canvas canvas) {
        if (source == null) return;
        // save and restore keep the translate from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
    }
}
