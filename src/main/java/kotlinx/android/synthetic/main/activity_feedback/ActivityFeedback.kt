/*
 * Typed properties for the feedback screen's toolbar, topic spinner and message field; every read
 * calls findViewById again, so no view is held.
 */
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.tordevik.neonphotoeditor.R

// The views of layout activity_feedback, looked up on the activity that shows it.

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val Activity.spinner_topic: Spinner get() = findViewById(R.id.spinner_topic)

val Activity.editTextMessage: EditText get() = findViewById(R.id.editTextMessage)
