/*
 * Exercises SettingActivity's nine-row RecyclerView under Robolectric with native graphics on a
 * fixed 360x640 dp screen, so every row is laid out and its holder can be found by adapter
 * position. Positions 0, 2 and 6 are headers. The other rows start FeedbackActivity, a share
 * chooser, the privacy WebViewActivity or social pages, or show the FeedbackPrompt rating dialog.
 * Tests check the headers and icons, what each row starts, that headers start nothing after
 * holders are recycled, and that the rating prompt shows on its launch count until never is
 * picked.
 */
package com.tordevik.neonphotoeditor.settings

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.FeedbackPrompt
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingActivityTest {

    private fun launch() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun row(activity: SettingActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(activity: SettingActivity, position: Int) = row(activity, position).findViewById<TextView>(R.id.text_view)

    /**
     * Position 3 is Rate us. Clicking it must show a FeedbackPrompt at once; the helper then sets
     * the star rating on the dialog and returns it.
     */
    private fun rate(activity: SettingActivity, rating: Float): FeedbackPrompt {
        row(activity, 3).performClick()
        val dialog = ShadowDialog.getLatestDialog() as FeedbackPrompt
        assertTrue(dialog.isShowing)
        dialog.findViewById<RatingBar>(R.id.dialog_rating_rating_bar)!!.rating = rating
        return dialog
    }

    @Test
    fun listsRowsUnderThreeHeadersAndClosesOnUpAndBack() {
        val activity = launch()
        // Nine items: the three headers plus six rows.
        assertEquals(9, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("HELP", text(activity, 0).text)
        assertEquals("ABOUT", text(activity, 2).text)
        assertEquals("SOCIAL MEDIA AND FEEDS", text(activity, 6).text)
        // Index 0 of compoundDrawables is the left drawable. Plain rows have none, while the two
        // social rows, 7 and 8, carry an icon.
        assertNull(text(activity, 1).compoundDrawables[0])
        assertNotNull(text(activity, 7).compoundDrawables[0])
        assertNotNull(text(activity, 8).compoundDrawables[0])

        val decor = activity.window.decorView
        // Draws the whole window into a bitmap and saves it as target/settings.png, which needs
        // the native graphics mode. Nothing is asserted on the image.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/settings.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.onSupportNavigateUp()
        assertTrue(activity.isFinishing)
        val second = launch()
        // Back must finish as up does, tried on a second activity because the first is already
        // finishing.
        second.onBackPressed()
        assertTrue(second.isFinishing)
    }

    @Test
    fun eachRowStartsItsScreenOrIntent() {
        val activity = launch()
        val shadow = shadowOf(activity)
        row(activity, 1).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        row(activity, 4).performClick()
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must carry the store link with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://play.google.com/store/apps/details?id=com.tordevik.neonphotoeditor"))

        row(activity, 5).performClick()
        val page = shadow.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The page is passed in the original_url and bundle_value extras, the same keys
        // WebViewActivityTest feeds in.
        assertEquals(activity.getString(R.string.url_privacy), page.getStringExtra("original_url"))
        assertEquals(activity.getString(R.string.title_privacy), page.getStringExtra("bundle_value"))

        row(activity, 7).performClick()
        assertEquals("https://www.instagram.com/sample_account", shadow.nextStartedActivity.dataString)
        row(activity, 8).performClick()
        assertEquals("https://www.facebook.com/sample_page", shadow.nextStartedActivity.dataString)
        // Without the apps installed, the social rows open web links. Once the Instagram and
        // Facebook packages are installed, the same rows switch to the apps' own URI schemes.
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        pm.installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        row(activity, 7).performClick()
        assertEquals("instagram://user?username=sample_account", shadow.nextStartedActivity.dataString)
        row(activity, 8).performClick()
        assertEquals("fb://page/100000000000000", shadow.nextStartedActivity.dataString)

        // Rate us shows the rating dialog at once (w = 1).
        rate(activity, 0f)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    fun headerBoundIntoARecycledRowHolderStartsNothing() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (position in intArrayOf(8, 0, 8, 0)) {
            list.scrollToPosition(position)
            // Idling the main looper lets each scroll lay out before the clicks.
            shadowOf(Looper.getMainLooper()).idle()
            for (header in intArrayOf(0, 2, 6)) {
                list.findViewHolderForAdapterPosition(header)?.itemView?.performClick()
            }
        }
        // No header click may start an activity or show the rating dialog.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun ratingDialogShowsOnItsLaunchCountUntilNever() {
        val activity = launch()
        // Each call builds and shows a new prompt with the same settings. Whether it shows
        // therefore depends on state kept across prompt instances: the launch count and the never
        // choice.
        fun prompt(): FeedbackPrompt {
            val builder = FeedbackPrompt.Builder(activity)
            builder.launchesToShow = 3
            builder.ratingThreshold = 4f
            builder.title = "rate"; builder.laterText = "later"; builder.neverText = "never"
            builder.titleColor = R.color.black; builder.laterColor = R.color.secondary; builder.neverColor = R.color.grey_500; builder.starColor = R.color.yellow
            return FeedbackPrompt(builder.context, builder).also { it.show() }
        }
        // With launchesToShow at 3, the first two prompts stay hidden and the third appears.
        assertFalse(prompt().isShowing)
        assertFalse(prompt().isShowing)
        val third = prompt()
        assertTrue(third.isShowing)
        // Later dismisses the dialog, and the next two prompts stay hidden.
        third.findViewById<View>(R.id.dialog_rating_later)!!.performClick()
        assertFalse(third.isShowing)
        assertFalse(prompt().isShowing)
        assertFalse(prompt().isShowing)
        // Never is clicked on the sixth prompt. After it, four more launches show nothing, past
        // the point where a count of three would come round again.
        prompt().findViewById<View>(R.id.dialog_rating_never)!!.performClick()
        repeat(4) { assertFalse(prompt().isShowing) }
    }
}
