/*
 * Wraps a needs-update completion so the progress dialog shown for an activity is hidden before
 * the result is passed on unchanged. With no activity, no dialog was shown, so the hide is
 * skipped.
 */
package com.bridabex.subtemp.loadconfiguration

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.loadconfiguration.ConfigLoader.ConfigurationNeedsUpdateForStoreCallback
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.ProgressDialogManager

class ConfigNeedsUpdateWithActivityCallback(
	private val activity: FragmentActivity?,
	private val completion: ConfigurationNeedsUpdateForStoreCallback
) : ConfigurationNeedsUpdateForStoreCallback {
	override fun callback(success: Boolean, error: Error?) {
		if (activity != null) {
			ProgressDialogManager.getInstance().hide()
		}
		completion.callback(success, error)
	}
}
