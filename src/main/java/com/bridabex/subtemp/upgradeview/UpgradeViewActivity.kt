/*
 * Builds a screen in code that shows the installed version name and a full-width button. The
 * button opens this app's listing in the store app, or the store's web page when no app handles
 * the market link.
 */
package com.bridabex.subtemp.upgradeview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.Utilities

/**
 * Developer screen for installing an upgrade of the app: it shows the installed version and opens
 * the app's page in the store, where a newer version can be installed.
 */
class UpgradeViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This converts 16 dp to pixels; at a density of 2.0 the padding is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(TextView(this).apply {
            text = getString(R.string.installed_version_s, Utilities.getUtilities().getVersionName(this@UpgradeViewActivity))
        })
        layout.addView(Button(this).apply {
            text = getString(R.string.install_upgrade)
            setOnClickListener { openStorePage() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(layout)
    }

    private fun openStorePage() {
        try {
            // The market scheme goes to the store app, and packageName makes the link point at
            // whatever package this build is installed as.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // When no app handles market links, the same listing opens as a web page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
