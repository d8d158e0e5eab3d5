/*
 * Checks that `HueSeekBar` turns its progress into a hue and a colour once `updateColor` runs
 * after each progress change: 120 gives green and 240 gives blue.
 */
package com.evrolix.mycolorpicker.views

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HueSeekBarTest {
    @Test
    fun reportsTheHueOfItsPosition() {
        val bar = HueSeekBar(RuntimeEnvironment.getApplication(), null)
        bar.progress = 120
        bar.updateColor()
        assertEquals(120f, bar.hue, 0f)
        assertEquals(Color.GREEN, bar.color)
        bar.progress = 240
        bar.updateColor()
        assertEquals(Color.BLUE, bar.color)
    }
}
