/*
 * Maps the three positional completion arguments (entity, updated flag, error) onto the typed
 * release-notes callback. The second argument must be a non-null Boolean, which both consumers
 * here supply.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.Error

class ReleaseNotesConfigCallbackAdapter(private val completion: SIConfigManager.LoadReleaseNotesConfigCallback) :
	RestServiceClient.CompletionHandlerDynamicParams() {
	override fun callback(vararg arguments: Any?) {
		completion.callback(arguments[0] as ConfigurationEntity?, (arguments[1] as Boolean), arguments[2] as Error?)
	}
}
