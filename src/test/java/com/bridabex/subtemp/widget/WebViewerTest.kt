/*
 * Starts WebViewer with a "url" extra, then checks that its web view loaded that address and that
 * clicking the visible Done button finishes the activity.
 */
package com.bridabex.subtemp.widget

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewerTest {

    /**
     * Depth-first search of the view tree for the first visible Button with the given text. A
     * ViewGroup yields the first match among its children, in child order, and any other view
     * gives null.
     */
    private fun button(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text && root.visibility == View.VISIBLE -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun opensTheUrlAndClosesOnDone() {
        val intent = Intent(SubWayApplication.getAppContext(), WebViewer::class.java).putExtra("url", "https://example.com/help.html")
        val activity = Robolectric.buildActivity(WebViewer::class.java, intent).setup().get()

        assertEquals("https://example.com/help.html", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        button(activity.window.decorView, "Done")!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
