/*
 * Turns integer slider values into one Android ColorFilter. ColorAdjustment holds the values.
 * toColorFilter starts from an identity ColorMatrix and, for each value away from its neutral
 * setting, builds a stage matrix and post-concatenates it. Stages therefore apply in the order
 * hue, contrast, brightness, saturation, temperature, shadows, highlights, tint. clamp bounds
 * inputs to a symmetric range, and percentToRange maps 0 to 100 linearly onto a target range.
 */
package app.filter;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/*
 * Builds a colour matrix filter from the adjustment slider values.
 **/

public class ColorMath {


    /**
     * Indexed by whole positive contrast values 0 to 100, so it has 101 entries; index 50 holds
     * 1.0 and index 100 holds 10.0.
     */
    public static final double curveTable[] = {
        0.00, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.10, 0.11, 0.12, 0.14, 0.15,
        0.16, 0.17, 0.18, 0.20, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.30, 0.32, 0.34,
        0.36, 0.38, 0.40, 0.42, 0.44, 0.46, 0.48, 0.50, 0.53, 0.56, 0.59, 0.62, 0.65,
        0.68, 0.71, 0.74, 0.77, 0.80, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98, 1.0, 1.06,
        1.12, 1.18, 1.24, 1.30, 1.36, 1.42, 1.48, 1.54, 1.60, 1.66, 1.72, 1.78, 1.84,
        1.90, 1.96, 2.00, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75, 2.87, 3.00, 3.20, 3.40,
        3.60, 3.80, 4.00, 4.30, 4.70, 4.90, 5.00, 5.50, 6.00, 6.50, 6.80, 7.00, 7.30,
        7.50, 7.80, 8.00, 8.40, 8.70, 9.00, 9.40, 9.60, 9.80, 10.0
    };


    /**
     * Every field is neutral at 0 except shadows and highlights, which are neutral at 50; a field
     * at its neutral value adds no stage. Shadows, highlights and tintOpacity are not clamped.
     */
    public static final class ColorAdjustment {
        public int hue = 0;
        public int contrast = 0;
        public int brightness = 0;
        public int saturation = 0;
        public int temperature = 0;
        public int shadows = 50;
        public int tintOpacity = 0;
        public int highlights = 50;
        public int tintColor = 0;

        public ColorAdjustment() {
            super();
        }

        public ColorFilter toColorFilter() {

            ColorMatrix cm = new ColorMatrix();

            // Clamps to [-180, 180] and converts degrees to radians, so 90 becomes about 1.571.
            float hue = clamp(this.hue, 180f) / 180f * (float) Math.PI;

            if (hue != 0f) {

                float cosVal = (float) Math.cos(hue);
                float sinVal = (float) Math.sin(hue);
                float lumR = 0.213f;
                float lumG = 0.715f;
                float lumB = 0.072f;

                // Each colour row mixes the luminance weights with cosine and sine terms of the
                // angle; the alpha row stays identity.
                ColorMatrix hueRotation = new ColorMatrix(new float[] {

                    lumR + cosVal * (1f - lumR) + sinVal * (-lumR),
                    lumG + cosVal * (-lumG)     + sinVal * (-lumG),
                    lumB + cosVal * (-lumB)     + sinVal * (1f - lumB),
                    0, 0,
                    lumR + cosVal * (-lumR)     + sinVal * 0.143f,
                    lumG + cosVal * (1f - lumG) + sinVal * 0.140f,
                    lumB + cosVal * (-lumB)     + sinVal * (-0.283f),
                    0, 0,
                    lumR + cosVal * (-lumR)     + sinVal * (-(1f - lumR)),
                    lumG + cosVal * (-lumG)     + sinVal * lumG,
                    lumB + cosVal * (1f - lumB) + sinVal * lumB,
                    0, 0,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f
                });

                cm.postConcat(hueRotation);
            }

            float sat = clamp(this.contrast, 100f);

            if (sat != 0f) {

                float t;
                // Negative contrast maps linearly, so -50 gives t = -0.5; positive contrast is
                // looked up in curveTable, so 50 gives t = 1.0.
                if (sat < 0f) {

                    t = sat / 100f;

                } else {

                    int integer = (int) sat;
                    float frac = sat % 1;

                    if (frac == 0f) {
                        t = (float) curveTable[integer];
                    } else {
                        t = (float) ((1f - frac) *
                            curveTable[integer << 0] + (frac * (float) curveTable[(integer << 0) + 1]));
                    }
                }
                // The scale is temp/127 = 1 + t and the offset is (127 - temp)/2 = -63.5t,
                // stretching channels about 63.5. For example, t = 1.0 gives scale 2 and offset
                // -63.5, and t = -0.5 gives scale 0.5 and offset 31.75.
                final float temp = (127f + (t * 127f));
                ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                    temp / 127f, 0f, 0f, 0f, (127f - temp) * 0.5f,
                    0f, temp / 127f, 0f, 0f, (127f - temp) * 0.5f,
                    0f, 0f, temp / 127f, 0f, (127f - temp) * 0.5f,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f
                });
                cm.postConcat(colorMatrix);
            }

