/*
 * Returns a Gaussian-blurred copy of a bitmap using RenderScript's ScriptIntrinsicBlur. The source
 * is wrapped in an input Allocation and blurred into an output Allocation of the same type, then
 * copied into a new ARGB_8888 bitmap of the source's size.
 */
package app.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import kotlin.jvm.internal.Intrinsics;

public final class BlurUtils {

    /**
     * A null image throws through checkNotNullParameter; the radius goes straight to setRadius,
     * which RenderScript accepts only when it is above 0 and at most 25.
     */
    public static final Bitmap blur(Context context, Bitmap bitmap, float f) {
        if (bitmap == null) {
            Intrinsics.checkNotNullParameter(bitmap, "image");
            throw null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript create = RenderScript.create(context);
        Allocation createFromBitmap = Allocation.createFromBitmap(create, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Intrinsics.checkNotNullExpressionValue(createFromBitmap, "input");
        Allocation createTyped = Allocation.createTyped(create, createFromBitmap.getType());
        Intrinsics.checkNotNullExpressionValue(createTyped, "output");
        ScriptIntrinsicBlur create2 = ScriptIntrinsicBlur.create(create, createTyped.getElement());
        create2.setRadius(f);
        create2.setInput(createFromBitmap);
        create2.forEach(createTyped);
        // The result is copied out before every RenderScript object is destroyed, so the returned
        // bitmap stays usable afterwards.
        createTyped.copyTo(createBitmap);
        createFromBitmap.destroy();
        createTyped.destroy();
        create2.destroy();
        create.destroy();
        Intrinsics.checkNotNullExpressionValue(createBitmap, "bitmapBlurredBackground");
        return createBitmap;
    }
}
