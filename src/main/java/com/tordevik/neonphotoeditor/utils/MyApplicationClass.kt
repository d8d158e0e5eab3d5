/*
 * Initialises the Universal Image Loader singleton once at process start and builds three display
 * option sets that callers pass with their load requests; the options stay null until onCreate has
 * run. As a Configuration.Provider it hands WorkManager a default configuration when WorkManager
 * is first asked for.
 */
package com.tordevik.neonphotoeditor.utils

import android.app.Application
import android.graphics.Bitmap
import androidx.work.Configuration
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * Sets up Universal Image Loader and holds the display options of the editor's images. It also
 * gives WorkManager its configuration, as no library manifest is merged to start it.
 */
class MyApplicationClass : Application(), Configuration.Provider {

    /** The photo and its cut-out: read fresh from the cache folder each time. */
    var photoOptions: DisplayImageOptions? = null

    /** The spiral overlays from the assets. */
    var spiralOptions: DisplayImageOptions? = null

    /** The catalogue's icons. */
    var imageOptions: DisplayImageOptions? = null

    override fun onCreate() {
        super.onCreate()
        // The loader has to be initialised before any display call, so this comes first, with the
        // library's default settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(this).build())
        // ARGB_8888 keeps a full 8-bit alpha channel, so transparent pixels survive decoding.
        photoOptions = DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
        spiralOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
        imageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .build()
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
