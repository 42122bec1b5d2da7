/*
 * Reports a metadata-query stream failure to the handler as a null result plus an Error with code
 * 0 and the throwable's message.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.Error
import io.reactivex.functions.Consumer

internal class MetadataErrorConsumer(private val handler: RestServiceClient.CompletionHandler)
  : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    val err = Error(0, throwable.message)
    handler.callback(null, err)
  }

}
