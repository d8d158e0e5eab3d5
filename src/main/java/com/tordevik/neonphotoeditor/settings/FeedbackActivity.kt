/*
 * Collects a feedback topic and message and hands them to an external mail app as a plain-text
 * send intent. onCreate loads the font, fills the topic spinner and builds a device report once
 * into deviceInfo; the send menu action later reads that report, the trimmed message and the
 * chosen topic to form the mail body and subject. The mail intent is targeted at a specific mail
 * package when one is installed and otherwise goes through a system chooser. Both paths use
 * request code 7, and the screen closes when that request returns.
 */
package com.tordevik.neonphotoeditor.settings

import android.Manifest.permission
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.tordevik.neonphotoeditor.R

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import java.util.Random

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : AppCompatActivity() {
    // Device and app report built once in onCreate and prepended to every sent message; if an
    // exception stops the build partway, the lines appended so far are kept.
    private var deviceInfo: StringBuilder? = null
    // Font applied by TypefaceArrayAdapter each time a row is bound, so rows bound before onCreate
    // sets it get a null typeface.
    var typeface: Typeface? = null

    // Closes the screen as the back key does.
    private val NavigationHelper = object {
        fun onBackNavigation() = onBackPressed()
    }

    // Runs the same back navigation as the home button, then still returns the superclass result.
    override fun onSupportNavigateUp(): Boolean {
        NavigationHelper.onBackNavigation()
        return super.onSupportNavigateUp()
    }

    // Applies the activity's typeface to both the closed spinner view and its drop-down rows.
    inner class TypefaceArrayAdapter(context: Context, textViewResourceId: Int, objects: kotlin.collections.List<String>) :
        ArrayAdapter<String>(context, textViewResourceId, objects) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The cast requires the root of item_feedback_spinner to be an AppCompatTextView; any
            // other view type throws ClassCastException here.
            val view = super.getDropDownView(position, convertView, parent) as AppCompatTextView
            view.typeface = this@FeedbackActivity.typeface
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent) as AppCompatTextView
            view.typeface = this@FeedbackActivity.typeface
            return view
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTheme(R.style.DarkThemeApp_Base)
        setContentView(R.layout.activity_feedback)

        typeface = ResourcesCompat.getFont(applicationContext, R.font.proxima_soft_semi_bold_1)
        // Order matters: index 0 is the prompt entry rejected on send, and index 4 is the entry
        // preselected when a message extra arrives.
        val topicList = ArrayList<String>()
        topicList.add(getString(R.string.txt_select_topic))
        topicList.add(getString(R.string.txt_question))
        topicList.add(getString(R.string.txt_request))
        topicList.add(getString(R.string.txt_bug_report))
        topicList.add(getString(R.string.txt_other_message))

        this.setSupportActionBar(toolbar)

        val actionBar = this.supportActionBar
        if (actionBar != null) {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            this.supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        val spinnerTypeAdapter = TypefaceArrayAdapter(applicationContext,
            R.layout.item_feedback_spinner, topicList)

        val spinner = spinner_topic
        spinner.adapter = spinnerTypeAdapter


        if (this.intent != null && this.intent.hasExtra("message")) {
            editTextMessage.setText(this.intent.getStringExtra("message"))
            // Selects position 4, the last topic added to topicList above.
            spinner_topic.setSelection(4)
        }

        // Random six-character client tag added to the device report
        val rand = Random()
        val sb = StringBuilder()

        // Runs six times (0..5), and nextInt(62) covers exactly the 62 characters of the alphabet
        // string.
        for (i in 0..5) {
            val index = rand.nextInt(62)
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[index])
        }

        deviceInfo = StringBuilder()
        try {
            val pinfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = pinfo.versionName
            val versionNumber: Number
            // API 28 and up reports the long version code; older versions fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= 28) {
                versionNumber = pinfo.longVersionCode
            } else {
                versionNumber = pinfo.versionCode
            }
            deviceInfo!!.append("App : ").append(applicationContext.getString(R.string.app_name)).append("\n")
            deviceInfo!!.append("Version : ").append(versionName).append("\n")
            deviceInfo!!.append("Version Code : ").append(versionNumber).append("\n")

            // Writes the six random characters followed by 1 if the boolean "sku_pro_version" in
            // the "spiral" preferences is true, else 0, for example "aB3xZ91".
            deviceInfo!!.append("CLIENT : ").append(sb).append(if (applicationContext.getSharedPreferences("spiral", Context.MODE_PRIVATE).getBoolean("sku_pro_version", false)) 1 else 0).append("\n")

            deviceInfo!!.append(
                "MODEL : "
            ).append(Build.MODEL).append("\n")
            deviceInfo!!.append(
                "Manufacture : "
            ).append(Build.MANUFACTURER).append("\n")
            deviceInfo!!.append(
                "Brand : "
            ).append(Build.BRAND).append("\n")
            deviceInfo!!.append(
                "SDK : "
            ).append(Build.VERSION.SDK_INT).append("\n")
            deviceInfo!!.append(
                "BOARD : "
            ).append(Build.BOARD).append("\n")
            deviceInfo!!.append(
                "Android Version Code : "
            ).append(Build.VERSION.RELEASE).append("\n")
            // Runtime permission checks exist only from API 23, so older devices omit both
            // permission lines.
            if (Build.VERSION.SDK_INT >= 23) {
                deviceInfo!!.append("Permission Write : ").append(this.checkSelfPermission(
                    permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED).append("\n")
                deviceInfo!!.append("Permission Read : ").append(this.checkSelfPermission(
                    READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED).append("\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    // Inflates the send menu and tints every item icon with textColorPrimary; items without an
    // icon are skipped.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_feedback, menu)
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            val drawable = item.icon
            if (drawable != null) {
                // Mutating first keeps the colour filter from changing other users of the same
                // drawable resource.
                drawable.mutate()
                drawable.setColorFilter(
                    (ContextCompat.getColor(this.applicationContext, R.color.textColorPrimary)),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> NavigationHelper.onBackNavigation()
            item.itemId == R.id.action_feedback -> {
                // Strips characters with code up to the space character from both ends, including
                // control characters. For example, "  hi " moves st to 2 at 'h', then end drops
                // from 4 to 3 at 'i', leaving "hi".
                var message = editTextMessage!!.text.toString()
                // Trim leading and trailing whitespace
                val len = message.length
                var st = 0
                var end = len - 1
                var l1 = false
                while (st <= end) {
                    val valDown = if (l1) end else st
                    val match = message[valDown] <= ' '
                    if (!l1) {
                        if (!match) {
                            l1 = true
                        } else {
                            st++
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        end--
                    }
                }
                // If the message is all whitespace, st ends at len, so this gives an empty string
                // that the length check below rejects.
                message = message.subSequence(st, end + 1).toString()
                val spinnerTopic = spinner_topic
                // Topic is checked before the message, so only the topic warning shows when both
                // are missing.
                if (spinnerTopic.selectedItemPosition == 0) {
                    Toast.makeText(applicationContext, R.string.select_topic, Toast.LENGTH_SHORT).show()
                    return true
                } else if (message.length <= 0) {
                    Toast.makeText(applicationContext, R.string.enter_valid_message, Toast.LENGTH_SHORT).show()
                    return true
                }
                // The body is the device report, a blank line, then "Message : " and the trimmed
                // text.
                val sb = StringBuilder()
                sb.append(deviceInfo)
                sb.append("\n")
                sb.append("Message : ")
                sb.append(message)
                sb.append("\n")

                var subject = getString(R.string.app_name)
                val spinnerTopic1 = spinner_topic
                // The subject is the app name, "-Android : ", then the topic text.
                subject += "-Android : " + spinnerTopic1.selectedItem.toString()

                var isGmailInstalled = false
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which selects the chooser branch below.
                    applicationContext.packageManager.getPackageInfo("com.google.android.gm", PackageManager.GET_ACTIVITIES)
                    isGmailInstalled = true
                } catch (e: PackageManager.NameNotFoundException) {
                    isGmailInstalled = false
                }

                if (isGmailInstalled) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"

                    val pm: PackageManager = packageManager
                    val matches: kotlin.collections.List<ResolveInfo> = pm.queryIntentActivities(intent, 0)
                    var best: ResolveInfo? = null
                    // Every matching activity overwrites best, so the last match in the query
                    // order is used; with no match the intent stays implicit.
                    for (info in matches) {
                        if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.lowercase().contains("gmail")) {
                            best = info
                        }
                    }
                    if (best != null) {
                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name)
                    }

                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                    // Both branches send request code 7, which onActivityResult uses to end the
                    // screen.
                    startActivityForResult(intent, 7)

                } else {
                    val email = Intent(Intent.ACTION_SEND)
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    email.putExtra(Intent.EXTRA_SUBJECT, subject)
                    email.putExtra(Intent.EXTRA_TEXT, sb.toString())
                    email.type = "text/plain"
                    // Without the installed mail package, the user picks the sending app from the
                    // system chooser.
                    startActivityForResult(Intent.createChooser(email, getString(R.string.send_mail)), 7)
                }
            }
        }
        return true
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so the thank-you toast and finish happen even if the user
        // backs out of the mail app.
        if (requestCode == 7) {
            Toast.makeText(applicationContext, R.string.str_feedback_response, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

}
