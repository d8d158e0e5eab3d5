package app.segment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.lyrebirdstudio.croppylib.main.CroppyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CroppyActivityTest {

    @Test
    fun cropRequest_writesDestinationAndReturnsIt() {
        val context: Context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "source.jpg")
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        source.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val destination = Uri.fromFile(File(context.cacheDir, "crop_1.png"))
        // The request as HomeActivity builds it
        val request = e.a.a.j.a.c(Uri.fromFile(source), destination, 5, arrayListOf(), e.a.a.j.c(0, 0))
        val intent = Intent(context, CroppyActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("KEY_CROP_REQUEST", request) })

        val activity = Robolectric.buildActivity(CroppyActivity::class.java, intent).create().get()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(destination, shadow.resultIntent.data)
        val written = File(destination.path!!).readBytes()
        assertEquals(0x89.toByte(), written[0])
        assertEquals('P'.code.toByte(), written[1])
        val bitmap = BitmapFactory.decodeByteArray(written, 0, written.size)
        assertEquals(64, bitmap.width)
        assertEquals(48, bitmap.height)
        assertTrue(Color.red(bitmap.getPixel(30, 20)) > 240)
    }
}
