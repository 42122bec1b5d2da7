/*
 * Loads configuration files and their metadata from the sheets REST service for the given cloud
 * mode, with results delivered through untyped completion handlers on the Android main thread.
 * Metadata lookups go through queryFiles and FileQueryConsumer, and file loads go through
 * getFileWithKey and ConfigurationFileConsumer. Failures from either stream become Errors with
 * code 0. checkFileWithKey chains the two: it fetches metadata first, compares the cloud token
 * with the caller's token, and downloads the file only when metadata exists and the tokens differ.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context
import android.text.TextUtils
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.services.SubwayServiceClient
import com.bridabex.subtemp.services.SubwayServiceResponse
import com.bridabex.subtemp.services.sheets.responsebody.ConfigurationFile
import com.bridabex.subtemp.services.sheets.responsebody.FileMeta
import com.bridabex.subtemp.settings.AppSettings
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.ZYLog
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONArray
import org.json.JSONObject

internal class SVFileService(context: Context, private val mode: SVCloudConfigService.CloudServiceMode) {
  /**
   * Service status code that fileResponseWithOperation treats as an unknown key; it maps to
   * SVError -1005, "Cloud File not found".
   */
  private val InvalidKeyStatusCode = 4

  private val client: SubwayServiceClient = SubwayServiceClient.newWithSubDomainName(context)

  // ====== JSON PARSING =======
  private fun appSettingsFromJSON(json: JSONObject): AppSettings {
    return AppSettings(json)
  }

  /**
   * Builds metadata only when all seven string fields are present and both timestamps parse as ISO
   * 8601 dates, and otherwise returns null. The JSON field fileName fills the userKey slot.
   */
  private fun fileMetadataFromJSON(json: JSONObject): SVFileMetadata? {
    val key = json.optString("key", null)
    val name = json.optString("name", null)
    val userKey = json.optString("fileName", null)
    val token = json.optString("token", null)
    val type = json.optString("type", null)
    val createdAt = json.optString("createdAt", null)
    val updatedAt = json.optString("updatedAt", null)

    val createdAtDate = DateHelper.dateFromISO8601String(createdAt)
    val updatedAtDate = DateHelper.dateFromISO8601String(updatedAt)
    return if (key != null
      && name != null
      && userKey != null
      && token != null
      && type != null
      && createdAtDate != null
      && updatedAtDate != null) {
      SVFileMetadata(key, name, type, token, userKey, createdAtDate, updatedAtDate)
    } else null
  }

  /**
   * Entries that are not JSON objects, or that fileMetadataFromJSON rejects, are dropped, so a
   * three-element array with one bad entry yields a two-element list.
   */
  private fun fileMetadataListFromJSONArray(array: JSONArray): ArrayList<SVFileMetadata> {
    val list = arrayListOf<SVFileMetadata>()
    val len = array.length()
    for (num in 0 until len) {
      val objAtIndex = array.optJSONObject(num)
      if (objAtIndex != null) {
        val metadata = fileMetadataFromJSON(objAtIndex)
        if (metadata != null) {
          list.add(metadata)
        }
      }
    }
    return list
  }

  /**
   * Extracts the files array from a service response. A missing array gives SVError -1000, and any
   * exception while building or reading the response returns the incoming err as the error.
   */
  private fun fileQueryResponseWithOperation(context: Context,
                                             op: Any?,
                                             err: Error?): JsonResponseResult {
    try {
      val subwayResponse = SubwayServiceResponse.makeFromResponseObject(context, op, err)

      val jsonArray: JSONArray? = subwayResponse!!.json.optJSONArray("files")
      return if (jsonArray != null) {
        JsonResponseResult(jsonArray, null)
      } else {
        JsonResponseResult(null, SVError(-1000, "Invalid file query JSON format. Unable to load"))
      }
    } catch (e: Exception) {
      return JsonResponseResult(null, err)
    }
  }

  /**
   * Builds an SVFile when the data object holds both valid metadata and a nested file object.
   * Otherwise the service status code decides between not-found (-1005) and malformed (-1000), and
   * an exception returns the incoming err.
   */
  private fun fileResponseWithOperation(context: Context,
                                        op: Any?,
                                        err: Error?): FileResponseResult {
    try {
      val subwayResponse = SubwayServiceResponse.makeFromResponseObject(context, op, err)
      val dataJson = subwayResponse!!.json.optJSONObject("data")
      if (dataJson != null) {
        val metaObj = fileMetadataFromJSON(dataJson)
        val fileJson = dataJson.optJSONObject("file")
        if (metaObj != null && fileJson != null) {
          val fileResult = SVFile(metaObj, fileJson)
          return FileResponseResult(fileResult, null)
        }
      }
      return if (subwayResponse.statusCode == InvalidKeyStatusCode) {
        FileResponseResult(null, SVError(-1005, "Cloud File not found"))
      } else {
        FileResponseResult(null, SVError(-1000, "Invalid file data JSON format. Unable to load"))
      }
    } catch (e: Exception) {
      return FileResponseResult(null, err)
    }
  }

  /**
   * Queries file metadata by key, with the three empty strings filling the remaining query
   * arguments. Both results and failures reach the handler on the main thread.
   */
  private fun loadFileMetadataWithKey(key: String,
                                      handler: RestServiceClient.CompletionHandler) {
    ZYLog.log("Query SV File Metadata: $key")

    RestClientFactory.sheetsServicesClient()
      .queryFiles(mode.value, key, "", "", "")
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(FileQueryConsumer(handler, key),
        MetadataErrorConsumer(handler))
  }

  @Suppress("UNUSED_PARAMETER")
  internal fun loadFileWithKey(context: Context,
                               key: String,
                               handler: RestServiceClient.CompletionHandler) {
    ZYLog.log("Loading SV File Data: $key")

    RestClientFactory.sheetsServicesClient()
      .getFileWithKey(mode.value, key)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(ConfigurationFileConsumer(handler),
        FileErrorConsumer(handler))
  }

  /**
   * Strict parser: getString and getJSONObject throw JSONException when any of the seven fields is
   * missing, unlike the optString-based metadata parser.
   */
  private fun parseGetFileResult(json: JSONObject): ConfigurationFile {
    val name = json.getString("name")
    val key = json.getString("key")
    val token = json.getString("token")
    val fileName = json.getString("fileName")
    val updatedAt = json.getString("updatedAt")
    val createdAt = json.getString("createdAt")
    val file = json.getJSONObject("file")
    return ConfigurationFile(name, key, token, fileName, updatedAt, createdAt, file)
  }

  /**
   * Reports through the dynamic-params handler, in this order: whether the cloud token matched,
   * the metadata, the loaded file (non-null only after a download), and the error.
   */
  fun checkFileWithKey(context: Context,
                       key: String,
                       token: String,
                       completionHandlerDynamicParams: RestServiceClient.CompletionHandlerDynamicParams) {
    loadFileMetadataWithKey(context, key, token, object: RestServiceClient.CompletionHandlerDynamicParams() {
      override fun callback(vararg args: Any?) {
        val sameFile = args[0] as Boolean
        val metaObj = args[1] as SVFileMetadata?
        val err = args[2] as Error?

        if (metaObj != null && !sameFile) {
          // A second request is made only when metadata exists and the tokens differ; otherwise
          // the metadata result is passed on with a null file.
          loadFileWithKey(context, key, object : RestServiceClient.CompletionHandler() {
            override fun callback(o: Any?, error: Any?) {
              val file = o as SVFile?
              completionHandlerDynamicParams.callback(sameFile, metaObj, file, error)
            }
          })
        } else {
          completionHandlerDynamicParams.callback(sameFile, metaObj, null, err)
        }
      }
    })
  }

  /**
   * On success, the result is AppSettings built from the loaded file's JSON.
   */
  fun loadAppSettingsWithCompletion(context: Context,
                                    completionHandler: RestServiceClient.CompletionHandler) {
    ZYLog.log("Loading AppSettings via cloud query...")
    loadFileWithKey(context, "AppSettings", object : RestServiceClient.CompletionHandler() {
      override fun callback(o: Any?, error: Any?) {
        val file = o as SVFile?
        if (file != null) {
          val settings = appSettingsFromJSON(file.json)
          completionHandler.callback(settings, null)
        } else {
          val err = if (error == null) null else (error as Error?)!!
          // A not-found error (-1005) from the file load is rewritten as SVError -1001 with a
          // settings-specific message, and other errors pass through unchanged.
          if (err != null && err.code == -1005) {
            completionHandler.callback(null, SVError(-1001, "AppSettings not found in cloud!"))
          } else {
            completionHandler.callback(null, err)
          }
        }
      }
    })
  }

  /**
   * Looks up metadata for key and reports (tokens match, metadata, error). A missing or empty
   * cloud token counts as not matching, and no metadata gives (false, null, err).
   */
  fun loadFileMetadataWithKey(context: Context,
                              key: String,
                              matchToken: String,
                              completionHandlerDynamicParams: RestServiceClient.CompletionHandlerDynamicParams) {
    loadFileMetadataWithKey(key, object: RestServiceClient.CompletionHandler() {
      override fun callback(o: Any?, err: Any?) {
        val meta: FileMeta? = o as FileMeta?
        if (meta != null) {
          val metadata = meta.asSvFileMeta()
          val cloudToken = metadata.token
          // The comparison ignores case, so a matchToken of "A1" matches a cloud token of "a1".
          if (!TextUtils.isEmpty(cloudToken)) {
            completionHandlerDynamicParams.callback((matchToken
              .equals(cloudToken, true)), metadata, err)
          } else {
            completionHandlerDynamicParams.callback(false, metadata, err)
          }

        } else {
          completionHandlerDynamicParams.callback(false, null, err)
        }
      }
    })
  }
}
