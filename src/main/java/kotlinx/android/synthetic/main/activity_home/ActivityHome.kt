/*
 * Lets any Activity reach the home screen's views as typed properties. No view is stored: every
 * access repeats findViewById, so these reads find the views only once the activity shows a layout
 * with these ids.
 */
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.view.AutofitTextView

/** The views of layout activity_home, looked up by id. */
val Activity.textViewGallery: AutofitTextView get() = findViewById(R.id.textViewGallery)
val Activity.layoutPickGallery: LinearLayout get() = findViewById(R.id.layoutPickGallery)
val Activity.imageViewGallery: AppCompatImageView get() = findViewById(R.id.imageViewGallery)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
