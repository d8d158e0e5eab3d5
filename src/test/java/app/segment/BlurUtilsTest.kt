package app.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlurUtilsTest {

    @Test
    fun blur_softensSharpEdge() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Black left half, white right half
        val sharp = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)
        sharp.eraseColor(Color.BLACK)
        for (y in 0 until 40) for (x in 50 until 100) sharp.setPixel(x, y, Color.WHITE)

        val blurred = BlurUtils.blur(context, sharp, 10f)

        assertEquals(100, blurred.width)
        val left = Color.red(blurred.getPixel(48, 20))
        val right = Color.red(blurred.getPixel(51, 20))
        assertTrue("left of the edge: $left", left in 1..254)
        assertTrue("right of the edge: $right", right in 1..254)
        assertTrue(left < right)
        assertEquals(Color.BLACK, blurred.getPixel(2, 20))
        assertEquals(Color.WHITE, blurred.getPixel(97, 20))
        assertEquals(Color.WHITE, sharp.getPixel(51, 20))
    }
}
