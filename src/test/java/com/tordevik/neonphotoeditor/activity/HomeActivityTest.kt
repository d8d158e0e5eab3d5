/*
 * Drives the home screen under Robolectric. It covers the launch, both permission paths of the
 * gallery button, and the pick, crop and processing chain that ends in the editor. It also covers
 * the rating dialog and the settings button. Each step reads the intent the activity recorded,
 * then builds that activity or hands a result back through `receiveResult`, and checks the next
 * recorded start or the views. Background loads are awaited by looping over the main looper, and
 * the picker reads photos from `TestMediaStore` rows that `photoFile` inserts.
 */
package com.tordevik.neonphotoeditor.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import app.ui.FeedbackPrompt
import app.util.cache.CacheUtils
import com.evrolix.multi.picker.TestMediaStore
import com.evrolix.multi.picker.activity.PickPickerActivity
import com.lyrebirdstudio.croppylib.main.CroppyActivity
import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.settings.SettingActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeActivityTest {

    /**
     * The application context. Its shadow is used to grant permissions, and its package manager's
     * shadow steers the rationale flag.
     */
    private val context = InstrumentationRegistry.getInstrumentation().targetContext

    /** Starts the launcher activity the manifest names, laid out and with posted work run. */
    private fun launch(): HomeActivity {
        // The launch intent comes from the manifest's launcher entry. If none is declared, the
        // `!!` throws and the test fails.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The class named by the manifest is cast unchecked, so it must be `HomeActivity` or a
        // subclass.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<HomeActivity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // `setup()` has already run create through resume. Idling the main looper then runs the
        // work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun grantStorage() {
        // With both storage permissions granted, the gallery button goes straight to the picker
        // instead of asking.
        shadowOf(context as android.app.Application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /** A dark picture with a bright square in its middle, saved under Pictures and put in the media store. */
    private fun photoFile(): File {
        // 300x200 pixels, with a 100x100 bright square centred on it: the rect spans x 100..200
        // and y 50..150.
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(20, 20, 40))
        canvas.drawRect(100f, 50f, 200f, 150f, Paint().apply { color = Color.rgb(250, 240, 200) })
        val dir = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        val file = File(dir, "photo.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The provider is registered under the media store's authority before the insert, so both
        // this insert and the picker's later queries reach `TestMediaStore`.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, file.path)
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.TITLE, "photo")
            // The bucket id comes from the folder path's hash, so every photo in one folder falls
            // into one album. That gives the picker exactly one album here.
            put(MediaStore.Images.Media.BUCKET_ID, dir.path.hashCode().toString())
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.SIZE, file.length())
            put(MediaStore.Images.Media.DATE_MODIFIED, 1000L)
        })
        return file
    }

    /** Runs the main looper and waits for background loads until [done]. */
    private fun until(done: () -> Boolean) {
        // Runs up to 200 rounds, each advancing the looper clock by 100 ms and then sleeping 20 ms
        // so background threads can post. That is 20 s of looper time and at least 4 s of real
        // time before it gives up.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun startShowsHomeScreenSizedFromItsLayoutWithTheAd() {
        val activity = launch()
        val ripple = activity.findViewById<View>(R.id.layout_ripplepulse)
        val pick = activity.findViewById<View>(R.id.layoutPickGallery)
        assertEquals(View.VISIBLE, pick.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvSetting).visibility)
        assertTrue(ripple.width > 0)
        // The gallery button is half the ripple area's width, capped at 600: a 360dp screen at
        // xhdpi is 720 px, so the width is min(720, 600) / 2 = 300.
        assertEquals(minOf(ripple.width, 600) / 2, pick.layoutParams.width)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.my_template).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageViewIcon).visibility)

        // The rendered home screen is only written to `target/home.png`; none of its pixels are
        // asserted.
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun galleryWithStorageOpensPickerForOnePhoto() {
        grantStorage()
        val activity = launch()
        activity.findViewById<View>(R.id.layoutPickGallery).performClick()
        // A click records the start without running it, and `nextStartedActivityForResult` pops
        // the latest record together with its request code.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PickPickerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1001, started.requestCode)
        val bundle = started.intent.getBundleExtra("_photo_bundle_")!!
        // The picker's options travel in a bundle extra. A maximum count of 1 limits the pick to
        // one photo.
        assertEquals(1, bundle.getInt("_maximum_photo_count_"))
    }

    @Test
    fun galleryWithoutStorageAsksThenOffersSettings() {
        val activity = launch()
        // With no permission granted and a rationale due, the click shows an explanation dialog
        // instead of requesting straight away.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        activity.findViewById<View>(R.id.layoutPickGallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the rationale dialog
        val rationale = activity.supportFragmentManager.fragments.single() as DialogFragment
        assertEquals(context.getString(R.string.photo_picker_permission_storage),
            rationale.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())

        // The rationale flag is cleared before the denial so it looks permanent. The activity then
        // opens the app's settings screen instead of asking again.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // Both permissions are delivered as denied, under the request code the activity uses for
        // its storage request.
        activity.onRequestPermissionsResult(1005, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), denied)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(16061, settings.requestCode)

        // Coming back from settings cancelled, and still without permission, shows a toast built
        // from the settings message with the "no" string filled in.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(
            context.getString(R.string.photo_picker_settings_to_activity, context.getString(R.string.photo_picker_no)),
            ShadowToast.getTextOfLatestToast()
        )
    }

    @Test
    fun pickedPhotoIsCroppedSegmentedAndOpensEditor() {
        grantStorage()
        val activity = launch()
        activity.findViewById<View>(R.id.layoutPickGallery).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The photo and its media row exist before the picker is built, so its album query can
        // find them.
        val photo = photoFile()
        // The picker is built from the intent the home screen recorded, so it keeps the one-photo
        // limit.
        val pick = Robolectric.buildActivity(PickPickerActivity::class.java, picker.intent).setup().get()
        val albums = pick.findViewById<RecyclerView>(R.id.recycler_view_album_list)
        val photos = pick.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        // Albums and then photos load in the background. Each wait expects exactly one row: the
        // folder's album, then its single photo.
        until { albums.childCount == 1 }
        albums.getChildAt(0).performClick()
        until { photos.childCount == 1 }
        photos.getChildAt(0).performClick()
        // With a limit of one, a single tap finishes the picker with the file path as its result.
        assertTrue(pick.isFinishing)
        assertEquals(arrayListOf(photo.path), shadowOf(pick).resultIntent.getStringArrayListExtra("KEY_DATA_RESULT"))
        // Handing the picker's result back makes the home screen start the cropper.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)

        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CroppyActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(5, crop.requestCode)
        val croppy = Robolectric.buildActivity(CroppyActivity::class.java, crop.intent).setup().get()
        // The cropper finishes during setup here, so its result code and intent are read straight
        // from its shadow.
        assertTrue(croppy.isFinishing)

        // From here AsyncTask background work runs inline on the calling thread. Its completion
        // still goes through the main looper, which is why the progress bar stays visible until
        // the idle below.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        shadowOf(activity).receiveResult(crop.intent, shadowOf(croppy).resultCode, shadowOf(croppy).resultIntent)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressBar).visibility)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)

        // The editor is started without a result request and gets only a name. It finds the images
        // in the cache folder under that name.
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, editor.component!!.className)
        val name = editor.getStringExtra("imageName")!!
        assertTrue(name.startsWith("cropImage_"))
        val dir = CacheUtils.getCacheDirPath(context)
        // Processing writes `name_1.png` and `name_3.png` to the cache directory, the same pair
        // that `MainActivityTest` seeds as the photo and its cut-out.
        assertTrue(File(dir, "${name}_1.png").length() > 0)
        assertTrue(File(dir, "${name}_3.png").length() > 0)
    }

    @Test
    fun unreadableCropResultShowsToast() {
        grantStorage()
        val activity = launch()
        activity.findViewById<View>(R.id.layoutPickGallery).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker is skipped: a result carrying the file path is handed back directly.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_DATA_RESULT", arrayListOf(photoFile().absolutePath)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        // Clearing the recorded starts means the null check at the end only sees what follows the
        // crop result.
        shadowOf(activity).clearNextStartedActivities()

        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // This file URI under filesDir is never written, so reading the crop result fails.
        val missing = Uri.fromFile(File(context.filesDir, "missing.png"))
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(missing))
        shadowOf(Looper.getMainLooper()).idle()
        // The failure shows a toast, hides the progress bar and starts no editor.
        assertEquals(context.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** The launch that shows the rating dialog: the seventh, as HomeActivity fills its builder. */
    private fun launchUntilRating(): Pair<HomeActivity, FeedbackPrompt> {
        // Every launch builds a fresh activity, yet only the seventh shows the dialog, so the
        // count survives across activity instances.
        repeat(6) {
            launch()
            assertNull(ShadowDialog.getLatestDialog())
        }
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog() as FeedbackPrompt
        assertTrue(dialog.isShowing)
        // Resetting the dialog shadow means the next call's six checks see null again instead of
        // this dialog as the latest.
        ShadowDialog.reset()
        return activity to dialog
    }

    @Test
    fun ratingDialogOpensStoreOrMailsFeedback() {
        // A rating of 4 starts a view intent for the app's store page as soon as the rating
        // changes, with no submit needed.
        val (high, highDialog) = launchUntilRating()
        highDialog.findViewById<RatingBar>(R.id.dialog_rating_rating_bar)!!.rating = 4f
        val store = shadowOf(high).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://play.google.com/store/apps/details?id=${context.packageName}", store.dataString)
        shadowOf(high).clearNextStartedActivities()

        val (low, lowDialog) = launchUntilRating()
        // A rating of 2 starts nothing and reveals the feedback form inside the dialog.
        lowDialog.findViewById<RatingBar>(R.id.dialog_rating_rating_bar)!!.rating = 2f
        assertNull(shadowOf(low).nextStartedActivity)
        assertEquals(View.VISIBLE, lowDialog.findViewById<View>(R.id.dialog_rating_form)!!.visibility)
        val submit = lowDialog.findViewById<View>(R.id.dialog_rating_submit)!!
        // Submitting an empty message only shows a toast: the dialog stays open and no mail is
        // started.
        submit.performClick()
        assertEquals("Please enter valid message", ShadowToast.getTextOfLatestToast())
        assertTrue(lowDialog.isShowing)
        assertNull(shadowOf(low).nextStartedActivityForResult)
        lowDialog.findViewById<EditText>(R.id.dialog_rating_feedback)!!.setText("More neon")
        submit.performClick()
        // A non-empty message starts a chooser with request code 4, wrapping an `ACTION_SEND`
        // whose text is the message.
        val mail = shadowOf(low).nextStartedActivityForResult
        assertEquals(4, mail.requestCode)
        @Suppress("DEPRECATION")
        val send = mail.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("More neon", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun settingsButtonOpensSettings() {
        val activity = launch()
        activity.findViewById<View>(R.id.tvSetting).performClick()
        // Settings are started plainly, not for a result.
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
