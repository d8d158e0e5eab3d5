package com.tordevik.neonphotoeditor.utils

import android.app.Application
import android.graphics.Bitmap
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

/**
 * Sets up Universal Image Loader and holds its display options: photoOptions for the cached
 * photo layers (original size, no caching), spiralOptions for the overlays and imageOptions for
 * the list icons.
 */
class MyApplicationClass : Application() {

    var photoOptions: DisplayImageOptions? = null
    var spiralOptions: DisplayImageOptions? = null
    var imageOptions: DisplayImageOptions? = null

    override fun onCreate() {
        super.onCreate()
        photoOptions = DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
        spiralOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
        imageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()
        ImageLoader.getInstance().init(
            ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOptions)
                .build()
        )
    }
}
