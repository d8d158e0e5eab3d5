/*
 * Reads images from the MediaStore external images table into PhotoModel lists: albums with one
 * entry per folder, the images of one bucket, and a flat recent list. Small RecyclerView, colour
 * and screen-size helpers sit beside them. Each query closes its cursor after reading, and it
 * returns an empty list when the provider gives no cursor. The album list checks each file on disk
 * and runs one count query per album, so its cost grows with rows and folders. orderBy goes
 * straight to the provider and decides which row each album starts from.
 */
package app.gallery.album

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.provider.MediaStore
import android.text.format.DateFormat
import android.text.format.Formatter
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.media.photo.picker.R
import java.io.File
import java.util.Date

/**
 * The suffixes that getAlbumList matches against file names with endsWith. That check is
 * case-sensitive, so a file name must end in one of these exact strings.
 */
@JvmField
var imageFormats: ArrayList<String> = ImageExtensions()

/**
 * Returns every row whose BUCKET_ID equals bucketId, in provider order when orderBy is null. A row
 * with no file on disk is still returned.
 */
fun Context.getAlbumImages(bucketId: String, orderBy: String?): ArrayList<PhotoModel> {
    val photoList = ArrayList<PhotoModel>()

    val projection = arrayOf(
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_MODIFIED
    )

    val selection = MediaStore.Images.Media.BUCKET_ID + "=?"

    val selectionArgs = arrayOf(bucketId)

    val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    // A null orderBy leaves row order to the provider, which also decides which file becomes each
    // album's cover.
    val cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, orderBy)

    if (cursor != null) {
        while (cursor.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE))
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The path fills both path slots, as the cover does in the album rows.
            val image = PhotoModel(bucketId, name, path, path, null, null, null)
            photoList.add(image)
        }

        cursor.close()
    }

    return photoList
}

/**
 * Builds one PhotoModel per folder holding jpeg or png images. It walks the rows in orderBy order
 * and lets the first usable row of each folder supply the album's cover, date and size.
 */
fun Context.getAlbumList(orderBy: String?): ArrayList<PhotoModel> {
    val cursor: Cursor?

    val albumSet = ArrayList<String>()

    var using: Boolean

    val albumList = ArrayList<PhotoModel>()

    val projection = arrayOf(
        MediaStore.Images.ImageColumns.BUCKET_ID,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.SIZE,
        MediaStore.Images.ImageColumns.DATE_MODIFIED
    )

    val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val selection = (MediaStore.Images.ImageColumns.MIME_TYPE + "=?"
        + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?"
        + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?")
    val selectionArgs = arrayOf(
        "image/jpeg",
        "image/png",
        "image/jpg"
    )

    cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, orderBy)

    if (cursor != null) {
        val columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        while (cursor.moveToNext()) {
            val path = cursor.getString(columnPath)
            val file = File(path)
            // A row whose file is gone from disk is dropped before it can claim its folder, so a
            // stale row never becomes a cover.
            if (!file.exists()) {
                continue
            }
            val folderPath = file.parent
            // Each folder yields one album, so the first row read from it, per orderBy, supplies
            // the cover, date and size. Later rows from the same folder are skipped.
            if (folderPath != null && albumSet.contains(folderPath)) {
                continue
            }

            // Hidden or empty files are skipped; other files need a known image extension
            if (file.isFile) {
                val name = file.name
                if (name.startsWith(".") || file.length() == 0L) continue
                using = imageFormats.any { format -> name.endsWith(format) }
            } else {
                using = true
            }

            // A folder is recorded only once one of its rows is accepted, so a rejected file
            // doesn't block a later valid file in the same folder.
            if (using) {
                albumSet.add(file.parent!!)
            } else {
                continue
            }

            val albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID))
            val albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
            val date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED))
            // DATE_MODIFIED is in seconds since the epoch, and Date takes milliseconds, hence the
            // factor of 1000.
            val formatDate = DateFormat.format("dd/MM/yyyy HH:mm", Date(date * 1000)).toString()

            // The album's cover is the path of the row that opened the album.
            val cover = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))

            val size = Formatter.formatFileSize(this, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)))

            val selection = MediaStore.Images.ImageColumns.BUCKET_ID + "='" + albumId + "'"

            // This counts every image in the bucket, because only the bucket id is filtered. The
            // count can include types that the jpeg/png selection above leaves out.
            val countCursor = contentResolver.query(mediaUri, arrayOf("count(" + MediaStore.Images.ImageColumns._ID + ")"), selection, null, null)

            val picCount: Int
            if (countCursor != null) {
                countCursor.moveToFirst()
                // The aggregate query returns a single row with the count in column 0.
                picCount = countCursor.getInt(0)
                countCursor.close()
            } else {
                // With no count cursor, the album still appears, with a count of 0.
                picCount = 0
            }

            // A null bucket name becomes an empty string, so the model always gets a non-null
            // name.
            val album = PhotoModel(albumId, albumName?: "", cover, cover, formatDate, size, picCount.toString())
            albumList.add(album)
        }

        cursor.close()
    }

    return albumList
}

