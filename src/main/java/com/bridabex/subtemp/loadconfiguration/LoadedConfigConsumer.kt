/*
 * Rx success consumer that forwards a loaded configuration entity to a dynamic-params completion
 * as (entity, ConfigLoader.updated, no error).
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.services.RestServiceClient

import io.reactivex.functions.Consumer

class LoadedConfigConsumer(private val params: RestServiceClient.CompletionHandlerDynamicParams) : Consumer<ConfigurationEntity?> {
	override fun accept(entity: ConfigurationEntity?) {
		params.callback(entity, ConfigLoader.updated, null)
	}
}
