/*
 * Checks FeedbackActivity's feedback form under Robolectric. send picks a spinner position, types
 * a message and clicks the action_feedback menu item; the tests then read the latest toast or the
 * intent started for a result. A missing topic or a blank message must stop the send with its own
 * toast. A valid one must start a mail chooser with request code 7, whose subject names the topic
 * and whose body holds the app report and the trimmed message. An OK result must thank the user
 * and finish; other tests cover Gmail routing, a preset message and closing.
 */
package com.tordevik.neonphotoeditor.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.widget.EditText
import android.widget.Spinner
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

    private fun send(activity: FeedbackActivity, topic: Int, message: String) {
        activity.findViewById<Spinner>(R.id.spinner_topic).setSelection(topic)
        activity.findViewById<EditText>(R.id.editTextMessage).setText(message)
        // clickMenuItem returns false when the activity does not handle the item, so a missing
        // send action fails here instead of passing silently.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_feedback))
    }

    @Test
    fun noTopicOrBlankMessageShowsItsToastAndSendsNothing() {
        val activity = launch()
        // Position 0 counts as no topic picked. Position 1 with a whitespace-only message then
        // checks the message toast, so blank means empty after trimming.
        send(activity, 0, "hello")
        assertEquals(activity.getString(R.string.select_topic), ShadowToast.getTextOfLatestToast())
        send(activity, 1, " \n ")
        assertEquals(activity.getString(R.string.enter_valid_message), ShadowToast.getTextOfLatestToast())
        // Neither rejected send may start any activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun mailNamesTopicAndHoldsReportAndTrimmedMessage_returnThanksAndCloses() {
        val activity = launch()
        // Topic 3 gives the Bug report subject. The surrounding spaces and newline are trimmed
        // before the message is written after "Message : " and ends with one newline.
        send(activity, 3, "  it crashes \n")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val mail = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Neon Photo Editor-Android : Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("App : Neon Photo Editor\n"))
        assertTrue(text, text.endsWith("\nMessage : it crashes\n"))

        // The activity stays open until the chooser returns. receiveResult delivers RESULT_OK to
        // it, and only then must it toast thanks and finish.
        assertFalse(activity.isFinishing)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(activity.getString(R.string.str_feedback_response), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mailGoesToGmailWhenInstalled() {
        val activity = launch()
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.google.android.gm" })
        val gmail = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.gm"; name = "com.google.android.gm.ComposeActivityGmail" }
        }
        // Installing the package and resolving ACTION_SEND text/plain to Gmail's compose activity
        // makes Gmail available. The mail intent then goes straight to that activity instead of a
        // chooser, and topic 1 gives the Question subject.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), gmail)
        send(activity, 1, "why")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals("com.google.android.gm.ComposeActivityGmail", started.intent.component!!.className)
        assertEquals("Neon Photo Editor-Android : Question", started.intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun messageExtraPreselectsLastTopic() {
        val activity = launch(Intent().putExtra("message", "from the editor"))
        // A message extra selects position 4, the last topic, and copies the text into the box.
        assertEquals(4, activity.findViewById<Spinner>(R.id.spinner_topic).selectedItemPosition)
        assertEquals("from the editor", activity.findViewById<EditText>(R.id.editTextMessage).text.toString())
    }

    @Test
    fun upAndHomeItemClose() {
        val activity = launch()
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
        val second = launch()
        // Up is tried on a fresh activity, because the first one is already finishing after the
        // home item.
        second.onSupportNavigateUp()
        assertTrue(second.isFinishing)
    }
}
