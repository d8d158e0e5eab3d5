/*
 * Drives MyView, laid out as a 400x400 px square, with synthetic touch events and a native canvas,
 * and reads its overlayMatrix, rotateDetector and frames. touch builds one MotionEvent with a
 * pointer for each x,y pair and dispatches it, so two-finger gestures pass through the view's own
 * detectors. The tests check that a pinch scales the overlay, a turn rotates it, and a back
 * overlay leaves the motion trail unshifted.
 */
package com.tordevik.neonphotoeditor.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.ContextThemeWrapper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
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
    /**
     * Measured and laid out at exactly 400x400 so the view has a size before any drawing or touch.
     */
    private val view = MyView(context, null).apply {
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 400)
    }

    private var time = 0L

    /**
     * Pointer ids follow the array index. The event time rises 20 ms per call, so detectors see
     * strictly ordered events.
     */
    private fun touch(action: Int, vararg xy: Float) {
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        time += 20
        val ev = MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        view.dispatchTouchEvent(ev)
        ev.recycle()
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the action bits: the second finger
     * going down.
     */
    private val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

    /**
     * Reads one of the matrix's nine cells, indexed by Matrix constants such as MSCALE_X.
     */
    private fun value(i: Int) = FloatArray(9).also { view.overlayMatrix.getValues(it) }[i]

    @Test
    fun aBackOverlayDoesNotMoveTheMotionTrail() {
        view.setBitmapForeground(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        view.setDensity(2)
        // a wide overlay is centred 150 px down in the square view
        view.setBitmapBack(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888))
        view.setMotion(true)
        view.setMove(true)
        view.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))
        // The back overlay's offset must not carry into the trail frame's offsetY.
        assertEquals(0f, view.frames[1].offsetY)
    }

    @Test
    fun pinchScalesTheOverlay() {
        touch(MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(secondDown, 100f, 200f, 400f, 200f)
        // The scale counts from the first move's span, not the span at pointer down. The fingers
        // are 300 px apart at down, 340 after the first move and 680 after the second, and 680 /
        // 340 = 2.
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
        // The second finger stays 200 px from the first, at (100, 200), but swings to 45 degrees:
        // 200 times cos 45 is about 141.42 on each axis.
        touch(MotionEvent.ACTION_MOVE, 100f, 200f, 241.42f, 341.42f)
        assertEquals(45f, view.rotateDetector.angle, 0.1f)
        // For a rotation by angle a at scale s, MSCALE_X is s cos a and MSKEW_Y is s sin a, so
        // atan2 of the two recovers a.
        val degrees = Math.toDegrees(atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X)).toDouble())
        assertEquals(45.0, degrees, 0.1)
        assertNotEquals(0f, value(Matrix.MSKEW_Y))
    }
}
