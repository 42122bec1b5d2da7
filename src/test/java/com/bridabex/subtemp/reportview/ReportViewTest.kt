/*
 * Shows a report fragment with HTML in its arguments. It checks that the WebView loads that HTML
 * and that sharing by email sends the same HTML through a FileProvider content URI.
 * forgetFileProviderRoots empties FileProvider's static cache by reflection before the share, so
 * the roots resolved are the ones for this test's folders.
 */
package com.bridabex.subtemp.reportview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * FileProvider keeps the folders it hands files from for the whole JVM, and each test has folders
 * of its own: a test that hands out files first lets it read them again.
 */
fun forgetFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

@RunWith(RobolectricTestRunner::class)
class ReportViewTest {

    /**
     * Collects every Button in a view tree depth first, in child order.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aReportShowsItsHtmlAndSharesItByEmail() {
        forgetFileProviderRoots()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ReportViewFragment().apply {
            arguments = Bundle().apply {
                putString("html", "<p>Turkey 3.0°C</p>")
                putString("storeNumber", DayLogFixture.STORE_NUMBER)
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs the queued main-looper work so the fragment has loaded the WebView before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val webView = fragment.requireView().findViewById<WebView>(R.id.report_webview)
        assertEquals("<p>Turkey 3.0°C</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)

        fragment.requireView().findViewById<View>(R.id.rightImageButton).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The email entry is the button whose text begins with the localized email string; its
        // text also names the file.
        val email = buttons(popup.contentView).first { it.text.startsWith(activity.getString(R.string.email_s)) }
        assertTrue(email.text.contains("report_${DayLogFixture.STORE_NUMBER}_"))
        email.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser intent carries the real send intent in EXTRA_INTENT, and that send intent
        // holds the file URI in EXTRA_STREAM.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", file.scheme)
        val html = activity.contentResolver.openInputStream(file)!!.use { String(it.readBytes()) }
        assertEquals("<p>Turkey 3.0°C</p>", html)
    }
}
