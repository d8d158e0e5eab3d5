/*
 * Runs the photo editing screen: it reads spiral templates from a JSON asset, groups consecutive
 * entries by template into categories shown as tabs over one flat horizontal list, and routes
 * selections from the spiral, filter and effect lists and from the sliders into MyView, which
 * holds the layered image and its adjustments. Five bottom panels slide in and out;
 * bottomPanelMode records which one is showing and effectIndex records which effect the effect
 * slider edits. Cached files named from imageName supply the background, the foreground and the
 * output size. The done action renders MyView at that size into a JPEG on a background task. Its
 * result is stored in savedFile, which every share button needs before it acts.
 */
package com.tordevik.neonphotoeditor.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.utils.CenterLayoutManager
import com.tordevik.neonphotoeditor.utils.MyApplicationClass
import com.tordevik.neonphotoeditor.view.MyView
import com.tordevik.neonphotoeditor.view.SliderBar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.evrolix.mycolorpicker.views.HueSeekBar

import ClickListener
import app.ui.listeners.MainInterstitialListener
import app.ui.listeners.MainNavItemListener
import app.ui.listeners.MainNavItemSelectedListener
import app.ui.listeners.LayoutSpiralRunnable
import app.ui.listeners.StyleInitializer
import app.spiral.EffectAdapter
import app.spiral.FilterAdapter
import app.spiral.SpiralAdapter
import app.model.Category
import app.model.Item
import app.segment.BlurUtils
import app.recycler.SpacingDecoration
import app.recycler.SelectionTracker
import app.filter.Interpolator
import app.tabs.TabRecyclerSync
import app.util.ViewUtils
import app.util.cache.CacheUtils
import app.util.cache.GlobalLayoutListener
import app.util.AppUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import kotlin.math.roundToInt

import org.json.JSONArray

