/*
 * Hue slider over a rainbow track. The constructor sets the range to 360 and builds the track from
 * seven HslColor stops. The inherited colorModel holds the colour, setColor writes it and the
 * getters read it. updateColor copies the progress into the hue and hands the new colour to
 * ThumbDrawTask for the thumb. Saturation and lightness come from the last colour set.
 */
package com.evrolix.mycolorpicker.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.colorpicker.model.HslColor;
import app.colorpicker.widget.ColorSeekBar;
import app.colorpicker.widget.ThumbDrawTask;
import app.util.AppUtils;

/**
 * A seek bar over the hue circle: progress 0-360 is the hue of a fully saturated colour, shown on
 * a rainbow track with a thumb filled in the picked colour.
 */
public class HueSeekBar extends ColorSeekBar {
    public int outerRadius;
    public int borderWidth;

    public HueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes in pixels: 20 dp and 3 dp become 40 and 6 at density 2.
        this.outerRadius = AppUtils.dpToPx(20);
        this.borderWidth = AppUtils.dpToPx(3);
        setMax(360);
        int[] track = new int[7];
        for (int i = 0; i < track.length; i++) {
            // Stops at 0, 60, … 360 degrees, at full saturation and half lightness; the last stop
            // matches the first, so the track runs red to red.
            track[i] = new HslColor(i * 60f, 100f, 50f).toColor();
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, track);
        drawable.setCornerRadius(AppUtils.dpToPx(4));
        setProgressDrawable(drawable);
    }

    /**
     * Takes the hue from the progress and repaints the thumb in the new colour.
     */
    public void updateColor() {
        // The hue becomes the whole-number progress, so any fractional hue set earlier is lost.
        colorModel.hue = getProgress();
        new ThumbDrawTask(this, getColor()).execute();
    }

    @Override
    public float getHue() {
        return colorModel.hue;
    }

    @Override
    public float getSaturation() {
        return colorModel.saturation;
    }

    @Override
    public float getLightness() {
        return colorModel.lightness;
    }

    @Override
    public int getColor() {
        return colorModel.toColor();
    }

    @Override
    public void setColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // colorToHSL gives saturation and lightness as fractions, scaled here to HslColor's
        // percent: pure blue becomes HslColor(240, 100, 50).
        setColor(new HslColor(hsl[0], hsl[1] * 100f, hsl[2] * 100f));
    }

    @Override
    public void setColor(HslColor color) {
        colorModel = color;
        // The hue is rounded to fit the integer progress: 239.6 gives 240, which updateColor then
        // writes back into the model.
        setProgress(Math.round(color.hue));
        updateColor();
    }
}
