/*
 * Launches WebViewActivity with the two extras it reads: original_url for the page and
 * bundle_value for the action bar title. It checks that the WebView loads the URL and the progress
 * bar shows while loading. The test then calls the activity's own WebViewClient directly. A link
 * must be taken over (true) and loaded in the same WebView, and onPageFinished must hide the
 * progress bar.
 */
package com.tordevik.neonphotoeditor.settings

import android.content.Intent
import android.view.View
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun showsTitleLoadsUrlKeepsLinksAndHidesProgressWhenDone() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("original_url", "https://www.example.com/privacy")
            .putExtra("bundle_value", "Privacy and policy")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("Privacy and policy", activity.supportActionBar!!.title)
        val web = activity.findViewById<WebView>(R.id.web_view)
        val shadow = shadowOf(web)
        assertEquals("https://www.example.com/privacy", shadow.lastLoadedUrl)
        val progress = activity.findViewById<View>(R.id.progressBar)
        assertEquals(View.VISIBLE, progress.visibility)

        // shadow.webViewClient is the client the activity installed, so these calls stand in for
        // the WebView's own callbacks without loading a page.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, "https://www.example.com/contact"))
        assertEquals("https://www.example.com/contact", shadow.lastLoadedUrl)
        shadow.webViewClient.onPageFinished(web, "https://www.example.com/contact")
        assertEquals(View.GONE, progress.visibility)
    }
}