/**
 * Lists every jpeg or png row across all buckets, in orderBy order, with no bucket id and no check
 * that the file exists.
 */
fun Context.getAlbumRecentImages(orderBy: String?): ArrayList<PhotoModel> {
    val photoList = ArrayList<PhotoModel>()

    val projection = arrayOf(
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_MODIFIED
    )

    val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val selection = (MediaStore.Images.ImageColumns.MIME_TYPE + "=?"
        + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?"
        + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?")
    val selectionArgs = arrayOf(
        "image/jpeg",
        "image/png",
        "image/jpg"
    )

    val cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, orderBy)

    if (cursor != null) {
        while (cursor.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE))
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            val image = PhotoModel(null, name, path, path, null, null, null)
            photoList.add(image)
        }

        cursor.close()
    }

    return photoList
}

/**
 * The animator is first told to skip change animations and is then removed. With no animator left,
 * item changes redraw without any animation.
 */
fun RecyclerView.disableItemAnimator() {
    if (itemAnimator is SimpleItemAnimator) (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    itemAnimator = null
}

fun RecyclerView.linkToolbarElevation(toolbar: Toolbar) {
    // Converted to pixels once, when the listener is attached.
    val defaultElevation = 16f.dpScale
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // canScrollVertically(-1) is true once the list has moved off the top. The toolbar is
            // raised only while content sits under it.
            if (canScrollVertically(-1)) {
                // The elevation setter needs API 21.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
                // The toolbar's parent must be an AppBarLayout, or this cast throws.
                val appBar = toolbar.parent as AppBarLayout
                appBar.elevation = defaultElevation
            } else {
                // Back at the top of the list, the toolbar lies flat again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
                val appBar = toolbar.parent as AppBarLayout
                appBar.elevation = 0f
            }
        }
    })
}

/**
 * Weights red, green and blue by perceived brightness. Pure red gives 1 − 0.299 = 0.701, so it
 * counts as dark; mid grey 128 gives about 0.498, so it doesn't.
 */
fun Int.isColorDark(): Boolean {
    //calc perceived brightness
    val darkness = 1 - (0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this)) / 255
    return darkness >= 0.5
}

fun isTablet(context: Context): Boolean {
    // The answer comes from whichever resource set the context's configuration selects for
    // R.bool.isTablet.
    return context.resources.getBoolean(R.bool.isTablet)
}

fun getScreenSizeCategory(): Int {
    val metrics = Resources.getSystem().displayMetrics
    // xdpi and ydpi give physical inches. For example, 1080x1920 px at 480 dpi is 2.25 x 4 in, a
    // diagonal of about 4.6, which returns 3.
    val widthInches = metrics.widthPixels / metrics.xdpi
    val heightInches = metrics.heightPixels / metrics.ydpi
    val diagonalInches = Math.sqrt((widthInches * widthInches + heightInches * heightInches).toDouble())
    // For example, a 7.0 inch diagonal returns 5, a 10 inch one returns 6, and anything under 6.5
    // returns 3.
    return when {
        diagonalInches >= 9.5 -> 6
        diagonalInches >= 6.5 -> 5
        else -> 3
    }
}

fun getGridColumnCount(context: Context): Int {
    return when {
        // Tablets get three grid columns and everything else gets two; screen size isn't consulted
        // here.
        isTablet(context) -> 3
        else -> 2
    }
}

/**
 * Truncates toward zero: 3 dp at density 2.625 is 7.875, which gives 7. This uses the system
 * density, not any per-context override.
 */
fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Unlike dpToPx, this keeps the fractional pixel value.
 */
inline val Float.dpScale: Float get() = this * Resources.getSystem().displayMetrics.density

private val densityDpi = Resources.getSystem().displayMetrics.densityDpi
