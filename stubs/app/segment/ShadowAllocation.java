/*
 * Stand-in for the device's RenderScript memory, for BlurUtils under Robolectric (whose
 * RenderScript computes nothing): registered in src/test/resources/robolectric.properties, it keeps
 * an allocation's cells as the raw bytes of an ARGB_8888 bitmap, which ShadowScriptIntrinsicBlur
 * blurs.
 */
package app.segment;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {
    /** Four bytes a cell, row by row; null until something is copied or computed into it. */
    byte[] data;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        // Always typed RGBA_8888 whatever the bitmap's config, and copyFrom checks no size, unlike
        // RenderScript, which takes the element from the bitmap config and rejects mismatched
        // bitmaps.
        Allocation allocation = Allocation.createTyped(rs, Type.createXY(rs, Element.RGBA_8888(rs), b.getWidth(), b.getHeight()), mips, usage);
        allocation.copyFrom(b);
        return allocation;
    }

    @Implementation
    protected void copyFrom(Bitmap b) {
        ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount());
        b.copyPixelsToBuffer(buffer);
        data = buffer.array();
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        if (data != null) {
            b.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        }
    }
}
