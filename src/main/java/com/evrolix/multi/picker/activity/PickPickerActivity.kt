package com.evrolix.multi.picker.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.media.photo.picker.R
import app.picker.adapter.AlbumAdapter
import app.picker.adapter.DragCallback
import app.picker.adapter.ItemTouchCallback
import app.picker.adapter.PhotoGridAdapter
import app.picker.adapter.SelectedAdapter
import app.picker.adapter.SelectedPhotosAdapter
import app.picker.adapter.AppListAdapter
import app.picker.callback.FolderListener
import app.picker.callback.PhotoClickListener
import app.picker.callback.SelectionCallback
import app.gallery.album.AppInfo
import app.gallery.album.PhotoModel
import app.gallery.album.disableItemAnimator
import app.gallery.album.dpToPx
import app.gallery.album.getAlbumImages
import app.gallery.album.getAlbumList
import app.gallery.album.getAlbumRecentImages
import app.gallery.album.getGridColumnCount
import app.gallery.album.getScreenSizeCategory
import app.gallery.album.isTablet
import app.gallery.album.linkToolbarElevation
import app.picker.listener.BitmapSaveTarget
import app.picker.listener.BottomLayoutListener
import app.picker.listener.ClearAllClickListener
import app.picker.listener.ExpandAnimatorListener
import app.picker.listener.GridDragCallback
import app.picker.listener.ShareTargetListener

import pub.devrel.easypermissions.EasyPermissions

import java.io.File
import java.util.ArrayList

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog

class PickPickerActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks,
    FolderListener, PhotoClickListener, SelectionCallback {

    /**
     * Adapter for the full-screen grid editor. It stays null until setupGridView first runs, and
     * refreshGridAdapter dereferences it with !!, so the grid toolbar and check button only work
     * after the editor has been opened.
     */
    private var gridAdapter: SelectedAdapter? = null

    /**
     * Drag helper attached to the horizontal selected-photos strip in onCreate. onHolderClick
     * starts drags through it, so it must be set before any holder click arrives.
     */
    private var selectedTouchHelper: ItemTouchHelper? = null

    /**
     * Replaced by a new helper each time setupGridView opens the grid editor.
     */
    @JvmField
    var gridTouchHelper: ItemTouchHelper? = null

    /**
     * Bundle read from "_photo_bundle_" on an internal launch. It stays null for external
     * launches, so the later step that preloads earlier selections is skipped for them.
     */
    private var arguments: Bundle? = null


    /**
     * Selection limit. A value of 1 switches to single-pick mode: the bottom bar is hidden and a
     * photo click returns at once. onCreate replaces this default, with 1 for external launches or
     * the bundle value (fallback 10) for internal ones.
     */
    private var maxCount = 30

    /**
     * 0 selects the light styling; any other value takes the dark branches throughout the
     * activity.
     */
    private var theme = 0

    /**
     * Holds photo_picker_primary_dark, used to tint the menu icons, the album adapter and the
     * bottom sheet. The theme block in onCreate uses a different local colour under the same name.
     */
    private var darkColor = 0

    /**
     * Holds photo_picker_white, paired with darkColor: the light value is used on the dark theme
     * and the dark value on the light theme.
     */
    private var lightColor = 0

    /**
     * Text colour for the done button, taken from "_accent_color_" or the secondary colour
     * resource.
     */
    private var accentColor = 0

    @JvmField
    var unusedColor = 0

    private var albumAdapter: AlbumAdapter? = null

    /**
     * Photos of the album currently open; onBackPressed empties it when the photo list is closed.
     */
    @JvmField
    var photoAdapter: PhotoGridAdapter? = null

    /**
     * Holds the selection the user is building. The done button, the count label and the grid
     * editor all read its photos list, in strip order.
     */
    @JvmField
    var selectedAdapter: SelectedPhotosAdapter? = null

    private var fromExternalIntent = false

    /**
     * Set in onCreateOptionsMenu. Its title also records whether the album list is in list or grid
     * form, and onOptionsItemSelected compares that title to decide which way to switch.
     */
    @JvmField
    var viewToggleItem: MenuItem? = null

    /**
     * 0 for list, 1 for grid. It is copied into albumAdapter.viewType when the album list is
     * relaid out.
     */
    private var layoutMode = 0

    /**
     * Album sort code passed to AlbumLoadTask: 0 name A-Z, 1 name Z-A, 2 oldest modified, 3 newest
     * modified, 4 largest size.
     */
    private var sortOrder = 3

    /**
     * The same codes applied to PhotoLoadTask. onFolderPicked resets it to 3 each time an album is
     * opened.
     */
    private var photoSortOrder = 3

    /**
     * Path of the album being shown, kept so a re-sort reloads the same album. Null makes
     * PhotoLoadTask load recent images instead.
     */
    private var albumPath: String? = null

    /**
     * Style resource from "_dialog_theme_", or MyAlertDialog if the key is absent. External
     * launches leave it at -1.
     */
    @JvmField
    var dialogTheme = -1

    /**
     * Number of built-in entries at the top of the bottom sheet. showBottomSheet sets it to 2,
     * inserts the preferred app at that index and passes it to AppListAdapter.
     */
    private var fixedItemCount = 0


    /**
     * Override methods
     */

    @AfterPermissionGranted(1002)
    private fun getAlbumsFromStorage() {
        // Both storage permissions must be held. Otherwise EasyPermissions shows the rationale and
        // asks under code 1002, and the @AfterPermissionGranted(1002) annotation makes it call
        // this method again once both are granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // Loads the albums with the current sortOrder, which is 3 (newest modified first) at
            // startup.
            AlbumLoadTask().execute(sortOrder)

        } else EasyPermissions.requestPermissions(this,
            // Rationale
            getString(R.string.photo_picker_permission_storage),
            // Request code
            1002,  // permissions
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // This will display a dialog directing them to enable the permission in app settings.
            val theme = -1
            // These values are all null or -1, so every isEmpty check below falls back to the
            // library's default texts and the platform's OK and Cancel strings.
            val rationale: String? = null
            val title: String? = null
            val positiveButton: String? = null
            val negativeButton: String? = null
            // The settings dialog returns under 16061, which onActivityResult matches in order to
            // report whether the permissions are now held.
            val requestCodeV2 = 16061
            AppSettingsDialog.Builder(this).setThemeResId(theme)
                .setRationale(if (TextUtils.isEmpty(rationale)) getString(pub.devrel.easypermissions.R.string.rationale_ask_again) else rationale)
                .setTitle(if (TextUtils.isEmpty(title)) getString(pub.devrel.easypermissions.R.string.title_settings_dialog) else title)
                .setPositiveButton(if (TextUtils.isEmpty(positiveButton)) getString(android.R.string.ok) else positiveButton)
                .setNegativeButton(if (TextUtils.isEmpty(negativeButton)) getString(android.R.string.cancel) else negativeButton)
                .setRequestCode(requestCodeV2)
                .build().show()
        }
    }

    override fun onHolderClick(viewHolder: RecyclerView.ViewHolder?) {
        // A click on a holder in the selected strip starts a drag at once. The holder must not be
        // null.
        selectedTouchHelper!!.startDrag(viewHolder!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Handles the image-pick result that comes back under code 1006.
        if (requestCode == 1006) {

            // The loading frame is hidden first and shown again only when a result intent with a
            // URI arrives. A cancelled pick, or one with no URI, leaves it hidden.
            findViewById<FrameLayout>(R.id.loading_frame_layout).visibility = GONE

            // A null result intent, such as from a cancelled pick, skips everything, and the
            // loading frame stays hidden.
            intent?.let { data ->

                findViewById<FrameLayout>(R.id.loading_frame_layout).visibility = if (data.data != null) VISIBLE else GONE

                val uri = data.data

                // An external launch forwards the URI as its own result and finishes; the URI must
                // be non-null there. An internal launch decodes the image at full size with Glide
                // into BitmapSaveTarget, and a null URI shows an error toast instead.
                if (fromExternalIntent) onRequestDone(uri!!)
                else
                    uri?.let {
                        Glide.with(applicationContext).asBitmap().load(uri)
                            .into(BitmapSaveTarget(this@PickPickerActivity,
                                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    }
                        ?: Toast.makeText(this@PickPickerActivity,
                            getString(R.string.photo_picker_error_pick_image), Toast.LENGTH_SHORT)
                            .show()
            }

        } else if (requestCode == 16061) {
            // After returning from the app settings screen, fills the yes or no string into the
            // settings message to show whether both storage permissions are now granted.
            val text =
                getString(R.string.photo_picker_settings_to_activity,
                    getString(if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) R.string.photo_picker_yes else R.string.photo_picker_no)
                )

            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun onBackPressed() {
        // While the photo list is showing, back closes it instead of the activity. It slides the
        // list out, shows the view toggle that onFolderPicked hid, empties photoAdapter and
        // restores the title. A second back leaves the activity.
        if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
            hideWithAnimation(findViewById(R.id.recycler_view_photo_list))
            viewToggleItem?.isVisible = true
            photoAdapter!!.clearItems()
            supportActionBar!!.title = resources.getString(R.string.photo_picker_app_name)
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null == intent) {
            finish()
        }

        val intentFromOtherApp = intent
        // A non-null action together with a non-null type marks a request from another app. Any
        // other launch is treated as internal and must carry the photo bundle.
        if (null != intent.action && intentFromOtherApp.type != null) {
            if (intentFromOtherApp.type == "image/*") {
                maxCount = 1
                fromExternalIntent = true
                if (
                    intent.action != Intent.ACTION_GET_CONTENT && intent.action != Intent.ACTION_PICK
                ) {
                    finish()
                }
            } else {
                finish()
            }
        } else {
            fromExternalIntent = false
            arguments = intent.getBundleExtra("_photo_bundle_")

            if (arguments != null) {

                // When "_maximum_photo_count_" is missing, the limit is 10.
                maxCount = arguments!!.getInt("_maximum_photo_count_", 10)


                // Set theme
                theme = if (!arguments!!.containsKey("_theme_")) {
                    // Without "_theme_", the night-mode bits decide the theme: night yes or
                    // undefined gives 1 (dark), night no gives 0 (light), and any other value
                    // keeps the current theme field.
                    val uiModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    when (uiModeFlags) {
                        Configuration.UI_MODE_NIGHT_YES -> 1
                        Configuration.UI_MODE_NIGHT_NO -> 0
                        Configuration.UI_MODE_NIGHT_UNDEFINED -> 1
                        else -> theme
                    }
                } else {
                    arguments!!.getInt("_theme_", 0)
                }

                // Set dialog theme
                dialogTheme = if (arguments!!.containsKey("_dialog_theme_")) {
                    arguments!!.getInt("_dialog_theme_",
                        R.style.MyAlertDialog)
                } else {
                    R.style.MyAlertDialog
                }

                // Set accent color
                if (arguments!!.containsKey("_accent_color_")) {
                    accentColor = arguments!!.getInt("_accent_color_",
                        ContextCompat.getColor(applicationContext, R.color.secondary))
                } else {
                    accentColor = ContextCompat.getColor(applicationContext, R.color.secondary)
                }

            } else {
                finish()
            }
        }

        // setTheme has to run before setContentView so that the light style applies to the views
        // being inflated.
        if (theme == 0) {
            // Theme light
            setTheme(R.style.AppThemeLight)
        }


        setContentView(R.layout.photo_picker_activity)

        darkColor = ContextCompat.getColor(applicationContext, R.color.photo_picker_primary_dark)

        lightColor = ContextCompat.getColor(applicationContext, R.color.photo_picker_white)

        setSupportActionBar(findViewById(R.id.toolbar))


        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // These locals shadow the fields for the rest of onCreate, so the theme block below uses
        // the dark and light colour resources. The album adapter later reaches the fields through
        // this.darkColor and this.lightColor.
        val darkColor = ContextCompat.getColor(applicationContext, R.color.dark)
        val lightColor = ContextCompat.getColor(applicationContext, R.color.light)

        // One drawable instance is given to both toolbars, so a single colour filter tints both
        // navigation icons.
        val backDrawableList = ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_back_white)

        if (theme == 0) {

            findViewById<AppBarLayout>(R.id.app_bar_layout).setBackgroundColor(lightColor)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(lightColor)
            findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(darkColor)
            findViewById<AppBarLayout>(R.id.app_bar_list_to_grid).setBackgroundColor(lightColor)
            findViewById<Toolbar>(R.id.toolbar_list_grid).setBackgroundColor(lightColor)
            findViewById<Toolbar>(R.id.toolbar_list_grid).setTitleTextColor(darkColor)

            backDrawableList?.setColorFilter(darkColor, PorterDuff.Mode.SRC_IN)
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = backDrawableList
            findViewById<Toolbar>(R.id.toolbar_list_grid).navigationIcon = backDrawableList

            findViewById<RecyclerView>(R.id.recycler_view_album_list).setBackgroundColor(lightColor)
            findViewById<RecyclerView>(R.id.recycler_view_photo_list).setBackgroundColor(lightColor)
            findViewById<RecyclerView>(R.id.recycler_view_list_grid).setBackgroundColor(lightColor)

            findViewById<AppCompatImageView>(R.id.image_view_list_to_grid_check).setColorFilter(darkColor, PorterDuff.Mode.SRC_IN)

            // On API 26 and above, both bars take the light colour with light-content flags. On 23
            // to 25, only the light status-bar flag exists, so the navigation bar takes the dark
            // colour. On 21 and 22, neither flag exists, so both bars are dark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    window.statusBarColor = lightColor
                    window.navigationBarColor = lightColor
                } else {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    window.statusBarColor = lightColor
                    window.navigationBarColor = darkColor
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = darkColor
                window.navigationBarColor = darkColor
            }

            window.decorView.setBackgroundColor(lightColor)

            findViewById<ConstraintLayout>(R.id.layout_bottom)
                .background = ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_drawable_top_light)

            findViewById<AppCompatTextView>(R.id.text_view_item_counts).setTextColor(darkColor)
            findViewById<MaterialButton>(R.id.button_done).setTextColor(darkColor)
            findViewById<MaterialButton>(R.id.button_clear_all).setTextColor(darkColor)
            findViewById<View>(R.id.divider).setBackgroundColor(darkColor)

            // The expand button is drawn inverted: a dark background with a light icon on the
            // light theme.
            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids).setBackgroundColor(darkColor)
            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids)
                .setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)
        } else {
            // The dark theme mirrors the light block with the colours swapped and leaves the
            // system UI flags unchanged.
            findViewById<AppBarLayout>(R.id.app_bar_layout).setBackgroundColor(darkColor)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(darkColor)
            findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(lightColor)
            findViewById<AppBarLayout>(R.id.app_bar_list_to_grid).setBackgroundColor(darkColor)
            findViewById<Toolbar>(R.id.toolbar_list_grid).setBackgroundColor(darkColor)
            findViewById<Toolbar>(R.id.toolbar_list_grid).setTitleTextColor(lightColor)

            backDrawableList?.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = backDrawableList
            findViewById<Toolbar>(R.id.toolbar_list_grid).navigationIcon = backDrawableList

            findViewById<RecyclerView>(R.id.recycler_view_album_list).setBackgroundColor(darkColor)
            findViewById<RecyclerView>(R.id.recycler_view_photo_list).setBackgroundColor(darkColor)
            findViewById<RecyclerView>(R.id.recycler_view_list_grid).setBackgroundColor(darkColor)

            findViewById<AppCompatImageView>(R.id.image_view_list_to_grid_check).setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)


            // Bar colours are set only from API 21 up, where the window exposes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = darkColor
                window.navigationBarColor = darkColor
            }

            window.decorView.setBackgroundColor(darkColor)

            findViewById<ConstraintLayout>(R.id.layout_bottom)
                .background = ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_drawable_top_dark)

            findViewById<AppCompatTextView>(R.id.text_view_item_counts).setTextColor(lightColor)
            findViewById<MaterialButton>(R.id.button_done).setTextColor(lightColor)
            findViewById<MaterialButton>(R.id.button_clear_all).setTextColor(lightColor)
            findViewById<View>(R.id.divider).setBackgroundColor(lightColor)

            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids).setBackgroundColor(lightColor)
            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids)
                .setColorFilter(darkColor, PorterDuff.Mode.SRC_IN)

        }

        // This overrides the text colour the theme block gave button_done, so it has to stay after
        // that block. Without _accent_color_, an internal caller gets the secondary colour.
        findViewById<MaterialButton>(R.id.button_done).setTextColor(accentColor)


        // Single-pick mode hides the bottom bar and the expand button. The button for picking from
        // other sources appears only for internal single picks, because external callers get a
        // direct pick.
        if (maxCount == 1) {
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = GONE
            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids).visibility = GONE
            if (!fromExternalIntent)
                findViewById<FloatingActionButton>(R.id.image_view_pick_image_from_other).visibility = VISIBLE
        } else {
            // In multi-pick mode the bar is laid out but INVISIBLE, and BottomLayoutListener
            // receives its global layout callbacks. After each album load, AlbumLoadTask makes the
            // bar VISIBLE and animates its translationY to 0 over 600 ms.
            findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids).visibility = INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).viewTreeObserver.addOnGlobalLayoutListener(BottomLayoutListener(this))
            findViewById<FloatingActionButton>(R.id.image_view_pick_image_from_other).visibility = GONE
        }

        findViewById<FloatingActionButton>(R.id.image_view_pick_image_from_other)
            .setOnClickListener {
                // Let the user choose a source for the image.
                showBottomSheet(this@PickPickerActivity)
            }


        // The grid editor starts invisible; setupGridView slides it in.
        findViewById<LinearLayout>(R.id.layout_list_to_grid).visibility = INVISIBLE
        val dm = resources.displayMetrics
        val screenHeight = dm.heightPixels
        val percentHeight = (screenHeight.toFloat() / 100 * 25).toInt()
        val bottomViewGridHeight = percentHeight / 100 * 80 / 100

        supportActionBar!!.setTitle(R.string.photo_picker_app_name)

        // The photo grid uses 3 columns on tablets and 2 otherwise.
        findViewById<RecyclerView>(R.id.recycler_view_photo_list).layoutManager =
            GridLayoutManager(applicationContext, if (isTablet(this@PickPickerActivity)) 3 else 2)

        // Returns the selected photos' file paths under "KEY_DATA_RESULT" in the order they appear
        // in the strip. An empty selection returns an empty list with RESULT_OK.
        findViewById<MaterialButton>(R.id.button_done).setOnClickListener {
            // Get selected photos.
            val list = selectedAdapter!!.photos
            // Filter to get photo paths.
            val pathList = ArrayList<String>()
            list.forEach { photo -> pathList.add(photo.pathFile) }
            val returnIntent = Intent()
            returnIntent.putStringArrayListExtra("KEY_DATA_RESULT", pathList)
            setResult(RESULT_OK, returnIntent)
            finish()
        }
        // Opens the grid editor on a copy of the current selection.
        findViewById<AppCompatImageView>(R.id.image_view_expand_to_grids).setOnClickListener {
            setupGridView(this@PickPickerActivity)
        }
        // The grid toolbar's navigation discards the editor's changes (isSelect false), while the
        // check button at the next listener writes them back (isSelect true).
        findViewById<Toolbar>(R.id.toolbar_list_grid).setNavigationOnClickListener {
            refreshGridAdapter(this@PickPickerActivity, false)
        }

        findViewById<AppCompatImageView>(R.id.image_view_list_to_grid_check).setOnClickListener {
            refreshGridAdapter(this@PickPickerActivity, true)
        }

        findViewById<RecyclerView>(R.id.recycler_view_album_list).layoutManager =
            LinearLayoutManager(applicationContext)
        // The album adapter gets the field colours: the dark value on the light theme and the
        // light value on the dark theme.
        albumAdapter = AlbumAdapter(
            applicationContext,
            theme,
            if (theme == 0) this.darkColor else this.lightColor,
            this@PickPickerActivity)
        photoAdapter = PhotoGridAdapter(applicationContext, theme, this)
        findViewById<RecyclerView>(R.id.recycler_view_album_list).adapter = albumAdapter
        findViewById<RecyclerView>(R.id.recycler_view_photo_list).adapter = photoAdapter
        findViewById<RecyclerView>(R.id.recycler_view_album_list).disableItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_view_photo_list).disableItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_view_album_list).linkToolbarElevation(findViewById(R.id.toolbar))
        findViewById<RecyclerView>(R.id.recycler_view_photo_list).linkToolbarElevation(findViewById(R.id.toolbar))

        // Init selected photos recycler view
        selectedAdapter = SelectedPhotosAdapter(applicationContext, this)
        // Add previous selected photos.
        arguments?.let { item ->
            if (item.containsKey("_selected_images_")) {
                // Earlier selections are restored only when the stored value is an ArrayList. Each
                // path that exists on disk becomes a PhotoModel with its file name, absolute path
                // and parent directory, the other fields null. Paths to missing files are dropped
                // without notice.
                val paths = item.get("_selected_images_")
                if (paths is ArrayList<*>) {
                    (item.getStringArrayList("_selected_images_"))!!.forEach { image ->
                        val file = File(image)
                        if (file.exists()) {
                            val photo = PhotoModel(
                                null,
                                file.name,
                                file.absolutePath,
                                file.parent, null, null, null)
                            selectedAdapter!!.addPhoto(photo)
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view_selected_photos).layoutManager =
            LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        // ItemTouchCallback lets strip items be reordered by dragging; onHolderClick starts drags
        // through this same helper.
        selectedTouchHelper = ItemTouchHelper(ItemTouchCallback(selectedAdapter!!))
        selectedTouchHelper!!.attachToRecyclerView(findViewById(R.id.recycler_view_selected_photos))
        findViewById<RecyclerView>(R.id.recycler_view_selected_photos).adapter = selectedAdapter
        findViewById<MaterialButton>(R.id.button_clear_all).setOnClickListener(ClearAllClickListener(
            this))

        // Set visibility loading progressbar.
        findViewById<FrameLayout>(R.id.loading_frame_layout).visibility = VISIBLE

        // Request permission
        getAlbumsFromStorage()

        // Shows the count including any restored photos; for example, two restored paths with a
        // limit of 10 fill the template with 2 and 10.
        updateItemCount()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_view) {
            val recyclerView: RecyclerView
            var layoutManager: RecyclerView.LayoutManager? = null
            // A title of "view grids" means the album list is currently a list, so this branch
            // switches it to a grid, and the else branch switches it back.
            if (viewToggleItem!!.title ==
                getString(R.string.photo_picker_view_grids)
            ) {
                val newFoldersIcon = ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_list)!!
                newFoldersIcon.setColorFilter(if (theme == 0) darkColor else lightColor, PorterDuff.Mode.SRC_IN)
                viewToggleItem!!.icon = newFoldersIcon
                viewToggleItem!!.title = getString(R.string.photo_picker_view_list)
                layoutMode = 1
                // Grid mode uses 8 dp vertical and 16 dp horizontal padding, with the column count
                // from getGridColumnCount.
                var padding = 8
                padding = padding.dpToPx()
                findViewById<RecyclerView>(R.id.recycler_view_album_list).setPadding(padding * 2,
                    padding,
                    padding * 2,
                    padding)
                recyclerView = findViewById(R.id.recycler_view_album_list)
                layoutManager = GridLayoutManager(applicationContext, getGridColumnCount(this))
            } else {
                val newFoldersIcon =
                    ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_grid)!!
                newFoldersIcon.setColorFilter(if (theme == 0) darkColor else lightColor, PorterDuff.Mode.SRC_IN)
                viewToggleItem!!.icon = newFoldersIcon
                viewToggleItem!!.title = getString(R.string.photo_picker_view_grids)
                layoutMode = 0
                val paddings = 8
                // List mode resets only the left padding to 8 dp and keeps the top, right and
                // bottom padding as they were.
                val padding = paddings.dpToPx()
                findViewById<RecyclerView>(R.id.recycler_view_album_list).setPadding(padding,
                    findViewById<RecyclerView>(R.id.recycler_view_album_list)
                        .paddingTop,
                    findViewById<RecyclerView>(R.id.recycler_view_album_list)
                        .paddingRight,
                    findViewById<RecyclerView>(R.id.recycler_view_album_list)
                        .paddingBottom)
                recyclerView = findViewById(R.id.recycler_view_album_list)
                layoutManager = LinearLayoutManager(applicationContext)
            }
            // The new layout manager replaces the old one, which makes the album list lay itself
            // out again.
            recyclerView.layoutManager = layoutManager

            // While the photo list is visible, only the photo adapter is refreshed, and
            // albumAdapter.viewType is not updated.
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
                photoAdapter?.notifyDataSetChanged()
            } else {
                albumAdapter?.let {
                    it.viewType = layoutMode
                    // Rebinds each row so the adapter redraws it with the new viewType; an empty
                    // adapter gets no calls.
                    for (index in 0 until it.itemCount) it.notifyItemChanged(index)
                }
            }
        } else if (item.itemId == R.id.date_new) {
            // Each sort item applies its code to the list on screen: the photo list when it is
            // visible, otherwise the album list. It then reloads that list. The codes match the
            // when branches in the two tasks, for example date_new gives 3, DATE_MODIFIED DESC.
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {

                photoSortOrder = 3

                // The code is passed as a string because PhotoLoadTask takes only String
                // parameters; a null albumPath reloads the recent images.
                PhotoLoadTask().execute(albumPath, photoSortOrder.toString())

            } else {
                sortOrder = 3
                AlbumLoadTask().execute(sortOrder)
            }
        } else if (item.itemId == R.id.date_old) {
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
                photoSortOrder = 2
                PhotoLoadTask().execute(albumPath, photoSortOrder.toString())
            } else {
                sortOrder = 2
                AlbumLoadTask().execute(sortOrder)
            }
        } else if (item.itemId == R.id.name_z_a) {
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
                photoSortOrder = 1
                PhotoLoadTask().execute(albumPath, photoSortOrder.toString())
            } else {
                sortOrder = 1
                AlbumLoadTask().execute(sortOrder)
            }
        } else if (item.itemId == R.id.name_a_z) {
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
                photoSortOrder = 0
                PhotoLoadTask().execute(albumPath, photoSortOrder.toString())
            } else {
                sortOrder = 0
                AlbumLoadTask().execute(sortOrder)
            }
        } else if (item.itemId == R.id.size_desc) {
            if (findViewById<RecyclerView>(R.id.recycler_view_photo_list).visibility == VISIBLE) {
                photoSortOrder = 4
                PhotoLoadTask().execute(albumPath, photoSortOrder.toString())
            } else {
                sortOrder = 4
                AlbumLoadTask().execute(sortOrder)
            }
        } else if (item.itemId == android.R.id.home) {
            // The up arrow follows the back logic, so it closes the photo list before it closes
            // the activity.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied and
        // reruns any @AfterPermissionGranted method with a matching code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPhotoSelected(photo: PhotoModel) {
        updateItemCount()
    }

    override fun onPhotoClick(photo: PhotoModel?) {
        if (maxCount == 1) {
            if (fromExternalIntent) {

                // The authority passed is the app's package name, so a FileProvider with that
                // exact authority has to be declared for getUriForFile to resolve the path.
                val photoURI = FileProvider.getUriForFile(applicationContext,
                    applicationContext.packageName,
                    File(photo!!.pathFile))

                onRequestDone(photoURI)

            } else {
                // Add image path to list
                val list = SelectedPathList(photo)
                // Return
                val data = Intent()
                data.putStringArrayListExtra("KEY_DATA_RESULT", list)
                setResult(RESULT_OK, data)
                finish()
            }
        } else {
            // Adds only while below the limit. With maxCount 10 and 9 selected, the tenth is
            // added; with 10 selected, the toast "Limit 10 images" appears. After adding, the
            // strip scrolls to its last item, where the new photo was placed.
            if (selectedAdapter!!.itemCount < maxCount) {

                selectedAdapter!!.addPhoto(photo!!)

                updateItemCount()
                val recyclerView = findViewById<RecyclerView>(
                    R.id.recycler_view_selected_photos)
                recyclerView
                    .scrollToPosition(recyclerView.adapter!!.itemCount - 1)
            } else Toast.makeText(this@PickPickerActivity,
                "Limit $maxCount images",
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Methods
     */

    /**
     * Hide a view with animation.
     *
     * @param view to hide
     */
    fun hideWithAnimation(view: View?) {
        // A null view is ignored.
        view ?: return

        // The view stays visible while it slides out; HideAnimationListener sets it to INVISIBLE
        // when the animation ends.
        val anim = AnimationUtils.loadAnimation(applicationContext,
            R.anim.slide_out_bottom)
        anim.setAnimationListener(HideAnimationListener(view))
        view.startAnimation(anim)
    }

    fun onRequestDone(uri: Uri) {

        val data = Intent()
        data.data = uri
        // The URI goes both in the intent's data and in EXTRA_STREAM.
        data.putExtra(Intent.EXTRA_STREAM, uri)

        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Show a view with animation.
     *
     * @param view to show
     */
    private fun showWithAnimation(view: View) {
        // The view is made VISIBLE before the animation starts, because an invisible view would
        // not draw the slide-in.
        view.visibility = VISIBLE

        val anim = AnimationUtils.loadAnimation(applicationContext,
            R.anim.slide_in_bottom)
        anim.setAnimationListener(ShowAnimationListener(view))
        view.startAnimation(anim)
    }

    /**
     * Set selected item count.
     */
    fun updateItemCount() {
        // Fills the count template with the current number of selected photos and the limit.
        findViewById<AppCompatTextView>(R.id.text_view_item_counts)
            .text = String.format(resources.getString(R.string.photo_picker_images_count),
            selectedAdapter!!.itemCount, maxCount)
    }

    /**
     * The view cached by the layout for its id.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onRationaleAccepted(requestCode: Int) {}

    override fun onRationaleDenied(requestCode: Int) {}

    /**
     * Inner classes
     */

    class SelectedPathList(photo: PhotoModel?) : ArrayList<String>() {
        /**
         * Builds a one-element list holding the photo's path; the photo must not be null.
         */
        init {
            add(photo!!.pathFile)
        }
    }

    /**
     * The task is inner so it can reach the activity's views and adapters. onPreExecute shows the
     * loading frame on the main thread before the background query starts.
     */
    @SuppressLint("StaticFieldLeak")
    inner class AlbumLoadTask : AsyncTask<Int, Void?, Any?>() {

        override fun onPreExecute() {
            super.onPreExecute()

            findViewById<FrameLayout>(R.id.loading_frame_layout)
                .visibility = VISIBLE
        }

        override fun doInBackground(vararg args: Int?): Any? {
            // Sorting by newest modified applies when no argument is passed or the code is not 0
            // to 4, a null code included; for example, 4 gives "_size DESC".
            var sort: String = MediaStore.Images.Media.DATE_MODIFIED + " DESC"

            if (args.isNotEmpty()) {
                sort = when (val index = args[0]) {
                    // A-Z
                    0 -> MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC"
                    // Z-A
                    1 -> MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " DESC"
                    // Date old
                    2 -> MediaStore.Images.ImageColumns.DATE_MODIFIED + " ASC"
                    3 -> MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC"
                    // Largest Size
                    4 -> "_size DESC"
                    // Other
                    else -> sort
                }
            }

            // The album query runs on the background thread, and the list it returns is handed to
            // onPostExecute.
            return this@PickPickerActivity.getAlbumList(sort)
        }

        /**
         * A null result leaves the album list and the loading frame as they are.
         */
        override fun onPostExecute(result: Any?) {

            (result as ArrayList<PhotoModel>?)?.let { list ->
                albumAdapter!!.albums.clear()
                // The album list is cleared and refilled in place, so the adapter keeps the same
                // list instance.
                albumAdapter!!.albums.addAll(list)
                albumAdapter!!.notifyDataSetChanged()

                findViewById<FrameLayout>(R.id.loading_frame_layout)
                    .visibility = GONE

                // In multi-pick mode, the bottom bar is shown and slid to translationY 0 after
                // each album load.
                if (maxCount > 1) {
                    findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = VISIBLE
                    findViewById<ConstraintLayout>(R.id.layout_bottom).animate().translationY(0f)
                        .setListener(ExpandAnimatorListener(this@PickPickerActivity))
                        .setDuration(600).start()
                }
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class PhotoLoadTask : AsyncTask<String?, Void?, Any?>() {
        /**
         * str[0] is the album path or null, and str[1] is the sort code as a decimal string.
         * str[1] must be present and parseable, or toInt throws.
         */
        override fun doInBackground(vararg str: String?): Any? {
            /**
             * Handle sort order.
             */
            val sort: String = when (val parsedInt = str[1]!!.toInt()) {
                // A-Z
                0 -> MediaStore.Images.ImageColumns.DISPLAY_NAME + " ASC"
                // Z-A
                1 -> MediaStore.Images.ImageColumns.DISPLAY_NAME + " DESC"
                // Date old
                2 -> MediaStore.Images.ImageColumns.DATE_MODIFIED + " ASC"
                // Date new
                3 -> MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC"
                // Largest Size
                4 -> MediaStore.Images.ImageColumns.SIZE + " DESC"
                else -> MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC"
            }

            // A null path loads the recent images instead of a single album.
            return if (str[0] == null) this@PickPickerActivity.getAlbumRecentImages(
                sort) else this@PickPickerActivity.getAlbumImages(str[0]!!, sort)
        }

        /**
         * The photo list is replaced in place. The loading frame is not touched here, unlike in
         * AlbumLoadTask.
         */
        override fun onPostExecute(result: Any?) {

            (result as ArrayList<PhotoModel>?)?.let { list ->
                photoAdapter!!.list.clear()
                photoAdapter!!.list.addAll(list)
                photoAdapter!!.notifyDataSetChanged()
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.photo_picker_single_menu, menu)
        // The toggle starts with the "view grids" title, which matches the list layout set in
        // onCreate. The icon is mutated before tinting so that the colour filter does not change
        // other uses of the same drawable.
        menu?.let { items ->
            viewToggleItem = items.findItem(R.id.action_view)
            viewToggleItem?.let { item ->
                item.title = getString(R.string.photo_picker_view_grids)
                item.icon.mutate()
                item.icon.setColorFilter(if (theme == 0) darkColor else lightColor, PorterDuff.Mode.SRC_IN)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFolderPicked(title: String?, albumPath: String?) {
        /**
         * Set path being viewed
         * needed in case sort order is changed
         */
        this@PickPickerActivity.albumPath = albumPath
        supportActionBar!!.title = title
        viewToggleItem?.let { it.isVisible = false }
        /**
         * Dispatch loading photos task
         */
        photoSortOrder = 3
        // Loading runs in the background, so the list may slide in before its photos arrive.
        PhotoLoadTask().execute(albumPath, photoSortOrder.toString())
        /*
         * Animate photo list
         */
        showWithAnimation(findViewById(R.id.recycler_view_photo_list))
    }

    private fun setupGridView(context: PickPickerActivity) = context.run {
        showWithAnimation(findViewById<LinearLayout>(R.id.layout_list_to_grid))
        // The grid works on a copy of the selected photos.
        gridAdapter = SelectedAdapter(applicationContext, ArrayList(selectedAdapter!!.photos), GridDragCallback(this))
        findViewById<RecyclerView>(R.id.recycler_view_list_grid).layoutManager =
            GridLayoutManager(applicationContext, getScreenSizeCategory())
        gridTouchHelper = ItemTouchHelper(DragCallback(gridAdapter!!))
        gridTouchHelper!!.attachToRecyclerView(findViewById(R.id.recycler_view_list_grid))
        findViewById<RecyclerView>(R.id.recycler_view_list_grid).adapter = gridAdapter
    }

    private fun refreshGridAdapter(context: PickPickerActivity, isSelect: Boolean) {
        // Both exits slide the editor out. Confirming replaces the whole selection with the grid's
        // order, for example strip A,B,C reordered to C,A,B in the grid becomes C,A,B. Either way,
        // the grid's items are emptied afterwards.
        hideWithAnimation(findViewById(R.id.layout_list_to_grid))
        // Handle grids
        if (isSelect) {
            // Move to selected photos.
            selectedAdapter!!.clearPhotos()
            selectedAdapter!!.photos.addAll(gridAdapter!!.items)
            selectedAdapter!!.notifyDataSetChanged()
        }
        // Clear grid photos.
        gridAdapter!!.items.clear()
        gridAdapter!!.notifyDataSetChanged()
    }

    private fun showBottomSheet(context: PickPickerActivity) = context.run {
        //init and inflate bottom sheet.
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.photo_picker_bottom_sheet, null)
        view.setBackgroundColor(if (theme == 0) lightColor else darkColor)

        // The sheet lists two built-in entries with no component, followed by the other apps that
        // answer the image request.
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        // Handle context.
        val context = applicationContext

        val sharingList = ArrayList<AppInfo> ()

        val cameraAppInfo = AppInfo(getString(R.string.photo_picker_recent),
            getString(R.string.photo_picker_recent_photos),
            null,
            ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_image))

        sharingList.add(cameraAppInfo)

        val photoFolder = AppInfo(getString(R.string.photo_picker_folder),
            getString(R.string.photo_picker_folder_storage),
            null,
            ContextCompat.getDrawable(applicationContext, R.drawable.photo_picker_folder))

        sharingList.add(photoFolder)

        // With the two built-in entries above, this is 2.
        fixedItemCount = sharingList.size

        /**
         * Handle app sharing targets.
         */
        val otherAppFilter = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            action = Intent.ACTION_GET_CONTENT
            type = "image/*"
        }

        var googlePhotosAppInfo: AppInfo? = null

        // Each resolved activity becomes an entry with its label, icon and a ComponentName that
        // can launch it.
        val activityList = packageManager.queryIntentActivities(otherAppFilter, 0)
        for (i in activityList.indices) {
            // Get resolver information.
            val resolverInfo = activityList[i]
            val packageName = resolverInfo.activityInfo.packageName
            val label = resolverInfo.activityInfo.loadLabel(packageManager).toString()
            val componentName = ComponentName(resolverInfo.activityInfo.packageName,
                resolverInfo.activityInfo.name)
            val icon = resolverInfo.activityInfo.loadIcon(packageManager)
            // Skip this app itself.
            if (packageName != this.packageName) {
                // Handle Google Photos app.
                if (packageName == "com.google.android.apps.photos") {
                    googlePhotosAppInfo = AppInfo(packageName, label, componentName, icon)
                } else if (!(packageName == "com.android.fallback" && label == "Unsupported action")) {
                    val appInfo = AppInfo(packageName, label, componentName, icon)
                    sharingList.add(appInfo)
                }
            }
        }

        // Provide Google Photos on top of preference list.
        googlePhotosAppInfo?.let { photos ->
            sharingList.add(fixedItemCount, photos)
        }

        val sheetIndex = fixedItemCount
        val color = if (theme == 0) darkColor else lightColor
        val targetListener = ShareTargetListener(this, dialog)
        // sheetIndex tells the adapter where the built-in entries end. ShareTargetListener
        // receives the dialog along with the activity.
        val adapter = AppListAdapter(context, sharingList, sheetIndex, color, targetListener)

        view.findViewById<RecyclerView>(R.id.recycler_view_bottom_menu).run {
            // Get linear layout manager
            this.layoutManager = LinearLayoutManager(applicationContext)
            this.adapter = adapter
        }

        // The dialog is shown before its window is adjusted. On tablets the width is set to 65% of
        // the screen, for example 1040 px on a 1600 px screen. Any exception while doing this is
        // ignored.
        dialog.show()

        // Handle window.
        try {
            if (isTablet(this) && dialog.window != null) {
                val layoutParams = dialog.window?.attributes
                layoutParams?.width = (applicationContext.resources.displayMetrics.widthPixels * 0.65f).toInt()
                dialog.window?.attributes = layoutParams
            }
        } catch (ignored: Exception) {
        }
    }

    class ShowAnimationListener(
        private val view: View,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // The view is already VISIBLE from showWithAnimation; this keeps it that way once the
            // slide ends.
            view.visibility = VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    class HideAnimationListener(
        private val view: View,
    ) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // INVISIBLE rather than GONE keeps the view's space, and the checks for VISIBLE in
            // onBackPressed and the menu handlers then treat the list as closed.
            view.visibility = INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }
}
