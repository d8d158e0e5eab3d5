/*
 * Runs the home screen, where one photo is picked, cropped and segmented before the editor opens.
 * The flow goes through onActivityResult: the picker (request 1001) leads to the crop screen
 * (request 5). That result starts SaveCroppedImagesTask, which runs SegmentLoader off the main
 * thread. It then writes two of the returned bitmaps into the cache directory under a shared
 * prefix and starts MainActivity with that prefix. Around this flow the activity loads native and
 * interstitial ads, shows a feedback prompt, requests storage permissions through EasyPermissions,
 * and sizes the gallery button when onSizeChanged reports a size.
 */
package com.tordevik.neonphotoeditor.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.segment.LabeledBitmap
import app.segment.SegmentLoader
import app.ui.listeners.HomeInterstitialListener
import app.ui.listeners.HomeNativeAdListener
import app.ui.listeners.HomeFeedbackListener
import app.util.cache.CacheUtils
import app.util.cache.GlobalLayoutListener
import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.settings.SettingActivity
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.lyrebirdstudio.croppylib.main.CropRequest
import com.lyrebirdstudio.croppylib.main.CroppyActivity
import com.lyrebirdstudio.croppylib.main.CroppyTheme
import com.evrolix.multi.picker.activity.PickPickerActivity
import app.ui.FeedbackPrompt
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_home.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Serves as its own EasyPermissions callback and as the CacheUtils.ToolbarCallback whose
 * onSizeChanged resizes the gallery button.
 */
class HomeActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, CacheUtils.ToolbarCallback {
    /**
     * Exposed as a plain field for Java callers; it stays null until onCreate, and
     * SaveCroppedImagesTask shows it only if it has loaded by then.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Holds the current selection: it is sent to the picker as preselected images, replaced by the
     * picker result, and drives cropping only when it has exactly one entry.
     */
    var imagePaths = ArrayList<String>()

