/*
 * Bridges an Rx success callback to the completion-handler style: each emitted configuration file
 * goes to the handler as the result, with a null error.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.services.sheets.responsebody.NewConfigurationFile
import io.reactivex.functions.Consumer

internal class ConfigurationFileConsumer(private val handler: RestServiceClient.CompletionHandler)
  : Consumer<NewConfigurationFile> {
  override fun accept(newConfigurationFile: NewConfigurationFile?) {
    handler.callback(newConfigurationFile, null)
  }

}
