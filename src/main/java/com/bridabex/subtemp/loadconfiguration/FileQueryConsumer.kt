/*
 * Searches a file query response for the metadata entry whose key equals the requested key and
 * reports it to the handler.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.services.sheets.responsebody.FileMeta
import com.bridabex.subtemp.services.sheets.responsebody.FileQueryResponse
import com.bridabex.subtemp.utilities.SVError
import io.reactivex.functions.Consumer

internal class FileQueryConsumer(private val handler: RestServiceClient.CompletionHandler,
                                 private val key: String): Consumer<FileQueryResponse> {
  override fun accept(response: FileQueryResponse?) {
    var metaObj: FileMeta? = null
    // A null file list yields an SVError with code -1000, while a null response itself throws
    // here.
    if (response!!.files != null) {
      for (file in response.files) {
        if (file.key == key) {
          metaObj = file
          break
        }
      }
      // No match is reported as a null result with a null error, not as a failure.
      if (metaObj == null) {
        handler.callback(null, null)
      } else {
        handler.callback(metaObj, null)
      }
    } else {
      val err = SVError(-1000, "Invalid file query response")
      handler.callback(null, err)
    }
  }
}
