/*
 * Holds a colour in HSL form, with saturation and lightness in percent, and turns it into an ARGB
 * int for drawing.
 */
package app.colorpicker.model;

import androidx.core.graphics.ColorUtils;

/**
 * A colour as hue (0-360) with saturation and lightness in percent (0-100).
 */
public class HslColor {
    public float hue;
    public float saturation;
    public float lightness;

    public HslColor(float hue, float saturation, float lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    public int toColor() {
        // HSLToColor takes saturation and lightness as fractions, hence the division by 100:
        // HslColor(120, 100, 50) passes {120, 1, 0.5} and gives pure green.
        return ColorUtils.HSLToColor(new float[]{hue, saturation / 100f, lightness / 100f});
    }
}
