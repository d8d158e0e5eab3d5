/*
 * Stand-in for the device's RenderScript blur, for BlurUtils under Robolectric (whose RenderScript
 * computes nothing): registered in src/test/resources/robolectric.properties, it applies the
 * Gaussian blur ScriptIntrinsicBlur computes (sigma 0.4 * radius + 0.6, kernel of ceil(radius)
 * cells each side, edges clamped) to the cells of ShadowAllocation, each of the four channels
 * alike.
 */
package app.segment;

import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private float radius = 5.0f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        // Every cell is read as four bytes whatever the script's element, and aout's cells are
        // replaced by a new array sized from the input. RenderScript's blur also handles one-byte
        // U8 allocations and writes into aout's own memory.
        byte[] in = ((ShadowAllocation) Shadow.extract(input)).data;
        Type type = input.getType();
        int width = type.getX();
        int height = type.getY();
        float sigma = 0.4f * radius + 0.6f;
        int r = (int) Math.ceil(radius);
        float[] weights = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        float[] rows = new float[width * height * 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < 4; c++) {
                    float value = 0;
                    for (int i = -r; i <= r; i++) {
                        int sx = Math.min(width - 1, Math.max(0, x + i));
                        value += weights[i + r] * (in[(y * width + sx) * 4 + c] & 255);
                    }
                    rows[(y * width + x) * 4 + c] = value;
                }
            }
        }
        byte[] out = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < 4; c++) {
                    float value = 0;
                    for (int i = -r; i <= r; i++) {
                        int sy = Math.min(height - 1, Math.max(0, y + i));
                        value += weights[i + r] * rows[(sy * width + x) * 4 + c];
                    }
                    out[(y * width + x) * 4 + c] = (byte) Math.min(255, Math.round(value));
                }
            }
        }
        ((ShadowAllocation) Shadow.extract(aout)).data = out;
    }
}
