/*
 * Seek bar that paints its own thin track and a highlighted segment, then lets AppCompatSeekBar
 * draw the standard thumb on top. In normal mode the highlight runs from the left edge to the
 * thumb. After setCenterPointBar(true), a dot marks the middle, progress within 2 of the middle
 * snaps to it, and the highlight runs between the middle and the thumb.
 */
package com.tordevik.neonphotoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tordevik.neonphotoeditor.R;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import app.util.AppUtils;

public final class SliderBar extends AppCompatSeekBar {
    /**
     * Switches onDraw to the middle-anchored drawing.
     */
    public boolean centerPoint;
    public int activeColor;
    public int inactiveColor;
    public Paint paint;
    /**
     * Pixel sizes from 23 dp and 16 dp. Half the thumb size trims the highlight so it ends at the
     * thumb's edge.
     */
    public float thumbSize;
    public float padding;

    public SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.inactiveColor = ContextCompat.getColor(context, R.color.lightGray);
        this.activeColor = ContextCompat.getColor(context, R.color.secondary);

        this.thumbSize = AppUtils.dpToPx(23);
        this.padding = AppUtils.dpToPx(16);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.paint.setColor(Color.BLUE);
        // Drawn with this 4 dp round-joined stroke, the 1 px tall rectangles show as thick rounded
        // bars.
        this.paint.setStrokeWidth(this.padding / (float) 4);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    public void onDraw(Canvas canvas) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.inactiveColor);

        // Background track from the left padding to 16 dp before the right edge, centered
        // vertically.
        canvas.drawRect(this.padding, (float) this.getHeight() / (float) 2 - (float) 0.5, (float) this.getWidth() - AppUtils.dpToPx(
                16), (float) this.getHeight() / (float) 2 + (float) 0.5, this.paint);
        float startX;
        float endX;
        float startY;
        float endY;
        if (this.centerPoint) {
            this.paint.setColor(this.activeColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) this.getWidth() / (float) 2, (float) this.getHeight() / (float) 2, this.padding / (float) 4, this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            // snap to the middle when the progress is within 2 of it
            if (this.getMax() / 2 - 2 <= this.getProgress() && this.getMax() / 2 + 2 >= this.getProgress()) {
                this.setProgress(this.getMax() / 2);
            }

            // the active line runs between the middle and the thumb
            if (this.getProgress() >= this.getMax() / 2) {
                // width*progress/max is integer division, so fractions of a pixel are dropped.
                // Width 1000, max 100, progress 75 and thumb 46 px give a bar from 500 to 727.
                startX = this.getMax() / 2.0F * this.getWidth() / this.getMax() * 1.0F;
                endX = this.getWidth() * this.getProgress() / this.getMax() * 1.0F - this.thumbSize / (float) 2;
                startY = (float) this.getHeight() / (float) 2 - (float) 0.5;
                endY = (float) this.getHeight() / (float) 2 + (float) 0.5;

                canvas.drawRect(startX, startY, endX, endY, this.paint);
            } else {
                // On the low side, progress 25 gives a bar from 23 + 250 = 273 to 500.
                startX = this.thumbSize / (float) 2 + this.getWidth() * this.getProgress() / this.getMax() * 1.0F;
                endX = this.getMax() / 2.0F * this.getWidth() / this.getMax() * 1.0F;
                startY = (float) this.getHeight() / (float) 2 - (float) 0.5;
                endY = (float) this.getHeight() / (float) 2 + (float) 0.5;

                canvas.drawRect(startX, startY, endX, endY, this.paint);
            }
        } else {
            this.paint.setColor(this.activeColor);
            this.paint.setStyle(Paint.Style.STROKE);
            // origin is always 0, so the bar starts half a thumb from the left. The integer
            // division by getMax() needs max above 0.
            float origin = this.getWidth() / this.getMax() * 0.0F;
            float progressX = this.getWidth() * this.getProgress() / this.getMax() * 1.0F;
            // The end moves half a thumb right below the midpoint and half a thumb left above it:
            // width 1000, max 100 and thumb 46 end at 323 for progress 30 and at 777 for progress
            // 80.
            endX = (float) this.getProgress() < (float) this.getMax() / 2.0F ? progressX + this.thumbSize / (float) 2 : progressX - this.thumbSize / (float) 2;
            startX = this.thumbSize / (float) 2 + origin;
            startY = (float) this.getHeight() / (float) 2 - (float) 0.5;
            endY = (float) this.getHeight() / (float) 2 + (float) 0.5;

            canvas.drawRect(startX, startY, endX, endY, this.paint);
        }

        // Called last so the thumb draws over the custom track.
        super.onDraw(canvas);
    }

    public final void setCenterPointBar(boolean isCenter) {
        this.centerPoint = isCenter;
        // Redraws so the new mode shows at once.
        this.invalidate();
    }
}
