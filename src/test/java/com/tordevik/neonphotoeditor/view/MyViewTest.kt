package com.tordevik.neonphotoeditor.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.view.ContextThemeWrapper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import app.filter.Interpolator
import app.spiral.FilterAdapter
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.atan2

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyViewTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DarkThemeApp_Base)
    private val view = MyView(context, null).apply {
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 400)
    }

    /** What MainActivity.onFilterSelected does with a picked preset. */
    private val applyPreset = object : FilterAdapter.OnFilterSelectedListener {
        override fun onFilterSelected(position: Int, filter: String) {
            if (position == 0) return view.resetFilter()
            val v = filter.split(",").map { it.toInt() }
            with(view.adjustments) {
                brightness = v[0]; contrast = v[1]; saturation = v[2]; exposure = v[3]; temperature = v[4]
                colorizeIntensity = v[5]; vignette = v[6]; colorizeColor = v[7]; xProcess = v[8]; hue = v[9]
                saturationValue = Interpolator.interpolate(saturation.toFloat(), -100f, 100f)
                brightnessValue = Interpolator.interpolate(brightness.toFloat(), -100f, 100f)
                contrastValue = Interpolator.interpolate(contrast.toFloat(), -80f, 80f)
                exposureValue = Interpolator.interpolate(exposure.toFloat(), -50f, 50f)
                hueValue = Interpolator.interpolate(hue.toFloat(), -180f, 180f)
                temperatureValue = temperature
                xProcessValue = xProcess
            }
            view.applyFilter()
        }
    }

    private fun filtered(color: Int, filter: ColorFilter?): Int {
        val src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(src, 0f, 0f, Paint().apply { colorFilter = filter })
        return out.getPixel(0, 0)
    }

    @Test
    fun pickedPresetColoursThePhotoAsItsThumbnailAndOriginalResets() {
        val adapter = FilterAdapter(context, applyPreset)
        val parent = FrameLayout(context)
        val samples = intArrayOf(Color.rgb(200, 40, 40), Color.rgb(60, 120, 200), Color.rgb(128, 128, 128))
        for (i in 1 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, i)
            holder.itemView.performClick()
            val thumbnail = holder.itemView.findViewById<ImageView>(R.id.image_view).colorFilter
            for (c in samples) {
                assertEquals("preset $i", filtered(c, thumbnail), filtered(c, view.backgroundPaint.colorFilter))
            }
        }
        // F-13 has saturation 0: a red photo turns grey.
        applyPreset.onFilterSelected(13, adapter.filterList[13])
        val grey = filtered(samples[0], view.backgroundPaint.colorFilter)
        assertEquals(Color.red(grey), Color.green(grey))
        assertEquals(Color.green(grey), Color.blue(grey))

        val original = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(original, 0)
        original.itemView.performClick()
        for (c in samples) assertEquals(c, filtered(c, view.backgroundPaint.colorFilter))
    }

    @Test
    fun colorizeSlidersTintThePhoto() {
        view.resetFilter()
        view.setColorizeIntensityProgress(60)
        view.adjustments.colorizeColor = Color.BLUE
        view.applyFilter()
        val tinted = filtered(Color.rgb(200, 200, 200), view.backgroundPaint.colorFilter)
        assertEquals(true, Color.blue(tinted) > Color.red(tinted) + 50)
    }

    private var time = 0L

    private fun touch(action: Int, vararg xy: Float) {
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        time += 20
        val ev = MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        view.dispatchTouchEvent(ev)
        ev.recycle()
    }

    private val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

    private fun value(i: Int) = FloatArray(9).also { view.overlayMatrix.getValues(it) }[i]

    @Test
    fun panMovesTheOverlay() {
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 130f, 100f)
        touch(MotionEvent.ACTION_MOVE, 200f, 150f)
        touch(MotionEvent.ACTION_UP, 200f, 150f)
        assertEquals(100f, value(Matrix.MTRANS_X), 0.01f)
        assertEquals(50f, value(Matrix.MTRANS_Y), 0.01f)
    }

    @Test
    fun pinchScalesTheOverlay() {
        touch(MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(secondDown, 100f, 200f, 400f, 200f)
        touch(MotionEvent.ACTION_MOVE, 80f, 200f, 420f, 200f)
        touch(MotionEvent.ACTION_MOVE, -90f, 200f, 590f, 200f)
        assertEquals(2f, value(Matrix.MSCALE_X), 0.01f)
        assertEquals(2f, value(Matrix.MSCALE_Y), 0.01f)
        assertEquals(0f, value(Matrix.MSKEW_Y), 0.01f)
    }

    @Test
    fun twoFingerTurnRotatesTheOverlay() {
        touch(MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(secondDown, 100f, 200f, 300f, 200f)
        touch(MotionEvent.ACTION_MOVE, 100f, 200f, 300f, 200f)
        touch(MotionEvent.ACTION_MOVE, 100f, 200f, 241.42f, 341.42f)
        assertEquals(45f, view.rotateDetector.angle, 0.1f)
        val degrees = Math.toDegrees(atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X)).toDouble())
        assertEquals(45.0, degrees, 0.1)
        assertNotEquals(0f, value(Matrix.MSKEW_Y))
    }
}
