/*
 * Wraps SheetsService calls that fetch one configuration file by key or query files by mode and
 * key. Callback forms deliver Result values, and Single forms serve RxJava callers. Single-file
 * lookups URL-encode the key as UTF-8 before the request, while query keys are sent as given. JSON
 * replies are mapped into ConfigurationFile, NewConfigurationFile or FileQueryResponse.
 */
package com.bridabex.subtemp.services.sheets

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.convert
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import com.bridabex.subtemp.services.sheets.responsebody.ConfigurationFile
import com.bridabex.subtemp.services.sheets.responsebody.FileQueryResponse
import com.bridabex.subtemp.services.sheets.responsebody.NewConfigurationFile
import com.google.gson.Gson
import io.reactivex.Single
import java.net.URLEncoder
import org.json.JSONObject
import retrofit2.Retrofit

class SheetsServicesClient(retrofit: Retrofit): RestServiceClient(GoServiceResponseConverter(), retrofit) {

  /**
   * This is a getter, so retrofit.create runs on every access.
   */
  private val sheetsService: SheetsService
    get() = retrofit.create(SheetsService::class.java)

  // Sheets

  private fun parseGetFileResult(configFileJson: JSONObject): ConfigurationFile {
    // Every field is read with getString or getJSONObject, so each one is required. One missing
    // field throws a JSONException, which getFile reports as an error.
    val name = configFileJson.getString("name")
    val key = configFileJson.getString("key")
    val token = configFileJson.getString("token")
    val fileName = configFileJson.getString("fileName")
    val updatedAt = configFileJson.getString("updatedAt")
    val createdAt = configFileJson.getString("createdAt")
    val file = configFileJson.getJSONObject("file")

    return ConfigurationFile(name, key, token, fileName, updatedAt, createdAt, file)
  }

  fun getFile(mode: String, key: String, callback: (Result<ConfigurationFile, RequestError>) -> Unit) {
    // URL-encode the incoming key
    val fixedKey = URLEncoder.encode(key, "UTF-8")
    // The key is sent URL-encoded: for example, "a b/c" becomes "a+b%2Fc".
    requestAsync(sheetsService.getFileWithKey(mode, fixedKey)) { serviceResponse ->

      callback(serviceResponse.result.flatMap { configFileJson ->
        try {
          Result.Success(parseGetFileResult(configFileJson))
        }catch (e: Exception){
          // Any exception while parsing becomes RequestError 666 with "Bad response", not the
          // converter's own error.
          Result.Failure(RequestError(666, "Bad response"))
        }
      })
    }
  }

  fun queryFile(mode: String, key: String, callback: (Result<FileQueryResponse, RequestError>) -> Unit) {
    // Type, name and fileName are sent as empty strings, so only mode and key narrow the query.
    // The key is not URL-encoded here.
    requestAsync(sheetsService.queryFiles(mode, key, "","","")){ serviceResponse ->
      callback(serviceResponse.result.convert(FileQueryResponse::class.java))
    }
  }

  /**
   * The files matching the query; empty values match everything.
   */
  fun queryFiles(mode: String, key: String, type: String, name: String, fileName: String): Single<FileQueryResponse> =
    requestSingle(sheetsService.queryFiles(mode, key, type, name, fileName)).map { json ->
      Gson().fromJson(json.toString(), FileQueryResponse::class.java)
    }

  /**
   * One file by key, URL-encoded as getFile does; a reply without name, key, token or file fails
   * the Single.
   */
  fun getFileWithKey(mode: String, key: String): Single<NewConfigurationFile> =
    requestSingle(sheetsService.getFileWithKey(mode, URLEncoder.encode(key, "UTF-8"))).map { json ->
      NewConfigurationFile(json.getString("name"), json.getString("key"), json.getString("token"),
        json.getJSONObject("file"))
    }
}