class MainActivity : AppCompatActivity(), SpiralAdapter.SpiralSelectListener,
    FilterAdapter.OnFilterSelectedListener, EffectAdapter.OnEffectSelectedListener,
    View.OnClickListener,
    CacheUtils.ToolbarCallback {

    /**
     * Taken from the application object; it supplies the photoOptions and spiralOptions display
     * options passed to every ImageLoader request here.
     */
    lateinit var appInstance: MyApplicationClass
    /**
     * Created and loading in onCreate; showInterstitialAd shows it only once it reports loaded.
     */
    @JvmField var interstitialAd: InterstitialAd? = null

    /**
     * Receives the preview thumbnail built in onSizeChanged, and is redrawn after that.
     */
    private lateinit var  filterAdapter: FilterAdapter
    /**
     * Base name for the cached files imageName_1.png and imageName_3.png. When the intent lacks
     * the extra it is null, and string concatenation then puts the text null into those file
     * names.
     */
    var imageName: String? = ""

    /**
     * Attached in onCreate, detached on every back press and attached again when the preview
     * closes.
     */
    private lateinit var spiralMediator: TabRecyclerSync

    /**
     * Pixel size of the cached _1.png, read from its header only. SaveImageTask uses this pair as
     * the size of the saved bitmap.
     */
    private var originalWidth: Int = 0
    private var originalHeight: Int = 0

    /**
     * Panel codes: 0 none, 1 spiral, 2 motion, 3 filter, 4 effects, 5 blur. hideBottomPanel and
     * applyNavSelection read and change this value.
     */
    @JvmField var bottomPanelMode: Int = 1
    /**
     * One of the effect slots 0..7. showEffectSlider sets it and EffectSliderListener reads it, so
     * both must use the same slot order.
     */
    private var effectIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.DarkThemeApp_Base)
        setContentView(R.layout.activity_main)

        // Loading starts here so the ad may be ready by the time the done action or a share return
        // asks for it.
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.g_interstitial_ads_id)
        interstitialAd!!.loadAd(AdRequest.Builder().build())
        interstitialAd!!.adListener = MainInterstitialListener(this)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            title = getString(R.string.app_name)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        imageName = intent.getStringExtra("imageName")
        appInstance = application as MyApplicationClass

        val categories = ArrayList<Category>()
        var json: String? = null
        // If the asset cannot be read, the stack trace is printed and json stays null.
        try {
            json = applicationContext.assets.open("spirals/spiral.json").bufferedReader()
                .use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // entries of one template follow each other and form one category
        val jsonArray = JSONArray(json)
        var items = ArrayList<Item>()
        var template = ""
        var categoryIndex = 0
        var itemIndex = 0
        // Worked example: entries with templates A, A, B give Category(0, "A", [A item 0, A item
        // 1]) and Category(1, "B", [B item 0]). The item index restarts at 0 in every category.
        for (i in 0 until jsonArray.length()) {
            val name = jsonArray.getJSONObject(i).getString("template")
            val icon = jsonArray.getJSONObject(i).getString("icon")
            val front = jsonArray.getJSONObject(i).getString("front")
            val back = jsonArray.getJSONObject(i).getString("back")
            // A change of template closes the group built so far. The i != 0 check skips this at
            // the first entry, where items is still empty and template is "".
            if (template != name) {
                if (i != 0) {
                    categories.add(Category(categoryIndex, template, items))
                    categoryIndex++
                }
                items = ArrayList()
                template = name
                itemIndex = 0
            }
            items.add(Item(template, itemIndex, icon, front, back))
            itemIndex++
        }
        // The last group is closed after the loop because no later template change triggers it. An
        // empty array still adds one category with an empty name and no items.
        categories.add(Category(categoryIndex, template, items))

        // The adapter gets every item in category order as one flat list, so adapter positions
        // line up with the boundaries computed below.
        val spiralAdapter = SpiralAdapter(this)
        val allItems = ArrayList<Item>()
        for (category in categories) {
            allItems.addAll(category.itemList)
        }
        spiralAdapter.updateItems(allItems)
        spiralAdapter.listener = this
        findViewById<RecyclerView>(R.id.recyclerViewSpiral).apply {
            layoutManager = CenterLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = spiralAdapter
        }

        // Tabs are added in the same order as the categories, so tab i matches category i.
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        for (category in categories) {
            val tab = tabLayout.newTab()
            tab.setText(category.categoryName)
            tabLayout.addTab(tab)
        }

        // adapter position where each category starts
        val indices = ArrayList<Int>()
        // Worked example: category sizes 3, 5 and 2 give [0, 3, 8, 10]. The list has one entry
        // more than there are categories, and its last entry is the total item count.
        for (category in categories) {
            if (indices.isEmpty()) {
                indices.add(0)
            }
            indices.add(category.itemList.size + indices.last())
        }
        spiralMediator = TabRecyclerSync(
            findViewById(R.id.tabLayout),
            findViewById(R.id.recyclerViewSpiral),
            indices,
            StyleInitializer.instance
        )
        spiralMediator.attach()

        // Must run after the tabs are added, because it loops over tabCount.
        styleSpiralTabs()
        setupBottomNavigation()
        setupSliderListeners()
        // Before the first layout a view's height is 0, so the slide does not move it, but it
        // still becomes GONE when the 200 ms animation ends.
        slideOutView(findViewById(R.id.layoutBottomSpiral))
        slideOutView(findViewById(R.id.layoutBottomMotion))

        filterAdapter = FilterAdapter(this, this)
        findViewById<RecyclerView>(R.id.recyclerViewFilter).apply {
            layoutManager = CenterLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingDecoration(16))
            adapter = filterAdapter
        }

        // Side padding that lets the first and last effect items sit in the centre. Example: if
        // getScreenSize()[0] is 1080 and dpToPx(94) is 282, each side gets (1080 - 282) / 2 = 399
        // px.
        val spacing = ((ViewUtils.getScreenSize()[0] - AppUtils.dpToPx(94)) / 2.0f).roundToInt()
        findViewById<RecyclerView>(R.id.recyclerViewEffects).apply {
            setPadding(spacing, paddingTop, spacing, paddingBottom)
        }

        val effectAdapter = EffectAdapter(this, this)
        findViewById<RecyclerView>(R.id.recyclerViewEffects).apply {
            layoutManager = CenterLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = effectAdapter
        }
        // The snap helper settles the list on one item. When the tracker reports a settled
        // position, the slider is rebound to that effect through showEffectSlider.
        val helper: SnapHelper = LinearSnapHelper()
        helper.attachToRecyclerView(findViewById(R.id.recyclerViewEffects))
        findViewById<RecyclerView>(R.id.recyclerViewEffects).addOnScrollListener(SelectionTracker(helper, object : SelectionTracker.SelectionListener {
            override fun onScrollStarted() {}
            override fun onScrollSettled(position: Int) {
                showEffectSlider(position)
            }
            override fun onItemSelected(position: Int, view: View) {}
        }))

        findViewById<SwitchCompat>(R.id.switchCompat).setOnClickListener(ClickListener(0, this))
        findViewById<SwitchCompat>(R.id.switchCompat1).setOnClickListener(ClickListener(1, this))

        // The listener gets MyView and this activity; onSizeChanged is the ToolbarCallback method
        // this activity provides.
        val myView = findViewById<MyView>(R.id.myView)
        myView.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(
                myView,
                this
            )
        )
        try {
            // With inJustDecodeBounds only the header is read, so no pixel memory is allocated.
            // Any exception is ignored and the previous values stay in place.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(
                File(CacheUtils.getCacheDirPath(applicationContext), "$imageName" + "_1.png").absolutePath,
                options
            )
            originalWidth = options.outWidth
            originalHeight = options.outHeight
        } catch (e: Exception) {
        }

        // One listener edits whichever effect effectIndex currently names.
        findViewById<SliderBar>(R.id.sliderBarEffect).setOnSeekBarChangeListener(
            EffectSliderListener()
        )
        findViewById<HueSeekBar>(R.id.hueSeekBar).updateColor()
        // hueSeekBar tints the spiral layer, while sliderBarHue, set up below, drives the colorize
        // adjustment. Both bars share SliderChangeListener, which tells them apart by id.
        findViewById<HueSeekBar>(R.id.hueSeekBar).setOnSeekBarChangeListener(
            SliderChangeListener()
        )
        // Handled by onClick, which is registered on this button only.
        findViewById<AppCompatImageView>(R.id.imageViewResetHue).setOnClickListener(this)
        findViewById<HueSeekBar>(R.id.sliderBarHue).updateColor()
        findViewById<HueSeekBar>(R.id.sliderBarHue)
            .setOnSeekBarChangeListener(SliderChangeListener())

        findViewById<SliderBar>(R.id.sliderBarBGBlur).setOnSeekBarChangeListener(
            SliderChangeListener()
        )
        // Every other panel and the preview also start hidden.
        slideOutView(findViewById(R.id.layoutBottomMotion))
        slideOutView(findViewById(R.id.layoutBottomFilter))
        slideOutView(findViewById(R.id.layoutBottomEffects))
        slideOutView(findViewById(R.id.layoutBottomBlur))
        slideOutView(findViewById(R.id.layout_preview))

        // Posted one second later, after the 200 ms slide-out animations started above have ended.
        Handler(Looper.getMainLooper()).postDelayed(LayoutSpiralRunnable(this), 1000)
        // handleShareClick branches on these same four view ids.
        findViewById<AppCompatImageView>(R.id.image_view_download_instagram).setOnClickListener(
            ClickListener(
                2,
                this
            )
        )
        findViewById<AppCompatImageView>(R.id.image_view_download_facebook).setOnClickListener(
            ClickListener(
                3,
                this
            )
        )
        findViewById<AppCompatImageView>(R.id.image_view_download_more).setOnClickListener(
            ClickListener(
                4,
                this
            )
        )
        findViewById<AppCompatImageView>(R.id.image_view_download_image).setOnClickListener(ClickListener(5, this))
    }

    /**
     * Loads the full image, fits MyView inside the given width and height at the image's aspect
     * ratio, and then, on a later turn of the main loop, sets the background, starts loading the
     * _3.png foreground, resets the filter and builds the filter preview thumbnail.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        ImageLoader.getInstance().loadImage(
            "file://" + File(
                CacheUtils.getCacheDirPath(applicationContext),
                imageName + "_1.png"
            ).absolutePath, appInstance.photoOptions!!,
            object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap?
                ) {
                    val image = loadedImage!!
                    val value = DoubleArray(2)
                    val w = width.toDouble()
                    val h = height.toDouble()
                    val iw = image.width.toDouble()
                    val ih = image.height.toDouble()
                    // fit the image size into the available area, keeping its aspect ratio
                    if (iw / ih >= 1) {
                        value[0] = w
                        value[1] = w / iw * ih
                        // Worked example: a 4000x3000 image in a 1080x1500 area gives 1080x810,
                        // which fits. In a 1080x600 area the height 810 is too big, so both sides
                        // are scaled by 600/810, giving 800x600.
                        if (value[1] > h) {
                            // The width is rescaled first because its factor reads the old height.
                            // Swapping these two lines would make the factor 1.
                            value[0] = h / value[1] * value[0]
                            value[1] = h / value[1] * value[1]
                        }
                    } else {
                        // Worked example: a 3000x4000 image in a 1080x1500 area gives a width of
                        // 1500/4000*3000 = 1125 > 1080, so the sides become 1080x1440.
                        value[0] = h / ih * iw
                        value[1] = h
                        if (value[0] > w) {
                            value[1] = w / value[0] * value[1]
                            value[0] = w / value[0] * value[0]
                        }
                    }
                    val layoutParams =
                        findViewById<MyView>(R.id.myView).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = value[0].toInt()
                    layoutParams.height = value[1].toInt()
                    findViewById<MyView>(R.id.myView).layoutParams = layoutParams
                    findViewById<MyView>(R.id.myView).requestLayout()
                    // The bitmap setup is deferred to a later main-loop turn, after the new layout
                    // params have been applied and a layout has been requested.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        findViewById<MyView>(R.id.myView).setBitmapBackground(image)
                        // The foreground arrives on its own asynchronous load, so it may show
                        // after the background and after the filter reset below.
                        ImageLoader.getInstance().loadImage(
                            "file://" + File(
                                CacheUtils.getCacheDirPath(applicationContext),
                                imageName + "_3.png"
                            ).absolutePath, appInstance.photoOptions!!,
                            object : SimpleImageLoadingListener() {
                                override fun onLoadingComplete(
                                    imageUri: String?,
                                    view: View?,
                                    loadedImage: Bitmap?
                                ) {
                                    findViewById<MyView>(R.id.myView).setBitmapForeground(loadedImage)
                                }
                            })
                        findViewById<MyView>(R.id.myView).resetFilter()
                        // The thumbnail goes to a file and is decoded back. The filter adapter
                        // draws its previews from previewBitmap, and notifyDataSetChanged redraws
                        // every cell.
                        val thumbFile = createThumbnail(
                            applicationContext,
                            File(
                                CacheUtils.getCacheDirPath(applicationContext),
                                imageName + "_1.png"
                            ).absolutePath
                        )
                        filterAdapter.previewBitmap = BitmapFactory.decodeFile(thumbFile!!.absolutePath)
                        filterAdapter.notifyDataSetChanged()
                    })
                }
            })
    }

    /**
     * Decodes the image, scales it to 75% per side (4000x3000 becomes 3000x2250), and writes it as
     * a PNG with a millisecond timestamp name into a cache folder under the app's external files
     * directory. It returns that file, or null on failure.
     */
    private fun createThumbnail(context: Context, imagePath: String): File? {
        var file: File? = null
        try {
            val bitmap: Bitmap = BitmapFactory.decodeFile(imagePath)
            val thumbnail = ViewUtils.scaleBitmap(
                bitmap,
                (bitmap.width * 0.75f).roundToInt(),
                (bitmap.height * 0.75f).roundToInt()
            )
            // getExternalFilesDir can return null when storage is unavailable. The !! then throws,
            // the outer catch handles it and the method returns null.
            val ext = context.getExternalFilesDir(null)!!
            if (!ext.exists()) {
                ext.mkdirs()
            }
            val folder = File(ext, "cache")
            if (!folder.exists()) {
                folder.mkdirs()
            }
            file = File(
                folder,
                "thumb" + Calendar.getInstance().time.time.toString() + ".png"
            )
            var fileOutputStream: FileOutputStream? = null
            try {
                fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the quality argument 80 is ignored by compress.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream)
            } catch (e: Exception) {
                file = null
                e.printStackTrace()
            } finally {
                try {
                    // Both bitmaps are recycled here, so afterwards the thumbnail exists only in
                    // the file.
                    bitmap.recycle()
                    thumbnail.recycle()
                    fileOutputStream?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        } finally {
            // a thumbnail already written is returned even if cleanup failed
            if (file != null && file.exists()) {
                return file
            }
        }
        // Reached when file is null or was never created on disk; in the second case a non-null
        // File that does not exist is returned.
        return file
    }

    override fun onBackPressed() {
        // The tab sync is detached on every back press; closing the preview attaches it again.
        if (spiralMediator.isAttached) spiralMediator.detach()
        // In preview, back unlocks MyView and hides the preview, and the screen stays open.
        // Otherwise the current panel is hidden and the activity finishes.
        if (findViewById<ConstraintLayout>(R.id.layout_preview).visibility == View.VISIBLE) {
            findViewById<MyView>(R.id.myView).setLock(false)
            slideOutView(findViewById(R.id.layout_preview))
            spiralMediator.attach()
        } else {
            hideBottomPanel()
            finish()
        }
    }

    /**
     * Clears the loader's memory and disk caches and deletes the whole cache directory, including
     * the _1 and _3 files this screen loads, so they cannot be reused after it closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImageLoader.getInstance().clearMemoryCache()
        ImageLoader.getInstance().clearDiskCache()
        CacheUtils.deleteDir(File(CacheUtils.getCacheDirPath(applicationContext)!!))
    }

    /**
     * Runs again after each invalidateOptionsMenu, which both slideOutView and the done action
     * call, so the title and the done button follow the preview's visibility.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val item = menu!!.findItem(R.id.action_done)
        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // users of the same drawable.
        val drawable: Drawable = DrawableCompat.wrap(item.icon).mutate()
        DrawableCompat.setTint(
            drawable,
            ContextCompat.getColor(this, R.color.secondary)
        )
        item.icon = drawable
        if (findViewById<ConstraintLayout>(R.id.layout_preview).visibility == View.VISIBLE) {
            item.isVisible = false
            findViewById<MaterialToolbar>(R.id.toolbar).title = "Share your creation"
        } else {
            findViewById<MaterialToolbar>(R.id.toolbar).title = getString(R.string.app_name)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_done -> {
                // The view is locked before the preview shows and the save starts, so the rendered
                // image matches what the preview displays.
                findViewById<MyView>(R.id.myView).setLock(true)
                slideInView(findViewById(R.id.layout_preview))
                // An empty argument list is passed; doInBackground does not read its params.
                SaveImageTask().execute(*emptyArray())
                // slideInView has already set the preview to VISIBLE, so the rebuilt menu hides
                // the done button at once.
                invalidateOptionsMenu()
                findViewById<AdView>(R.id.mAdView).loadAd(AdRequest.Builder().build())
                findViewById<AdView>(R.id.mAdView).adListener = object : AdListener() {
                    override fun onAdLoaded() {
                    }

                    override fun onAdFailedToLoad(errorCode: LoadAdError) {
                    }
                }
                showInterstitialAd()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Motion and move are switched off first. Each branch acts only when its mode differs from the
     * current one, so picking the active item changes nothing. Example: in filter mode (3),
     * picking motion slides the filter panel out, sets mode 2, slides the motion panel in, syncs
     * both sliders and turns motion and move back on.
     */
    fun applyNavSelection(item: MenuItem) {
        findViewById<MyView>(R.id.myView).setMotion(false)
        findViewById<MyView>(R.id.myView).setMove(false)
        when (item.itemId) {
            R.id.action_blur -> {
                if (bottomPanelMode != 5) {
                    hideBottomPanel()
                    bottomPanelMode = 5
                    slideInView(findViewById(R.id.layoutBottomBlur))
                }
            }
            R.id.action_effect -> {
                if (bottomPanelMode != 4) {
                    hideBottomPanel()
                    bottomPanelMode = 4
                    slideInView(findViewById(R.id.layoutBottomEffects))
                    showEffectSlider(effectIndex)
                }
            }
            R.id.action_filter -> {
                if (bottomPanelMode != 3) {
                    hideBottomPanel()
                    bottomPanelMode = 3
                    slideInView(findViewById(R.id.layoutBottomFilter))
                }
            }
            R.id.action_motion -> {
                if (bottomPanelMode != 2) {
                    hideBottomPanel()
                    bottomPanelMode = 2
                    slideInView(findViewById(R.id.layoutBottomMotion))
                    // The sliders are loaded from MyView's current values before motion is
                    // re-enabled. That load does not change them, because the density and opacity
                    // handlers just write the same values back.
                    findViewById<SliderBar>(R.id.seekBarDensity).setProgress(
                        findViewById<MyView>(
                            R.id.myView
                        ).getDensity()
                    )
                    findViewById<SliderBar>(R.id.seekBarOpacity).setProgress(
                        findViewById<MyView>(
                            R.id.myView
                        ).getOpacity()
                    )
                    findViewById<MyView>(R.id.myView).setMotion(true)
                    findViewById<MyView>(R.id.myView).setMove(true)
                }
            }
            R.id.action_spiral -> {
                if (bottomPanelMode != 1) {
                    hideBottomPanel()
                    bottomPanelMode = 1
                    slideInView(findViewById(R.id.layoutBottomSpiral))
                }
            }
        }
    }

    private fun setupBottomNavigation() {
        val navigationView =
            findViewById<BottomNavigationView>(R.id.navigation)
        // The first item starts unchecked; the two listeners below handle reselection and
        // selection.
        navigationView.menu.getItem(0).setChecked(false)
        navigationView.setOnNavigationItemReselectedListener(
            MainNavItemSelectedListener(
                this
            )
        )
        navigationView.setOnNavigationItemSelectedListener(MainNavItemListener(this))
    }

    private fun setupSliderListeners() {
        // The three sliders show no centre mark and share one listener class, which branches on
        // the bar's id.
        findViewById<SliderBar>(R.id.seekBarDensity).setCenterPointBar(false)
        findViewById<SliderBar>(R.id.seekBarDensity).setOnSeekBarChangeListener(SliderChangeListener())
        findViewById<SliderBar>(R.id.seekBarOpacity).setCenterPointBar(false)
        findViewById<SliderBar>(R.id.seekBarOpacity).setOnSeekBarChangeListener(SliderChangeListener())
        findViewById<SliderBar>(R.id.seekBarBlur).setCenterPointBar(false)
        findViewById<SliderBar>(R.id.seekBarBlur).setOnSeekBarChangeListener(SliderChangeListener())
    }

    private fun styleSpiralTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        for (i in 0 until tabLayout.tabCount) {
            val tab =
                (findViewById<View>(R.id.tabLayout) as TabLayout).getChildAt(0) as ViewGroup
            val tabView = tab.getChildAt(i)
            val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(if (i == 0) AppUtils.dpToPx(8) else 0, 0, AppUtils.dpToPx(8), 0)
            tabView.requestLayout()
        }
    }

    /**
     * Only the panel for the current mode slides out, and mode 0 slides nothing. The mode is
     * always reset to 0, so the next applyNavSelection sees a change.
     */
    private fun hideBottomPanel() {
        findViewById<MyView>(R.id.myView).setMotion(false)
        findViewById<MyView>(R.id.myView).setMove(false)
        if (bottomPanelMode == 1) slideOutView(findViewById(R.id.layoutBottomSpiral))
        if (bottomPanelMode == 2) slideOutView(findViewById(R.id.layoutBottomMotion))
        if (bottomPanelMode == 3) slideOutView(findViewById(R.id.layoutBottomFilter))
        if (bottomPanelMode == 4) slideOutView(findViewById(R.id.layoutBottomEffects))
        if (bottomPanelMode == 5) slideOutView(findViewById(R.id.layoutBottomBlur))
        bottomPanelMode = 0
    }

    fun slideOutView(view: View) {
        // Moves the view down by its own height over 200 ms, then makes it GONE and refreshes the
        // menu.
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, view.height.toFloat())
        animator.duration = 200
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.visibility = View.GONE
                invalidateOptionsMenu()
            }
        })
        animator.start()
    }

    fun slideInView(view: View) {
        // The view is made VISIBLE before the animation, then it rises from its own height to 0
        // over 260 ms with acceleration and deceleration.
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.height.toFloat(), 0.0f)
        animator.duration = 260
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {})
        animator.start()
    }

    /**
     * Nothing happens while the ad is still loading.
     */
    fun showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd?.isLoaded!!) {
                interstitialAd?.show()
            }
        }
    }

    /**
     * Stores the slot and loads MyView's current value for it into the effect slider, so the
     * slider shows the live setting. Every slot uses the centre mark except 5 (colorize), which
     * also shows the hue bar with the stored colour. A position outside 0..7 is still stored but
     * leaves the slider unchanged.
     */
    fun showEffectSlider(position: Int) {
        effectIndex = position
        findViewById<SliderBar>(R.id.sliderBarEffect).setCenterPointBar(true)
        findViewById<HueSeekBar>(R.id.sliderBarHue).visibility = View.INVISIBLE
        when (position) {
            0 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getBrightnessProgress()
            )
            1 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getContrastProgress()
            )
            2 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getSaturationProgress()
            )
            3 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getExposureProgress()
            )
            4 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getTemperatureProgress()
            )
            5 -> {
                findViewById<SliderBar>(R.id.sliderBarEffect).setCenterPointBar(false)
                findViewById<HueSeekBar>(R.id.sliderBarHue).visibility = View.VISIBLE
                findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                    findViewById<MyView>(
                        R.id.myView
                    ).getColorizeIntensityProgress()
                )
                findViewById<HueSeekBar>(R.id.sliderBarHue).setProgress(
                    findViewById<MyView>(
                        R.id.myView
                    ).getColorizeProgress()
                )
                findViewById<HueSeekBar>(R.id.sliderBarHue).updateColor()
            }
            6 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getXProcessProgress()
            )
            7 -> findViewById<SliderBar>(R.id.sliderBarEffect).setProgress(
                findViewById<MyView>(
                    R.id.myView
                ).getHueProgress()
            )
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onSpiralSelected(item: Item, index: Int) {
        findViewById<RecyclerView>(R.id.recyclerViewSpiral).smoothScrollToPosition(index)
        findViewById<HueSeekBar>(R.id.hueSeekBar).setProgress(0)
        if (item.front != "") {
            ImageLoader.getInstance().loadImage(
                "assets://spirals/" + item.categoryName.lowercase() + '/' + item.front,
                appInstance.spiralOptions,
                object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                        findViewById<MyView>(R.id.myView).setBitmapFront(loadedImage)
                    }
                })
        } else {
            findViewById<MyView>(R.id.myView).setBitmapFront(null)
        }
        if (item.back != "") {
            ImageLoader.getInstance().loadImage(
                "assets://spirals/" + item.categoryName.lowercase() + '/' + item.back,
                appInstance.spiralOptions,
                object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                        findViewById<MyView>(R.id.myView).setBitmapBack(loadedImage)
                    }
                })
            return
        }
        findViewById<MyView>(R.id.myView).setBitmapBack(null)
    }

    /**
     * Index 0 resets the filter. Any other entry is a comma-separated list of at least ten
     * integers, in the order brightness, contrast, saturation, exposure, temperature, colorize
     * intensity, vignette, colorize colour, xProcess, hue. Fewer fields throw an index error and
     * non-integers throw NumberFormatException.
     */
    override fun onFilterSelected(index: Int, filterString: String) {
        findViewById<RecyclerView>(R.id.recyclerViewFilter).smoothScrollToPosition(index)
        if (index == 0) {
            findViewById<MyView>(R.id.myView).resetFilter()
            return
        }
        val adjustments = filterString.split(",")
        findViewById<MyView>(R.id.myView).adjustments.saturation = adjustments[2].toInt()
        findViewById<MyView>(R.id.myView).adjustments.brightness = adjustments[0].toInt()
        findViewById<MyView>(R.id.myView).adjustments.contrast = adjustments[1].toInt()
        findViewById<MyView>(R.id.myView).adjustments.exposure = adjustments[3].toInt()
        findViewById<MyView>(R.id.myView).adjustments.hue = adjustments[9].toInt()
        findViewById<MyView>(R.id.myView).adjustments.temperature = adjustments[4].toInt()
        findViewById<MyView>(R.id.myView).adjustments.xProcess = adjustments[8].toInt()
        findViewById<MyView>(R.id.myView).adjustments.colorizeColor = adjustments[7].toInt()
        findViewById<MyView>(R.id.myView).adjustments.colorizeIntensity = adjustments[5].toInt()
        findViewById<MyView>(R.id.myView).adjustments.vignette = adjustments[6].toInt()
        // The raw values are kept, and derived values come from Interpolator with these ranges:
        // saturation and brightness ±100, contrast ±80, exposure ±50, hue ±180. Temperature and
        // xProcess are copied over unchanged. applyFilter runs last, after every field is set.
        findViewById<MyView>(R.id.myView).adjustments.saturationValue = Interpolator.interpolate(
            findViewById<MyView>(R.id.myView).adjustments.saturation.toFloat(), -100.0f, 100.0f
        )
        findViewById<MyView>(R.id.myView).adjustments.brightnessValue = Interpolator.interpolate(
            findViewById<MyView>(R.id.myView).adjustments.brightness.toFloat(), -100.0f, 100.0f
        )
        findViewById<MyView>(R.id.myView).adjustments.contrastValue = Interpolator.interpolate(
            findViewById<MyView>(R.id.myView).adjustments.contrast.toFloat(), -80.0f, 80.0f
        )
        findViewById<MyView>(R.id.myView).adjustments.exposureValue = Interpolator.interpolate(
            findViewById<MyView>(R.id.myView).adjustments.exposure.toFloat(), -50.0f, 50.0f
        )
        findViewById<MyView>(R.id.myView).adjustments.hueValue = Interpolator.interpolate(
            findViewById<MyView>(R.id.myView).adjustments.hue.toFloat(), -180.0f, 180.0f
        )
        findViewById<MyView>(R.id.myView).adjustments.temperatureValue = findViewById<MyView>(
            R.id.myView
        ).adjustments.temperature
        findViewById<MyView>(R.id.myView).adjustments.xProcessValue = findViewById<MyView>(
            R.id.myView
        ).adjustments.xProcess
        findViewById<MyView>(R.id.myView).applyFilter()
    }

    /**
     * Tapping an effect scrolls to it and rebinds the slider, just as a settled scroll does.
     */
    override fun onEffectSelected(key: String, index: Int) {
        findViewById<RecyclerView>(R.id.recyclerViewEffects).smoothScrollToPosition(index)
        showEffectSlider(index)
    }

    /**
     * Every branch returns early while savedFile is null, that is, until a save has finished
     * successfully. The gallery branch writes nothing: SaveImageTask has already written the file,
     * so this branch only shows a toast, asks the media scanner to index the file and may show the
     * interstitial.
     */
    fun handleShareClick(view: View) {
        when (view.id) {
            R.id.image_view_download_more -> {
                val file = savedFile
                if (file == null) {
                    return
                }
                try {
                    var shareIntent: Intent
                    var imageUri: Uri?
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        imageUri = Uri.fromFile(file)

                    } else {
                        shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        shareIntent.type = "image/*"
                        imageUri = FileProvider.getUriForFile(
                            this, this
                                .packageName, file
                        )
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    // Request code 6 lets onActivityResult show the interstitial when the user
                    // comes back.
                    startActivityForResult(shareIntent, 6)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.image_view_download_facebook -> {
                val file = savedFile
                    ?: return
                ViewUtils.shareToApp(
                    this,
                    file,
                    "com.facebook.katana",
                    6
                )
            }
            R.id.image_view_download_image -> {
                val file = savedFile
                    ?: return

                Toast.makeText(applicationContext, "Image saved in gallery.", Toast.LENGTH_SHORT)
                        .show()
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(file.absolutePath), null,
                    null
                )
                showInterstitialAd()
            }
            R.id.image_view_download_instagram -> {
                val file = savedFile
                    ?: return
                ViewUtils.shareToApp(
                    this,
                    file,
                    "com.instagram.android",
                    6
                )
            }
        }
    }

    /**
     * 6 is the code passed to startActivityForResult and to ViewUtils.shareToApp in
     * handleShareClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6) {
            showInterstitialAd()
        }
    }

    /**
     * Null until SaveImageTask.onPostExecute stores a successful result; each later successful
     * save replaces it.
     */
    private var savedFile: File? = null

    /**
     * Registered only on the reset-hue button here, which passes -1 to setTintColor.
     */
    override fun onClick(view: View) {
        AppUtils.animateClick(view)
        if (view.id == R.id.imageViewResetHue) {
            findViewById<MyView>(R.id.myView).setTintColor(-1)
        }
    }

    /**
     * One class serves several bars and branches on the bar's id. Each bar gets its own instance,
     * and the class holds no state.
     */
    inner class SliderChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.hueSeekBar -> {
                    // Only user drags retint, so the programmatic setProgress(0) in
                    // onSpiralSelected leaves the tint alone.
                    if (fromUser) {
                        findViewById<HueSeekBar>(R.id.hueSeekBar).updateColor()
                        findViewById<MyView>(R.id.myView).setTintColor(
                            findViewById<HueSeekBar>(R.id.hueSeekBar).color
                        )
                    }
                }
                R.id.seekBarDensity -> {
                    findViewById<MyView>(R.id.myView).setDensity(progress)
                }
                R.id.seekBarOpacity -> {
                    findViewById<MyView>(R.id.myView).setOpacity(progress)
                }
                // While dragging, the blur bar only stops movement; the blur itself is computed
                // once, on release, in onStopTrackingTouch.
                R.id.seekBarBlur -> {
                    findViewById<MyView>(R.id.myView).setMove(false)
                }
                R.id.sliderBarHue -> {
                    // Like the tint bar, only user drags write the colorize settings and reapply
                    // the filter.
                    if (fromUser) {
                        findViewById<HueSeekBar>(R.id.sliderBarHue).updateColor()
                        val myView = findViewById<MyView>(R.id.myView)
                        val color = findViewById<HueSeekBar>(R.id.sliderBarHue).color
                        myView.adjustments.colorizeIntensity = progress
                        myView.adjustments.colorizeColor = color
                        myView.applyFilter()
                    }
                }
            }
        }

        /**
         * Blur, density and opacity drags pause movement. Release resumes it for density and
         * opacity directly, and for blur after the blurred bitmap is set.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            when (seekBar.id) {
                R.id.seekBarBlur,
                R.id.seekBarDensity,
                R.id.seekBarOpacity -> findViewById<MyView>(R.id.myView).setMove(false)
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            when (seekBar.id) {
                R.id.seekBarBlur -> {
                    // The radius is progress * 25 / 100: progress 40 gives 10.0 and progress 100
                    // gives 25.0. Progress 0 skips blurring and uses the unblurred foreground
                    // itself.
                    if (findViewById<SliderBar>(R.id.seekBarBlur).getProgress() != 0) {
                        val blurBitmap = BlurUtils.blur(
                            applicationContext,
                            findViewById<MyView>(R.id.myView).getBitmapForeground()!!,
                            ((findViewById<SliderBar>(R.id.seekBarBlur).getProgress() * 25.0f) / 100.0f) + 0.0f
                        )
                        findViewById<MyView>(R.id.myView).setBitmapForegroundBlur(blurBitmap)
                    } else {
                        findViewById<MyView>(R.id.myView).setBitmapForegroundBlur(findViewById<MyView>(R.id.myView).getBitmapForeground())
                    }
                    // Garbage collection is requested after the blurred bitmap has been swapped
                    // in.
                    System.gc()
                    Runtime.getRuntime().gc()
                    // Posting lets movement resume on a later main-loop turn, after the new
                    // foreground blur is set.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        findViewById<MyView>(R.id.myView).setMove(
                            true
                        )
                    })
                }
                R.id.sliderBarBGBlur -> {
                    // Same radius mapping as the foreground blur, applied to the background;
                    // movement is left as it is.
                    if (findViewById<SliderBar>(R.id.sliderBarBGBlur).getProgress() != 0) {
                        val blurBitmap = BlurUtils.blur(
                            applicationContext,
                            findViewById<MyView>(R.id.myView).getBitmapBackground()!!,
                            ((findViewById<SliderBar>(R.id.sliderBarBGBlur).getProgress() * 25.0f) / 100.0f) + 0.0f
                        )
                        findViewById<MyView>(R.id.myView).setBitmapBackgroundBlur(blurBitmap)
                    } else {
                        findViewById<MyView>(R.id.myView).setBitmapBackgroundBlur(
                            findViewById<MyView>(
                                R.id.myView
                            ).getBitmapBackground()
                        )
                    }
                    System.gc()
                    Runtime.getRuntime().gc()
                }
                R.id.seekBarDensity, R.id.seekBarOpacity -> findViewById<MyView>(R.id.myView).setMove(
                    true
                )
            }
        }
    }

    /**
     * Ignores programmatic changes, so the setProgress calls in showEffectSlider do not write
     * values back into MyView. The slot order must match showEffectSlider: 0 brightness, 1
     * contrast, 2 saturation, 3 exposure, 4 temperature, 5 colorize intensity, 6 xProcess, 7 hue.
     */
    private inner class EffectSliderListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                when (effectIndex) {
                    0 -> findViewById<MyView>(R.id.myView).setBrightnessProgress(progress)
                    1 -> findViewById<MyView>(R.id.myView).setContrastProgress(progress)
                    2 -> findViewById<MyView>(R.id.myView).setSaturationProgress(progress)
                    3 -> findViewById<MyView>(R.id.myView).setExposureProgress(progress)
                    4 -> findViewById<MyView>(R.id.myView).setTemperatureProgress(progress)
                    5 -> findViewById<MyView>(R.id.myView).setColorizeIntensityProgress(
                        progress
                    )
                    6 -> findViewById<MyView>(R.id.myView).setXProcessProgress(progress)
                    7 -> findViewById<MyView>(R.id.myView).setHueProgress(progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    @SuppressLint("StaticFieldLeak")
    private inner class SaveImageTask : AsyncTask<Void, Void, File?>() {
        /**
         * Writes a JPEG at quality 100 to a folder named after the app under the external Pictures
         * directory, as title_millis.jpg. It returns null if the bitmap is recycled, compress
         * reports failure or an IOException occurs.
         */
        fun saveBitmap(bitmap: Bitmap): File? {
            var savedFile: File? = null
            if (!bitmap.isRecycled) {
                val folder = File(
                    Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_PICTURES + "/" + applicationContext.getString(R.string.app_name)
                )
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val destination = File(
                    folder,
                    "" + getString(R.string.title) + "_" + System.currentTimeMillis() + ".jpg"
                )
                savedFile = destination
                try {
                    val out = FileOutputStream(destination)
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) savedFile = null
                    out.flush()
                    out.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                    savedFile = null
                }
            }
            return savedFile
        }

        override fun doInBackground(vararg params: Void): File? {
            try {
                val myView = findViewById<MyView>(R.id.myView)
                // The larger of the two ratios is used so the drawn view covers the whole bitmap.
                // Example: original 4000x3000 and view 1080x810 give 3.70 on both axes, so a
                // view-sized drawing fills the 4000x3000 bitmap.
                val scale =
                    maxOf(
                        originalWidth.toFloat() / myView.width.toFloat(),
                        originalHeight.toFloat() / myView.height.toFloat()
                    )
                val bm = Bitmap.createBitmap(
                    originalWidth,
                    originalHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bm)
                canvas.scale(scale, scale)
                myView.draw(canvas)
                // A null from saveBitmap makes !! throw; the catch below turns that into a null
                // result.
                return saveBitmap(bm)!!
            } catch (exception: Exception) {
                exception.printStackTrace()
                return null as File?
            }
        }

        override fun onPostExecute(file: File?) {
            if (file != null) {
                // Stored only on success, so the share buttons keep using the last good file if a
                // later save fails.
                savedFile = file
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(file.absolutePath), null,
                    null
                )
                Toast.makeText(applicationContext, "Save Image Successfully.", Toast.LENGTH_SHORT)
                    .show()
            }
            findViewById<LinearLayout>(R.id.progressBar).visibility =
                View.GONE
        }

        override fun onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
        }
    }
}
