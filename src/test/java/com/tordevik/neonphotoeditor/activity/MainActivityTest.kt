/*
 * Exercises the editor screen on a seeded pair of images. Each test starts `MainActivity` with an
 * image name whose photo and cut-out files already sit in the cache directory, and waits for
 * `MyView` to load them. It then drives the bottom navigation, lists, sliders and gestures, and
 * checks `MyView`'s fields or the pixels it draws. Helpers turn clicks, slider fractions, drags
 * and two-finger moves into real touch events and advance the main looper. `waitFor` polls for
 * results that background threads post back. The last tests cover saving, the preview, sharing,
 * and cache cleanup on destroy.
 */
package com.tordevik.neonphotoeditor.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.spiral.FilterAdapter
import app.util.cache.CacheUtils
import com.google.android.material.tabs.TabLayout
import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.utils.MyApplicationClass
import com.tordevik.neonphotoeditor.view.MyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication() as MyApplicationClass
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var myView: MyView

    @Before
    fun setUp() {
        // FileProvider keeps the roots of the first test's folders in a static cache; each test has new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // the cached pair: a 400x300 photo and its cut-out, opaque only in the middle
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // The photo is a single blue, so any change at a background pixel such as (5, 5) shows an
        // effect at work.
        photo.eraseColor(Color.rgb(40, 90, 160))
        val cutOut = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(cutOut).drawColor(Color.rgb(240, 200, 40))
        // Clearing every column outside 150..249 leaves a 100 px opaque band in the middle. The
        // view's centre then shows the cut-out's yellow, and its corners show the photo.
        for (x in 0 until 400) for (y in 0 until 300) if (x < 150 || x >= 250) cutOut.setPixel(x, y, 0)
        val dir = CacheUtils.getCacheDirPath(app)
        // `MainActivity` finds these files from the `imageName` extra: "pic" with `_1` for the
        // photo and `_3` for the cut-out.
        writePng(photo, File(dir, "pic_1.png"))
        writePng(cutOut, File(dir, "pic_3.png"))

        // `setup()` runs through resume, but the images load on background threads, hence the wait
        // for the foreground bitmap.
        controller = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("imageName", "pic")
        ).setup()
        activity = controller.get()
        myView = activity.findViewById(R.id.myView)
        waitFor { myView.bitmapForeground != null }
        // the spiral panel slides in a second after start
        idle(1500)
    }

    @Test
    fun photoFitsTheViewWithBothLayersAndTheFilterThumbnail() {
        // Both layers keep the source's 400 px width while the view's size differs, so scaling
        // happens at draw time.
        assertEquals(400, myView.bitmapBackground!!.width)
        assertEquals(400, myView.bitmapForeground!!.width)
        // 4:3 photo fitted to the view's area, keeping its ratio
        assertEquals(4.0 / 3.0, myView.width.toDouble() / myView.height, 0.02)
        val filterAdapter = activity.findViewById<RecyclerView>(R.id.recyclerViewFilter).adapter as FilterAdapter
        // The filter list's preview bitmap is 300 px wide, smaller than the 400 px photo.
        assertEquals(300, filterAdapter.previewBitmap!!.width)
        // the subject layer is drawn over the photo layer
        val shot = draw(myView)
        // `assertColor` allows a difference of 3 per channel, which absorbs rounding when the
        // layers are scaled.
        assertColor(Color.rgb(240, 200, 40), shot.getPixel(shot.width / 2, shot.height / 2))
        assertColor(Color.rgb(40, 90, 160), shot.getPixel(5, 5))
        saveScreen("main_activity.png")
    }

    @Test
    fun spiralTabsFollowTheCatalogueAndPickingLoadsOverlays() {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles follow the overlay catalogue's order.
        assertEquals(listOf("Neon", "Spiral", "Heart"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSpiral)
        // There are nine overlays in all. The Heart tab's first item is at position 6, which the
        // scroll check below relies on.
        assertEquals(9, list.adapter!!.itemCount)

        clickItem(list, 1)
        waitFor { myView.frontBitmap != null && myView.backBitmap != null }
        // Overlays load at 600 px wide, regardless of the 400 px photo.
        assertEquals(600, myView.frontBitmap!!.width)

        // the first item has blank names: both layers are cleared
        clickItem(list, 0)
        assertNull(myView.frontBitmap)
        assertNull(myView.backBitmap)

        // a tab scrolls the list to its category's first item
        tabs.getTabAt(2)!!.select()
        idle(2000)
        // Position 6 has a view holder only if selecting the tab scrolled the list to it.
        assertNotNull(list.findViewHolderForAdapterPosition(6))
    }

    @Test
    fun spiralItemWithOneBlankNameClearsOnlyThatLayer() {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSpiral)
        clickItem(list, 1)
        waitFor { myView.frontBitmap != null && myView.backBitmap != null }
        // heart3: front only
        clickItem(list, 8)
        // Waiting on a pixel colour proves the new overlay replaced the previous one, not just
        // that the other layer cleared. The point (300, 150) lies inside the 600 px overlay.
        waitFor { myView.backBitmap == null && myView.frontBitmap?.getPixel(300, 150) == Color.rgb(0xFF, 0x98, 0) }
        // heart2: back only
        clickItem(list, 7)
        waitFor { myView.frontBitmap == null && myView.backBitmap?.getPixel(300, 150) == Color.rgb(0x8B, 0xC3, 0x4A) }
    }

    @Test
    fun motionSlidersAndDragSetTheTrail() {
        nav(R.id.action_motion)
        assertTrue(activity.findViewById<View>(R.id.layoutBottomMotion).isShown)
        // Density sets the number of trail frames directly: 4 gives four frames.
        activity.findViewById<SeekBar>(R.id.seekBarDensity).progress = 4
        activity.findViewById<SeekBar>(R.id.seekBarOpacity).progress = 30
        assertEquals(4, myView.frames.size)
        assertEquals(30, myView.opacity)
        // A drag of 40 px right and 10 px down moves the trail, so offsetX turns positive.
        drag(myView, 100f, 100f, 140f, 110f)
        assertTrue(myView.offsetX > 0f)
        // the step is added to the trail on each draw, not to the overlay
        val before = myView.frames[0].offsetX
        draw(myView)
        assertNotEquals(before, myView.frames[0].offsetX)
    }

    @Test
    fun filterPresetAppliesAndOriginalResets() {
        nav(R.id.action_filter)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFilter)
        // The corner pixel lies outside the cut-out band, on the photo layer, so it shows the
        // filter.
        val plain = draw(myView).getPixel(5, 5)
        clickItem(list, 7)
        assertNotEquals(plain, draw(myView).getPixel(5, 5))
        // Item 0 is the original: it restores the exact unfiltered pixel.
        clickItem(list, 0)
        assertEquals(plain, draw(myView).getPixel(5, 5))
    }

    @Test
    fun effectsSliderColorizeAndSwitches() {
        nav(R.id.action_effect)
        val slider = activity.findViewById<SeekBar>(R.id.sliderBarEffect)
        val plain = draw(myView).getPixel(5, 5)
        // A tap at 0.9 of the track sets progress near 90, so the check for more than 80 leaves
        // room for rounding.
        touch(slider, 0.9f)
        assertTrue(myView.brightnessProgress > 80)
        assertNotEquals(plain, draw(myView).getPixel(5, 5))

        // colorize (the sixth effect) shows its hue bar; the bar sets the colour
        clickItem(activity.findViewById(R.id.recyclerViewEffects), 5)
        val hue = activity.findViewById<SeekBar>(R.id.sliderBarHue)
        assertEquals(View.VISIBLE, hue.visibility)
        touch(slider, 0.8f)
        // With colorize selected, the main slider drives its intensity instead of brightness.
        assertTrue(myView.colorizeIntensityProgress > 70)
        val beforeHue = draw(myView).getPixel(5, 5)
        touch(hue, 0.3f)
        assertNotEquals(beforeHue, draw(myView).getPixel(5, 5))

        // the two switches: effects on the background only, and the trail
        activity.findViewById<View>(R.id.switchCompat).performClick()
        assertTrue(myView.showBackground)
        activity.findViewById<View>(R.id.switchCompat1).performClick()
        // The trail switch clears `frameBitmap` when turned off. Turned on again, it points back
        // to the same unblurred foreground object.
        assertNull(myView.frameBitmap)
        activity.findViewById<View>(R.id.switchCompat1).performClick()
        assertEquals(myView.bitmapForeground, myView.frameBitmap)
        saveScreen("main_activity_effects.png")
    }

    @Test
    fun topHueBarTintsTheOverlayAndResetClearsIt() {
        clickItem(activity.findViewById(R.id.recyclerViewSpiral), 1)
        waitFor { myView.frontBitmap != null && myView.backBitmap != null }
        touch(activity.findViewById(R.id.hueSeekBar), 0.5f)
        // The hue bar tints the overlay through a colour filter on its paint, and reset removes
        // that filter entirely.
        assertNotNull(myView.overlayPaint.colorFilter)
        activity.findViewById<View>(R.id.imageViewResetHue).performClick()
        assertNull(myView.overlayPaint.colorFilter)
    }

    @Test
    fun blurSlidersBlurSubjectAndBackground() {
        nav(R.id.action_motion)
        // Two trail frames are set first, so `frames[1]` exists for the subject-blur check.
        activity.findViewById<SeekBar>(R.id.seekBarDensity).progress = 2
        nav(R.id.action_blur)
        touch(activity.findViewById(R.id.sliderBarBGBlur), 0.8f)
        // Background blur makes a separate bitmap and leaves the original background as it was.
        assertNotEquals(myView.bitmapBackground, myView.blurredBackground)
        // the subject blur goes to its trail; the subject itself stays sharp
        touch(activity.findViewById(R.id.seekBarBlur), 0.8f)
        val blurred = myView.frameBitmap!!
        assertNotEquals(myView.bitmapForeground, blurred)
        assertEquals(blurred, myView.frames[1].source)
        // Pixel (150, 150) is on the band's left edge, where blurring mixes in transparent
        // neighbours, so its value changes.
        assertNotEquals(myView.bitmapForeground!!.getPixel(150, 150), blurred.getPixel(150, 150))
    }

    @Test
    fun gesturesMoveTheOverlay() {
        clickItem(activity.findViewById(R.id.recyclerViewSpiral), 1)
        waitFor { myView.frontBitmap != null && myView.backBitmap != null }
        val start = Matrix(myView.overlayMatrix)
        drag(myView, 100f, 100f, 160f, 100f)
        val panned = values(myView.overlayMatrix)
        // A 60 px horizontal drag should pan the overlay by about 60. The 25 px tolerance allows
        // for how the view maps touches onto the overlay.
        assertEquals(values(start)[Matrix.MTRANS_X] + 60f, panned[Matrix.MTRANS_X], 25f)

        // two fingers spread and turn: scale and rotation
        twoFingers(myView, floatArrayOf(160f, 270f, 560f, 270f), floatArrayOf(60f, 170f, 660f, 370f))
        val moved = values(myView.overlayMatrix)
        // Rotation puts a non-zero value in the skew slot. Scale is read as hypot(`MSCALE_X`,
        // `MSKEW_Y`), the first column's length, which stays correct under rotation.
        assertNotEquals(0f, moved[Matrix.MSKEW_X], 0.01f)
        assertTrue(Math.hypot(moved[Matrix.MSCALE_X].toDouble(), moved[Matrix.MSKEW_Y].toDouble()) > values(start)[Matrix.MSCALE_X] * 1.2)
    }

    @Test
    fun backClosesPreviewThenScreenAndLeavingDeletesCache() {
        // Done saves and shows the preview. The first back closes only the preview, and the second
        // finishes the screen.
        shadowOf(activity).clickMenuItem(R.id.action_done)
        idle(500)
        activity.onBackPressed()
        idle(500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_preview).visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Destroying the activity deletes the cached input files, so `pic_1.png` is gone.
        controller.pause().stop().destroy()
        assertFalse(File(CacheUtils.getCacheDirPath(app), "pic_1.png").exists())
    }

    @Test
    fun doneSavesJpegAtPhotoSizeAndShareButtonsStartIntents() {
        val share = activity.findViewById<View>(R.id.image_view_download_more)
        // before any save the share buttons do nothing
        share.performClick()
        // The share buttons start activities through the application context, so starts are read
        // from the application's shadow.
        assertNull(shadowOf(app).nextStartedActivity)

        shadowOf(activity).clickMenuItem(R.id.action_done)
        val folder = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Neon Photo Editor")
        // Waits for both the saved file and the success toast, since both arrive from background
        // work.
        waitFor { folder.listFiles()?.isNotEmpty() == true && ShadowToast.getTextOfLatestToast() == "Save Image Successfully." }
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, bounds)
        // The JPEG keeps the photo's own 400x300 size, not the view's. A bounds-only decode reads
        // this without loading pixels.
        assertEquals(listOf(400, 300, "image/jpeg"), listOf(bounds.outWidth, bounds.outHeight, bounds.outMimeType))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_preview).visibility)
        saveScreen("main_activity_preview.png")

        share.performClick()
        val more = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, more.action)
        // The image is shared as a content URI built by `FileProvider`, which is why `setUp`
        // clears that provider's cache.
        assertEquals("content", more.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)

        // an app that is not installed gets no intent
        activity.findViewById<View>(R.id.image_view_download_instagram).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        // Each target app is installed just before its click, and the started intent is addressed
        // to that package.
        for ((id, pkg) in listOf(R.id.image_view_download_instagram to "com.instagram.android", R.id.image_view_download_facebook to "com.facebook.katana")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
            activity.findViewById<View>(id).performClick()
            assertEquals(pkg, shadowOf(app).nextStartedActivity.`package`)
        }
        activity.findViewById<View>(R.id.image_view_download_image).performClick()
        assertEquals("Image saved in gallery.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSaveThatCannotBeWrittenIsNotShownAsSaved() {
        // a file stands where the app's pictures folder goes
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs()
        // An empty file sits where the save folder should go, so creating the folder, and with it
        // the save, fails.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Neon Photo Editor").writeText("")
        shadowOf(activity).clickMenuItem(R.id.action_done)
        // The progress bar hiding marks the end of the save attempt.
        waitFor { activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertNotEquals("Save Image Successfully.", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.image_view_download_more).performClick()
        // Share still starts nothing, since no save succeeded.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun nav(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(500)
    }

    private fun clickItem(list: RecyclerView, position: Int) {
        // Scrolling first ensures the item has a view holder. The idles let layout and the click's
        // posted work run.
        list.scrollToPosition(position)
        idle(300)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(100)
    }

    private fun touch(bar: SeekBar, fraction: Float) {
        // Maps a fraction of the track to an x coordinate. For example, a 300 px bar with 20 px
        // padding on each side and 0.5 gives 20 + 260 * 0.5 = 150.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        // Down, move and up share one time and one spot, and the SeekBar turns that tap into a
        // progress change.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.height / 2f, 0))
        }
        idle(100)
    }

    private fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Four even steps 10 ms apart, then a lift at the end point 50 ms after the start.
        for (i in 1..4) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    /** Second pointer goes down at start[2..3], then both move in steps to end. */
    private fun twoFingers(view: View, start: FloatArray, end: FloatArray) {
        val t = SystemClock.uptimeMillis()
        // Pointer ids 0 and 1 are reused in every event, so the view can follow each finger.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(time: Long, action: Int, count: Int, p: FloatArray): MotionEvent {
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = p[it * 2]; y = p[it * 2 + 1]; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(t, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, start))
        // Pointer index 1 is packed into the action's high bits, marking the second finger as the
        // one going down.
        view.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, start))
        for (i in 1..5) {
            // Step i of 5 moves each coordinate i/5 of the way from start to end.
            val p = FloatArray(4) { start[it] + (end[it] - start[it]) * i / 5 }
            view.dispatchTouchEvent(event(t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, p))
        }
        // The second finger lifts first, and the final up carries only the first finger's end
        // point.
        view.dispatchTouchEvent(event(t + 130, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, end))
        view.dispatchTouchEvent(event(t + 140, MotionEvent.ACTION_UP, 1, end))
    }

    private fun assertColor(expected: Int, actual: Int) {
        // Compares blue, green and red one byte at a time (shifts 0, 8 and 16) with a tolerance of
        // 3. Alpha is not checked.
        for (shift in listOf(0, 8, 16)) assertEquals((expected shr shift and 255).toDouble(), (actual shr shift and 255).toDouble(), 3.0)
    }

    private fun values(matrix: Matrix) = FloatArray(9).also { matrix.getValues(it) }

    private fun draw(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Draws the view at its laid-out size into an offscreen bitmap. The native graphics mode
        // is what gives it real pixels.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun saveScreen(name: String) {
        File("target").mkdirs()
        writePng(draw(activity.window.decorView), File("target", name))
    }

    private fun writePng(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun idle(ms: Long) {
        // Advances the looper clock by ms and runs everything that falls due, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Image loading and saving run on background threads and post back to the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms of real time for up to 10 seconds. `idle()` runs only work already due
        // and does not advance the clock, so delayed posts stay pending.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