    companion object {
        /** Sends the rating feedback by mail, preferring the Gmail app when it is installed. */
        @JvmStatic
        fun sendFeedbackMail(activity: HomeActivity, message: String) {
            // An empty message builds no intent; the user only sees a toast.
            if (message.isNotEmpty()) {
                val subject = activity.getString(R.string.app_name) + " - Rating Feedback"
                try {
                    // When that package is installed, the ACTION_SEND text handlers are searched,
                    // and the loop does not break, so the last matching handler becomes the
                    // explicit target.
                    if (AppUtils.isPackageInstalled(activity.applicationContext, "com.google.android.gm")) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        val activities = activity.packageManager.queryIntentActivities(intent, 0)
                        var gmailInfo: ResolveInfo? = null
                        for (info in activities) {
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                info.activityInfo.name.lowercase().contains("gmail")
                            ) {
                                gmailInfo = info
                            }
                        }
                        // If nothing matched, the intent stays implicit and the system resolves
                        // it.
                        if (gmailInfo != null) {
                            intent.setClassName(gmailInfo.activityInfo.packageName, gmailInfo.activityInfo.name)
                        }
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, message)
                        // Request code 4 has no branch in onActivityResult, so the mail result is
                        // not acted on.
                        activity.startActivityForResult(intent, 4)
                    } else {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, message)
                        intent.type = "text/plain"
                        // Without that package, the user picks the mail app from a chooser.
                        activity.startActivityForResult(Intent.createChooser(intent, "Send mail"), 4)
                    }
                } catch (exception: Exception) {
                }
            } else {
                Toast.makeText(activity.applicationContext, "Please enter valid message", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.DarkThemeApp_Base)
        setContentView(R.layout.activity_home)

        val mNativeAdId = getString(R.string.g_native_ads_id)
        val builder = AdLoader.Builder(this, mNativeAdId)

        // HomeNativeAdListener receives the unified native ad built by this loader.
        val adListener = HomeNativeAdListener(this)
        val adLoader = builder.forUnifiedNativeAd(adListener).build()

        adLoader.loadAd(AdRequest.Builder().build())

        // The interstitial is requested at startup so it has time to load before the first
        // segmentation finishes.
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.g_interstitial_ads_id)
            loadAd(AdRequest.Builder().build())
        }
        interstitialAd!!.adListener = HomeInterstitialListener(this)
        // Called before this screen builds any file Uri with Uri.fromFile.
        AppUtils.allowFileUris()
        val callback = HomeFeedbackListener(this)
        with(textViewGallery) {
            setSingleLine(true)
        }
        with(textViewGallery) {
            // Turns on the label's size cache and clears old entries before autofit runs, so the
            // single-line gallery label is measured fresh.
            sizeCacheEnabled = true
            textCachedSizes.clear()
            text.toString()
            autofit()
        }
        val view = findViewById<View>(R.id.layout_ripplepulse)
        val vto = view.viewTreeObserver
        // The pulse layout and this activity, as the toolbar callback, are handed to
        // GlobalLayoutListener; onSizeChanged is the method that sizes the gallery button.
        vto.addOnGlobalLayoutListener(GlobalLayoutListener(view, this))
        with(findViewById<View>(R.id.layoutPickGallery) as LinearLayout) {
            // Index 0 of ButtonClickListener opens the picker; index 1, below, opens settings.
            setOnClickListener(ButtonClickListener(0, this@HomeActivity))
        }
        with(findViewById<View>(R.id.tvSetting) as AppCompatTextView) {
            setOnClickListener(ButtonClickListener(1, this@HomeActivity))
        }
        val appFont = ResourcesCompat.getFont(applicationContext, R.font.proxima_soft_semi_bold_1)

        // The prompt gets a launch count of 7 and a rating threshold of 4.0; the colors are passed
        // as resource ids, not resolved color values.
        val promptBuilder = FeedbackPrompt.Builder(this)
        promptBuilder.icon = ContextCompat.getDrawable(applicationContext, R.mipmap.ic_launcher_round)
        promptBuilder.launchesToShow = 7
        promptBuilder.ratingThreshold = 4.0f
        promptBuilder.title = getString(R.string.rta_dialog_message)
        promptBuilder.titleColor = R.color.black
        promptBuilder.laterText = getString(R.string.rta_dialog_cancel)
        promptBuilder.laterColor = R.color.secondary
        promptBuilder.neverColor = R.color.grey_500
        promptBuilder.formTitle = getString(R.string.rating_dialog_feedback_title)
        promptBuilder.formHint = getString(R.string.rating_dialog_suggestions)
        promptBuilder.submitText = getString(R.string.rating_dialog_submit)
        promptBuilder.neverText = getString(R.string.rta_dialog_no)
        promptBuilder.starColor = R.color.yellow
        // The store link is built from this app's own package name.
        promptBuilder.storeLink = Uri.parse("http://play.google.com/store/apps/details?id=$packageName").toString()
        promptBuilder.typeface = appFont
        promptBuilder.feedbackListener = callback
        // show() is called on every onCreate; HomeFeedbackListener receives the user's feedback.
        val feedbackPrompt = FeedbackPrompt(promptBuilder.context, promptBuilder)
        feedbackPrompt.show()
    }

    /**
     * EasyPermissions calls this method again once request 1005 is granted, so the picker opens
     * without a second tap.
     */
    @AfterPermissionGranted(1005)
    fun pickSingleWithLight() {
        if (EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)) {

            // The picker is limited to one photo and preselects the paths from the last pick.
            val bundle: Bundle = Bundle().also {
                it.putInt("_accent_color_", ContextCompat.getColor(applicationContext, R.color.photo_picker_accent_light_color))
                it.putInt("_is_multiple_photo_", 0)
                it.putBoolean("_is_multiple_photo_", false)
                it.putInt("_maximum_photo_count_", 1)
                it.putInt("_dialog_theme_", R.style.MyAlertDialog)
                it.putStringArrayList("_selected_images_", imagePaths)
            }
            // Request code 1001 is what onActivityResult checks to handle the picked paths.
            Intent(this, PickPickerActivity::class.java).run {

                putExtra("_photo_bundle_", bundle)
                this@HomeActivity.startActivityForResult(
                    this,
                    1001
                )
            }
        } else {
            // Without both permissions, the request is made with a rationale under code 1005.
            EasyPermissions.requestPermissions(this,
                getString(R.string.photo_picker_permission_storage),
                1005,
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what lets onPermissionsDenied and the @AfterPermissionGranted method
        // fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // TextUtils.isEmpty(null) is true, so each of these four values comes from its string
            // resource.
            val r = if (TextUtils.isEmpty(null)) getString(pub.devrel.easypermissions.R.string.rationale_ask_again)
            else null

            val t = if (TextUtils.isEmpty(null)) getString(pub.devrel.easypermissions.R.string.title_settings_dialog)
            else null

            val p = if (TextUtils.isEmpty(null)) getString(android.R.string.ok)
            else null
            val n = if (TextUtils.isEmpty(null)) getString(android.R.string.cancel)
            else null

            // Request code 16061 brings control back to onActivityResult once the user returns
            // from system settings.
            AppSettingsDialog.Builder(this).setThemeResId(-1).setRationale(r).setTitle(t)
                .setPositiveButton(p).setNegativeButton(n).setRequestCode(16061).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picker result replaces imagePaths: it takes the list under KEY_DATA_RESULT if present,
        // otherwise the path of the single data Uri.
        if (resultCode == RESULT_OK && requestCode == 1001) {

            if (data != null) {
                if (data.hasExtra("KEY_DATA_RESULT") && data.getStringArrayListExtra("KEY_DATA_RESULT") != null) {
                    imagePaths.clear()
                    imagePaths =
                        data.getStringArrayListExtra("KEY_DATA_RESULT") as ArrayList<String>
                    if (imagePaths.isNotEmpty()) {
                        val sb = StringBuilder()
                        for (path in imagePaths) {
                            sb.append(path)
                            sb.append("\n")
                        }
                    }
                } else {
                    if (data.data != null) {
                        imagePaths.clear()
                        imagePaths.add(data.data!!.path!!)
                    }

                }
            }
            // Only exactly one path continues to cropping; zero or several stop here.
            if (imagePaths.size == 1) {
                val pickerRequest = imagePaths[0]

                val sourceUri = Uri.fromFile(File(pickerRequest))
                // The crop output goes to the cache directory as "<millis>_1.png".
                val destinationUri = Uri.fromFile(
                    File(CacheUtils.getCacheDirPath(applicationContext), System.currentTimeMillis().toString() + "_1.png")
                )

                val cropTheme = CroppyTheme(R.color.secondary)
                // Request code 5 links the crop result to the segmentation branch further down.
                val cropRequest = CropRequest.Manual(sourceUri, destinationUri, 5, arrayListOf(), cropTheme)

                val intent = Intent(this, CroppyActivity::class.java)

                val bundle = Bundle().apply {
                    putParcelable("KEY_CROP_REQUEST", cropRequest)
                }
                intent.putExtras(bundle)

                startActivityForResult(intent,
                    cropRequest.requestCode
                )
            }
        }

        // On return from the settings dialog, a toast reports whether both storage permissions are
        // now held.
        if (requestCode == 16061)
            Toast.makeText(this,
                getString(R.string.photo_picker_settings_to_activity,
                    getString(if (EasyPermissions.hasPermissions(this,
                            WRITE_EXTERNAL_STORAGE,
                            READ_EXTERNAL_STORAGE
                        )
                    ) R.string.photo_picker_yes else R.string.photo_picker_no)),
                Toast.LENGTH_LONG).show()


        // Segmentation starts whenever a request-5 result carries a data Uri; the Uri path is
        // treated as a local file.
        if (requestCode == 5 && data != null)
            data.data?.let {
                val segmentTask = SaveCroppedImagesTask()
                segmentTask.execute(
                    File(it.path!!).absolutePath
                )
            }
    }

    /**
     * As an inner class it reaches applicationContext, progressBar and interstitialAd, which is
     * why the lint warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveCroppedImagesTask : AsyncTask<String, Any?, Any?>() {

        /**
         * SegmentLoader runs synchronously on the background thread; its list, or null, is passed
         * to onPostExecute.
         */
        override fun doInBackground(vararg params: String?): List<LabeledBitmap>? {
            return SegmentLoader(applicationContext, Uri.fromFile(File(params[0]!!))).loadInBackground()
        }

        override fun onPostExecute(result: Any?) {

            // The generic result type is Any?, so the list is cast back here.
            val result = result as List<LabeledBitmap>?
            super.onPostExecute(result)

            result?.apply {
                // Only a three-entry result is saved: entries 0 and 2 become
                // "cropImage_<millis>_1.png" and "_3.png", entry 1 is not written, and any other
                // size does nothing.
                if (size == 3) {
                    val outputFilePrefix = "cropImage_${System.currentTimeMillis()}"
                    val firstFile = File(CacheUtils.getCacheDirPath(applicationContext), "${outputFilePrefix}_1.png")
                    val firstBitmap = get(0).bitmap
                    try {
                        // use() closes the stream even if compress throws; for PNG the quality
                        // value 100 has no effect.
                        FileOutputStream(firstFile).use { stream ->
                            firstBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val thirdFile = File(CacheUtils.getCacheDirPath(applicationContext), "${outputFilePrefix}_3.png")
                    val thirdBitmap = get(2).bitmap
                    try {
                        FileOutputStream(thirdFile).use { stream ->
                            thirdBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // Write failures are only logged, so this existence check of both files is
                    // the gate for opening MainActivity.
                    if (File(CacheUtils.getCacheDirPath(applicationContext)
                            , "${outputFilePrefix}_1.png").exists() && thirdFile.exists()) {
                        // MainActivity receives only the shared prefix, not the full file names.
                        startActivity(Intent(this@HomeActivity, MainActivity::class.java).also {
                            it.putExtra("imageName", outputFilePrefix)
                        })
                        // These calls only request a collection once the bitmaps are written.
                        System.gc()
                        Runtime.getRuntime().gc()
                        // If the interstitial has not loaded yet, it is skipped rather than waited
                        // for.
                        interstitialAd?.apply {
                            if (isLoaded) show()
                        }
                    } else {
                        Toast.makeText(this@HomeActivity,
                            R.string.toast_cannot_retrieve_selected_image,
                            Toast.LENGTH_SHORT).show()
                    }

                }
            } ?: Toast.makeText(this@HomeActivity,
                R.string.toast_cannot_retrieve_selected_image,
                Toast.LENGTH_SHORT).show()
            // The progress bar is hidden on every path, which balances onPreExecute.
            progressBar.visibility = View.GONE
        }


        /**
         * Runs on the UI thread before doInBackground, so the spinner appears before segmentation
         * starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {}

    /**
     * Back closes the home screen directly.
     */
    override fun onBackPressed() {
        finish()
    }

    /** Index 0 opens the photo picker, index 1 opens the settings screen. */
    class ButtonClickListener(val index: Int, val target: Any) : View.OnClickListener {
        /**
         * Any index other than 0 or 1 throws.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    val activity = target as HomeActivity
                    AppUtils.animateClick(view)
                    activity.pickSingleWithLight()
                }
                1 -> {
                    val activity = target as HomeActivity
                    AppUtils.animateClick(view)
                    activity.startActivity(Intent(activity, SettingActivity::class.java))
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * The size is capped at 600 and the button is half of it. For example, maxSize 900 gives 600,
     * so the button is 300×300, the image 120×120 and the label 150×60; maxSize 400 gives a 200
     * button, an 80 image and a 100×40 label.
     */
    override fun onSizeChanged(maxSize: Int, otherSize: Int) {
        val size = if (maxSize > 600) 600 else maxSize
        val layoutParams = layoutPickGallery.layoutParams
        layoutParams.width = size / 2
        layoutParams.height = size / 2
        layoutPickGallery.layoutParams = layoutParams

        val sizeFloat = size.toFloat()
        imageViewGallery.layoutParams =
            LinearLayout.LayoutParams((20f * sizeFloat / 100f).roundToInt(),
                (20f * sizeFloat / 100f).roundToInt())
        textViewGallery.layoutParams =
            LinearLayout.LayoutParams((25f * sizeFloat / 100f).roundToInt(),
                (sizeFloat * 10f / 100f).roundToInt())
    }

    /**
     * A declined rationale needs no handling here.
     */
    override fun onRationaleDenied(requestCode: Int) {}
}