            // Clamped to [-200, 200] and added to each RGB offset, so 40 adds 40 to red, green and
            // blue.
            sat = clamp(this.brightness, 200f);
            if (sat != 0f) {
                ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                    1f, 0f, 0f, 0f, sat,
                    0f, 1f, 0f, 0f, sat,
                    0f, 0f, 1f, 0f, sat,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f
                });
                cm.postConcat(colorMatrix);
            }

            sat = clamp(this.saturation, 100f);

            if (sat != 0f) {

                // Positive values are remapped onto 1..50, tripled, then turned into a factor
                // around 1: 100 becomes 50, then 150, then 2.5. A value of -100 gives 0, which
                // makes all rows equal and the image grey; -50 gives 0.5.
                if (sat >= 1f) {
                    sat = percentToRange(sat, 1f, 50f);
                }

                if (sat > 0f) {
                    sat *= 3f;
                }

                sat = sat / 100f + 1f;

                float rWeight = 0.3086f;
                float gWeight = 0.6094f;
                float bWeight = 0.0820f;
                ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                    ((1.0f - sat) * rWeight) + sat, ((1.0f - sat) * gWeight), ((1.0f - sat) * bWeight), 0f, 0f,
                    ((1.0f - sat) * rWeight), ((1.0f - sat) * gWeight) + sat, ((1.0f - sat) * bWeight), 0f, 0f,
                    ((1.0f - sat) * rWeight), ((1.0f - sat) * gWeight), ((1.0f - sat) * bWeight) + sat, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f
                });
                cm.postConcat(colorMatrix);
            }

            sat = clamp(this.temperature, 100f);
            if (sat != 0f) {

                // Scales all three channels by one power of two: 100 gives 2^3 = 8, -100 gives
                // 0.125, and 50 gives about 2.83.
                float t = (float) Math.pow(2.0, percentToRange(sat, 0f, 3f));
                ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                    t, 0f, 0f, 0f, 0f,
                    0f, t, 0f, 0f, 0f,
                    0f, 0f, t, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                });
                cm.postConcat(colorMatrix);
            }

            sat = shadows;

            if (sat != 50f) {

                sat = percentToRange(sat, -80f, 80f);

                if (sat != 0f) {
                    // The fourth column multiplies alpha, so red gains most and blue least.
                    // Shadows 100 maps to 80, giving factors of about 0.364, 0.182 and 0.091; at
                    // full alpha these add about 93, 46 and 23.
                    float aX = sat / 220f;
                    float aY = aX / 2f;
                    float aZ = aX / 4f;
                    ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                        1f, 0f, 0f, aX, 0f,
                        0f, 1f, 0f, aY, 0f,
                        0f, 0f, 1f, aZ, 0f,
                        0f, 0f, 0f, 1f, 0f
                    });
                    cm.postConcat(colorMatrix);
                }
            }

            sat = highlights;
            if (sat != 50f) {

                // Maps 0..100 onto -0.4..0.4. A positive result adds that fraction of alpha to
                // green only, and a negative one adds its magnitude to blue only; for example,
                // highlights 0 adds 0.4 × alpha to blue.
                sat = percentToRange(sat, -0.4f, 0.4f);

                if (sat != 0f) {
                    ColorMatrix colorMatrix;

                    if (sat > 0f) {
                        colorMatrix = new ColorMatrix(new float[] {
                            1f, 0f, 0f, 0f, 0f,
                            0f, 1f, 0f, sat, 0f,
                            0f, 0f, 1f, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f,
                        });
                    } else {
                        colorMatrix = new ColorMatrix(new float[] {
                            1f, 0f, 0f, 0f, 0f,
                            0f, 1f, 0f, 0f, 0f,
                            0f, 0f, 1f, sat * -1f, 0f,
                            0f, 0f, 0f, 1f, 0f
                        });
                    }
                    cm.postConcat(colorMatrix);
                }
            }

            int color = this.tintColor;
            int intensity = this.tintOpacity;

            // Either value at 0 skips the tint stage.
            if (color != 0 && intensity != 0) {
                // Blends white toward the tint colour by tintOpacity percent: opacity 50 with pure
                // red gives planes 1, 0.5 and 0.5, which is colour (255, 127, 127).
                float baseAmount = (100 - intensity) / 100f;
                float tintAmount = 1f - baseAmount;
                float planeR = baseAmount + tintAmount * (Color.red(color) / 255f);
                float planeG = baseAmount + tintAmount * (Color.green(color) / 255f);
                float planeB = baseAmount + tintAmount * (Color.blue(color) / 255f);
                color = Color.argb(Color.alpha(color), (int) (255f * planeR), (int) (255f * planeG), (int) (255f * planeB));

                // Each channel is scaled by its tint channel times 1.15, so (255, 127, 127) gives
                // 1.15, 0.573 and 0.573. Alpha is scaled by the tint's alpha/255, so a tint with
                // zero alpha makes the output transparent.
                float lum = 1.15f;
                ColorMatrix brightnessMatrix = new ColorMatrix(new float[] {
                    (Color.red(color) / 255f) * lum, 0f, 0f, 0f, 0f,
                    0f, (Color.green(color) / 255f) * lum, 0f, 0f, 0f,
                    0f, 0f, (Color.blue(color)  / 255f) * lum, 0f, 0f,
                    0f, 0f, 0f, Color.alpha(color) / 255f, 0f
                });
                cm.postConcat(brightnessMatrix);
            }
            ColorFilter colorFilter = new ColorMatrixColorFilter(cm);

            return colorFilter;
        }
    }


    /**
     * Limits value to [-max, max]: clamp(250, 200) is 200.
     */
    public static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    /**
     * Maps p = 0 to min and p = 100 to max, extrapolating beyond them; percentToRange(25, -80, 80)
     * is -40.
     */
    public static float percentToRange(float p, float min, float max) {
        return min + (p * (max - min)) / 100f;
    }
}
