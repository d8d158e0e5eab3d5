/*
 * Abstract base for SeekBar sliders that edit a color. Subclasses report hue, saturation,
 * lightness and the packed int color, and accept a new color either as an int or as an HslColor.
 * colorModel is the starting model they share.
 */
package app.colorpicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.colorpicker.model.HslColor;

@SuppressLint({"AppCompatCustomView"})
public abstract class ColorSeekBar extends SeekBar {

    public HslColor colorModel = new HslColor(0.0F, 100.0F, 50.0F);


    public abstract float getHue();

    public abstract float getSaturation();

    public abstract float getLightness();

    public abstract int getColor();

    public abstract void setColor(int color);

    public abstract void setColor(HslColor color);

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors replace the default background with a transparent ColorDrawable.
        this.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }
}
