/*
 * Runnable posted to the UI thread by configNeedsUpdateWithActivity that shows the shared progress
 * dialog with the localized loading message; ConfigNeedsUpdateWithActivityCallback hides it again.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.ProgressDialogManager

class ShowProgressDialogRunnable(private val activity: FragmentActivity, private val context: Context) : Runnable {
	override fun run() {
		ProgressDialogManager.getInstance().show(activity.supportFragmentManager, "", context.getString(R.string.Loading_))
	}
}
