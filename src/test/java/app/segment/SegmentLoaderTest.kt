/*
 * Runs SegmentLoader on a generated picture and checks its three outputs, in order the photo, a
 * mask and a cut-out. The photo and the mask keep the source's 300x200 size, and the mask is
 * opaque on the subject and clear on the ground. The cut-out keeps the subject's colour and clears
 * the ground. Native graphics mode makes pixel writes, PNG encoding and decoding real.
 */
package app.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SegmentLoaderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** A 300x200 PNG: a bright 120x80 subject in the middle of a dark ground. */
    private fun picture(): Uri {
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(30, 40, 50))
        // The subject spans x 90..209 and y 60..139, so (150, 100) falls inside it, while (20, 20)
        // and (280, 180) lie on the ground in opposite corners.
        for (y in 60 until 140) for (x in 90 until 210) bitmap.setPixel(x, y, Color.rgb(240, 220, 200))
        val file = File(context.cacheDir, "picture.png")
        // PNG is lossless, so the loader reads back exactly these colours.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun loadInBackground_keepsSubjectAndClearsGround() {
        val result = SegmentLoader(context, picture()).loadInBackground()!!

        assertEquals(3, result.size)
        val (photo, mask, cutOut) = result.map { it.bitmap }
        assertEquals(300, photo.width)
        assertEquals(200, photo.height)
        assertEquals(300, mask.width)
        assertEquals(200, mask.height)
        assertEquals(255, Color.alpha(mask.getPixel(150, 100)))
        assertEquals(0, Color.alpha(mask.getPixel(20, 20)))
        val subject = cutOut.getPixel(150, 100)
        assertEquals(255, Color.alpha(subject))
        assertTrue(Color.red(subject) > 200)
        assertEquals(0, Color.alpha(cutOut.getPixel(20, 20)))
        assertEquals(0, Color.alpha(cutOut.getPixel(280, 180)))
    }
}
