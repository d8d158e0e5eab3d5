/*
 * Drives PickPickerActivity end to end under Robolectric and checks its screens, menus, selection
 * strip and the path list it returns under KEY_DATA_RESULT. setUp registers TestMediaStore at
 * MediaStore's authority and fills it with five JPEGs in two folders. Each test then launches the
 * activity with an intent built by picker. The picker loads in the background, so every step waits
 * with until, which advances the main looper and sleeps real time. row needs a bound holder, so a
 * childCount wait always comes before a click. snap only writes screenshots into target for a
 * person to look at; nothing compares them.
 */
package com.evrolix.multi.picker

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.picker.adapter.PhotoGridAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrolix.multi.picker.activity.PickPickerActivity
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PickPickerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var c1: File
    private lateinit var c2: File
    private lateinit var c3: File
    private lateinit var t1: File
    private lateinit var t2: File

    @Before
    fun setUp() {
        // FileProvider keeps the roots of the first test's folders in a static cache; each test has new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Queries and inserts at MediaStore's authority, including those made by photo, go to
        // TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Granted before launch so the picker loads at once; the permission test denies them
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two folders; Trips holds the newest photos, Camera the oldest and the largest (c3).
        c1 = photo("DCIM/Camera", "c1.jpg", Color.RED, 40, 1000)
        c2 = photo("DCIM/Camera", "c2.jpg", Color.GREEN, 40, 2000)
        // Its 160 px side makes this JPEG, and so the Camera folder, larger than the 40 px ones;
        // that decides the size_desc sort.
        c3 = photo("DCIM/Camera", "c3.jpg", Color.YELLOW, 160, 3000)
        // Trips' dates, 4000 and 5000, are later than Camera's, so t2 comes before t1 and Trips
        // holds the newest photo.
        t1 = photo("Pictures/Trips", "t1.jpg", Color.BLUE, 40, 4000)
        t2 = photo("Pictures/Trips", "t2.jpg", Color.MAGENTA, 40, 5000)
    }

    @Test
    fun singlePickReturnsTheTappedPhotosPath() {
        val a = launch(picker(1))
        val albums = a.findViewById<RecyclerView>(R.id.recycler_view_album_list)
        val photos = a.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        // The expected order matches newest first: Trips holds the dates 4000 and 5000.
        until { albums.childCount == 2 }
        assertEquals(listOf("Trips", "Camera"), albums.texts(R.id.name_album))
        assertEquals("Items: 3", albums.texts(R.id.items_album)[1])
        snap(a, "picker-albums")
        albums.row(0).performClick()
        until { photos.childCount == 2 }
        // back closes the open album first
        a.onBackPressed()
        until { photos.visibility != View.VISIBLE }
        assertEquals("Select photos", a.supportActionBar!!.title)
        assertFalse(a.isFinishing)
        albums.row(1).performClick()
        until { photos.childCount == 3 }
        assertEquals("Camera", a.supportActionBar!!.title)
        snap(a, "picker-photos")
        // Row 0 of Camera is c3, its newest; with a limit of 1, a single tap finishes the picker.
        photos.row(0).performClick()
        assertTrue(a.isFinishing)
        assertEquals(arrayListOf(c3.path), shadowOf(a).resultIntent.getStringArrayListExtra("KEY_DATA_RESULT"))
    }

    @Test
    fun multiPickKeepsTheLimitAndReturnsTheStripInItsOrder() {
        // The limit is 3. Of the two preselected paths, one is t1 and the other names no file.
        // With accent null, the bundle gets no accent key.
        val a = launch(picker(3, arrayListOf(t1.path, "/gone/x.jpg"), accent = null))
        val strip = a.findViewById<RecyclerView>(R.id.recycler_view_selected_photos)
        val count = a.findViewById<TextView>(R.id.text_view_item_counts)
        val photos = a.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        // Only t1 reaches the strip, so the path to a missing file is dropped and the count reads
        // 1/3.
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 && strip.childCount == 1 }
        assertEquals("1/3", count.text.toString())
        // without an accent in the bundle, done shows in the app's secondary colour
        assertEquals(ContextCompat.getColor(app, R.color.secondary), a.findViewById<TextView>(R.id.button_done).currentTextColor)
        a.findViewById<View>(R.id.button_clear_all).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { strip.childCount == 0 }
        val inserted = ArrayList<Int>()
        // Registered after the clear, so it records only the three insertions that follow.
        strip.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })
        assertEquals("0/3", count.text.toString())
        a.findViewById<RecyclerView>(R.id.recycler_view_album_list).row(1).performClick()
        until { photos.childCount == 3 }
        // Taps rows 2, 1 and 0 of Camera, which are c1, c2 and c3 in newest-first order, and fills
        // the limit of 3. The further tap on c3 gets the limit toast and leaves the strip at 3.
        for (i in 2 downTo 0) photos.row(i).performClick()
        photos.row(0).performClick()
        assertEquals("Limit 3 images", ShadowToast.getTextOfLatestToast())
        until { strip.childCount == 3 }
        // Each pick was appended at the strip's end.
        assertEquals(listOf(0, 1, 2), inserted)
        assertEquals("3/3", count.text.toString())
        snap(a, "picker-multi")
        // Dragging c1 one cell right gives c2, c1, c3; deleting the new first cell, c2, leaves c1
        // and c3.
        drag(strip, 0)
        strip.row(0).findViewById<View>(R.id.button_delete_selection).performClick()
        until { strip.childCount == 2 }
        assertEquals("2/3", count.text.toString())
        a.findViewById<View>(R.id.button_done).performClick()
        assertEquals(arrayListOf(c1.path, c3.path), shadowOf(a).resultIntent.getStringArrayListExtra("KEY_DATA_RESULT"))
    }

    @Test
    fun gridOfTheSelectionReordersAndIsDroppedOrKept() {
        // Starts from the strip c1, c2, t1.
        val a = launch(picker(5, arrayListOf(c1.path, c2.path, t1.path)))
        val grid = a.findViewById<RecyclerView>(R.id.recycler_view_list_grid)
        val layout = a.findViewById<View>(R.id.layout_list_to_grid)
        until { a.findViewById<RecyclerView>(R.id.recycler_view_selected_photos).childCount == 3 }
        // The first pass drags, then leaves through the toolbar's image button; the second pass
        // drags and confirms with the check. Only the kept drag swaps c1 and c2, so the result is
        // c2, c1, t1. Had the first drag been kept too, the second would have swapped them back.
        for (keep in listOf(false, true)) {
            a.findViewById<View>(R.id.image_view_expand_to_grids).performClick()
            until { grid.childCount == 3 && layout.visibility == View.VISIBLE }
            drag(grid, 0)
            if (keep) snap(a, "picker-selection-grid")
            if (keep) a.findViewById<View>(R.id.image_view_list_to_grid_check).performClick()
            else a.findViewById<Toolbar>(R.id.toolbar_list_grid).let { bar ->
                (0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton }.performClick()
            }
            until { layout.visibility != View.VISIBLE }
        }
        a.findViewById<View>(R.id.button_done).performClick()
        assertEquals(arrayListOf(c2.path, c1.path, t1.path), shadowOf(a).resultIntent.getStringArrayListExtra("KEY_DATA_RESULT"))
    }

    @Test
    fun menuSortsAlbumsAndPhotosAndTogglesListAndGrid() {
        val a = launch(picker(1))
        val albums = a.findViewById<RecyclerView>(R.id.recycler_view_album_list)
        until { albums.childCount == 2 }
        // Each sort decides the first album: Camera by name A to Z, by size and by oldest date
        // (1000); Trips by Z to A and by newest date (5000).
        for ((id, order) in listOf(R.id.name_a_z to "Camera", R.id.name_z_a to "Trips", R.id.size_desc to "Camera",
                R.id.date_new to "Trips", R.id.date_old to "Camera")) {
            menu(a, id)
            until { albums.texts(R.id.name_album).first() == order }
        }
        menu(a, R.id.action_view)
        // Grid cells carry the name under name_album_grids, and the date_old order carries over.
        until { albums.texts(R.id.name_album_grids) == listOf("Camera", "Trips") }
        assertTrue(albums.layoutManager is GridLayoutManager)
        assertEquals("List view", a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_view).title)
        snap(a, "picker-albums-grid")
        menu(a, R.id.action_view)
        // Back in list mode the order is kept.
        until { albums.texts(R.id.name_album) == listOf("Camera", "Trips") }
        albums.row(0).performClick()
        val photos = a.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        until { photos.childCount == 3 }
        // Sorting the photos by name puts c1 first, ahead of c3, which leads in the default
        // newest-first order.
        menu(a, R.id.name_a_z)
        until { (photos.adapter as PhotoGridAdapter).list.first().pathFile == c1.path }
        photos.row(0).performClick()
        assertEquals(arrayListOf(c1.path), shadowOf(a).resultIntent.getStringArrayListExtra("KEY_DATA_RESULT"))
    }

    @Test
    fun sheetOffersRecentPhotosAndTheFolderList() {
        val a = launch(picker(1))
        val photos = a.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 }
        val sheet = openSheet(a)
        // take(2) checks only the fixed entries; any other app that resolves comes after them.
        assertEquals(listOf("Recent photos", "Photo folders on this device"), sheet.texts(R.id.package_name).take(2))
        snapView(sheet.rootView, "picker-sheet")
        // Recent shows all five photos from both folders.
        sheet.row(0).performClick()
        until { photos.childCount == 5 }
        assertEquals("Recent", a.supportActionBar!!.title)
        // The folder list entry closes the open photos and returns to the albums.
        openSheet(a).row(1).performClick()
        until { photos.visibility != View.VISIBLE }
        assertEquals("Select photos", a.supportActionBar!!.title)
    }

    @Test
    fun imageFromAnotherAppIsSavedToPicturesAndReturned() {
        val other = addOtherApp()
        val a = launch(picker(1))
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 }
        val started = startOtherApp(a)
        // The started intent wraps the request to the other app in EXTRA_INTENT.
        assertEquals(other, started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.component)
        // The other app answers with t2, the magenta file.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(t2)))
        until { a.isFinishing }
        val saved = File(shadowOf(a).resultIntent.data!!.path!!)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.parentFile)
        // Reads the saved copy back. JPEG is lossy, so magenta is checked with ranges rather than
        // exact channel values.
        val pixel = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(20, 20)
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) > 200)
        // Glide hands the bitmap it delivered out again; the save left it usable
        var again: Bitmap? = null
        Glide.with(app).asBitmap().load(Uri.fromFile(t2)).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) { again = resource }
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        // Glide delivers on the main thread after a background load, hence the wait.
        until { again != null }
        assertFalse(again!!.isRecycled)
    }

    @Test
    fun aCancelledOrEmptyPickFromAnotherAppReturnsNothing() {
        addOtherApp()
        val a = launch(picker(1))
        val loading = a.findViewById<View>(R.id.loading_frame_layout)
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 }
        shadowOf(a).receiveResult(startOtherApp(a).intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, loading.visibility)
        // An Intent with no data counts as a failed pick, not as a cancel.
        shadowOf(a).receiveResult(startOtherApp(a).intent, Activity.RESULT_OK, Intent())
        assertEquals("Could not get the image", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun albumsLeaveOutMissingHiddenAndEmptyFiles() {
        // All three rows carry the date 6000, the newest, so any of them that got through would
        // head the list. Gone's file is deleted after its row is inserted. Hidden's name starts
        // with a dot. Empty's file is cut to zero bytes.
        photo("Gone", "g.jpg", Color.RED, 40, 6000).delete()
        photo("Hidden", ".h.jpg", Color.RED, 40, 6000)
        photo("Empty", "e.jpg", Color.RED, 40, 6000).writeBytes(ByteArray(0))
        val a = launch(picker(1))
        val albums = a.findViewById<RecyclerView>(R.id.recycler_view_album_list)
        until { albums.childCount > 0 }
        assertEquals(listOf("Trips", "Camera"), albums.texts(R.id.name_album))
    }

    @Test
    fun getContentFromAnotherAppReturnsAFileProviderUri() {
        val a = launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        val photos = a.findViewById<RecyclerView>(R.id.recycler_view_photo_list)
        assertEquals(View.GONE, a.findViewById<View>(R.id.image_view_pick_image_from_other).visibility)
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 }
        a.findViewById<RecyclerView>(R.id.recycler_view_album_list).row(0).performClick()
        until { photos.childCount == 2 }
        // Row 1 of Trips is t1, the older of its two photos.
        photos.row(1).performClick()
        val result = shadowOf(a).resultIntent
        // The result is a content Uri under the app's package name, not a file path, and reading
        // it gives the very bytes of t1.
        assertEquals("content://${app.packageName}/external/Pictures/Trips/t1.jpg", result.data.toString())
        assertEquals(result.data, result.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertArrayEquals(t1.readBytes(), app.contentResolver.openInputStream(result.data!!)!!.readBytes())
    }

    @Test
    fun otherActionsAndTypesFinishAtOnce() {
        // A video pick, a send, and a plain launch with no photo bundle all finish during setup.
        assertTrue(launch(Intent(Intent.ACTION_PICK).setType("video/*")).isFinishing)
        assertTrue(launch(Intent(Intent.ACTION_SEND).setType("image/*")).isFinishing)
        assertTrue(launch(Intent(app, PickPickerActivity::class.java)).isFinishing)
    }

    @Test
    fun withoutStoragePermissionItAsksAndOnPermanentDenialOffersSettings() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Both permissions are denied before launch, so the picker asks as it starts.
        shadowOf(app).denyPermissions(*perms)
        val a = launch(picker(1))
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(1002, asked.requestCode)
        assertEquals(perms.toList(), asked.requestedPermissions.toList())
        // Reporting both as denied leads to the settings dialog holder, started for a result.
        a.onRequestPermissionsResult(1002, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(16061, settings.requestCode)
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, settings.intent.component!!.className)
        // Granted while in settings, so the return toast reads Yes.
        shadowOf(app).grantPermissions(*perms)
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Returned from settings. Storage permission granted: Yes", ShadowToast.getTextOfLatestToast())
        // Only after the granted result do the albums load.
        a.onRequestPermissionsResult(1002, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        until { a.findViewById<RecyclerView>(R.id.recycler_view_album_list).childCount == 2 }
    }

    /**
     * Writes a square JPEG of the given colour and side into a folder under external storage and
     * inserts its row. BUCKET_ID is the hash of the folder path, so the files of one folder form
     * one album named by BUCKET_DISPLAY_NAME. DATE_MODIFIED takes time, which fixes the sort
     * order. SIZE is the length of the written file. The row is inserted whatever later happens to
     * the file, and albumsLeaveOutMissingHiddenAndEmptyFiles relies on that.
     */
    private fun photo(folder: String, name: String, color: Int, side: Int, time: Long): File {
        val dir = File(Environment.getExternalStorageDirectory(), folder).apply { mkdirs() }
        val file = File(dir, name)
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, file.path)
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.TITLE, name.substringBefore('.'))
            put(MediaStore.Images.Media.BUCKET_ID, dir.path.hashCode().toString())
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.SIZE, file.length())
            put(MediaStore.Images.Media.DATE_MODIFIED, time)
        })
        return file
    }

    /**
     * max goes under _maximum_photo_count_. A null accent or a null selection leaves its key out
     * of the bundle entirely, which the missing-accent check needs.
     */
    private fun picker(max: Int, selected: ArrayList<String>? = null, accent: Int? = Color.MAGENTA) =
        Intent(app, PickPickerActivity::class.java).putExtra("_photo_bundle_", Bundle().apply {
            putInt("_maximum_photo_count_", max)
            accent?.let { putInt("_accent_color_", it) }
            selected?.let { putStringArrayList("_selected_images_", it) }
        })

    /**
     * setup takes the activity through create, start and resume before returning it.
     */
    private fun launch(intent: Intent) = Robolectric.buildActivity(PickPickerActivity::class.java, intent).setup().get()

    /** Runs the main looper (animations included) and waits for the background loads until [done]. */
    private fun until(done: () -> Boolean) {
        // Runs up to 200 rounds of 100 ms looper time, 20 s in all. Each round ends with a 20 ms
        // real sleep that lets background threads progress. The first round in which done holds
        // returns.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun menu(a: PickPickerActivity, id: Int) {
        val menu = a.findViewById<Toolbar>(R.id.toolbar).menu
        // Asserting visibility first makes the test fail if the item is not offered to the user.
        assertTrue(menu.findItem(id).isVisible)
        menu.performIdentifierAction(id, 0)
    }

    private fun openSheet(a: PickPickerActivity): RecyclerView {
        a.findViewById<View>(R.id.image_view_pick_image_from_other).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view_bottom_menu)
        // Waits for the two fixed rows; apps that resolve may add more.
        until { list.childCount >= 2 }
        return list
    }

    /** Another app that offers images through GET_CONTENT. */
    private fun addOtherApp() = ComponentName("org.example.gallery", "org.example.gallery.PickActivity").also {
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        shadowOf(app.packageManager).addIntentFilterForActivity(it,
            IntentFilter(Intent.ACTION_GET_CONTENT).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
    }

    /** Picks the other app in the sheet; returns the request it started. */
    private fun startOtherApp(a: PickPickerActivity) = openSheet(a).let { sheet ->
        until { sheet.childCount == 3 }
        sheet.row(2).performClick()
        shadowOf(a).nextStartedActivityForResult.also { assertEquals(1006, it.requestCode) }
    }

    /** Long-presses a cell, as a person would, and drags it one cell to the right. */
    private fun drag(list: RecyclerView, position: Int) {
        val cell = list.row(position)
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        // Presses at the cell centre, long-clicks to start the drag, then makes six moves of a
        // fifth of a width each, ending 1.2 widths right. With 100 px cells, a centre at 50 moves
        // to 70, 90 ... 170 and lifts at 170, past the next cell's centre at 150.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        assertTrue(cell.performLongClick())
        for (step in 1..6) list.dispatchTouchEvent(MotionEvent.obtain(0, 20L * step, MotionEvent.ACTION_MOVE, x + cell.width * 0.2f * step, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x + cell.width * 1.2f, y, 0))
        // Waits until the settle animation ends.
        until { !list.isAnimating }
    }

    /**
     * Fails with a NullPointerException when no holder is bound at the position, hence the waits
     * before clicks.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Rows without the id give the string "null", because Kotlin's toString on a null value
     * returns it.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text.toString() }

    private fun snap(a: PickPickerActivity, name: String) = snapView(a.window.decorView, name)

    private fun snapView(view: View, name: String) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
