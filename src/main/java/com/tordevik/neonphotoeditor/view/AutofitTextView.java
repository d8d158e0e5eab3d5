/*
 * Fits one line of text into the view by binary-searching the text size, in whole pixels, between
 * 1 and the size the view had when it was constructed. Each step measures with a copy of the
 * view's paint. onSizeChanged drops the cached sizes and refits. Within this class that is the
 * only automatic refit, so a new text needs an explicit call to autofit.
 */
package com.tordevik.neonphotoeditor.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single line text view that shrinks its text size until the text fits its width and height.
 */
public class AutofitTextView extends AppCompatTextView {

    /** When set, the size found for a text length is kept in textCachedSizes and reused. */
    public boolean sizeCacheEnabled;
    public final SparseIntArray textCachedSizes = new SparseIntArray();
    private final float maxTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    /** Sets the largest text size, up to the one from the layout, that fits the current size. */
    public void autofit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        // The cache is keyed by character count only: any later text of the same length reuses the
        // stored size without being measured.
        int size = sizeCacheEnabled ? textCachedSizes.get(text.length(), -1) : -1;
        if (size < 0) {
            TextPaint paint = new TextPaint(getPaint());
            int low = 1;
            int high = (int) maxTextSize;
            // Invariant: low fits (or is the floor 1) and the answer is at most high; middle
            // rounds up, so low = middle always moves. Example with a cap of 40 and 25 as the
            // largest fit: 21 fits, 31 and 26 don't, then 23, 24 and 25 fit, ending at 25.
            while (low < high) {
                int middle = (low + high + 1) / 2;
                paint.setTextSize(middle);
                TextPaint.FontMetrics metrics = paint.getFontMetrics();
                if (paint.measureText(text) <= width && metrics.descent - metrics.ascent <= height) {
                    low = middle;
                } else {
                    high = middle - 1;
                }
            }
            size = low;
            if (sizeCacheEnabled) {
                textCachedSizes.put(text.length(), size);
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textCachedSizes.clear();
        autofit();
    }
}
