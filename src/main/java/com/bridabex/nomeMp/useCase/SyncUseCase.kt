package com.bridabex.nomeMp.useCase

import com.bridabex.networking.ZYHttpClientFactory
import com.bridabex.nomeMp.api.NomeSettingJson
import com.bridabex.nomeMp.api.SyncQueryBodyRequest
import com.bridabex.nomeMp.api.SyncQueryResponse
import com.bridabex.nomeMp.data.StoredSharedSetting
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.MainScope
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.nomeMp.utils.logError
import com.bridabex.nomeMp.utils.logger
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.launch

/**
 * The store's shared data from the Nome portal's sync query: its settings, saved in the shared
 * database.
 */
object SyncUseCase {

    /**
     * Asks the portal for the store's data since the epoch (nothing keeps the date of the last
     * sync, so every sync is a full one) and replaces the store's settings with those of the reply.
     * A reply without a settings list leaves them as they are. The callback runs on the main thread:
     * Success(true) once saved, Failure with the reply's or the error's message otherwise.
     */
    fun sync(storeNumber: String, includeRemaining: Boolean, callback: (KResult<Boolean, String>) -> Unit) {
        MainScope().launch {
            val result = try {
                val response = portalClient().use { client ->
                    client.post<SyncQueryResponse>("api/v1.0/sync/query") {
                        contentType(ContentType.Application.Json)
                        body = SyncQueryBodyRequest(includeRemaining = includeRemaining)
                    }
                }
                if (response.statusCode in 200..299) {
                    (response.results.settings ?: response.results.settingsArray)?.let { saveSettings(storeNumber, it) }
                    KResult.Success(true)
                } else {
                    KResult.Failure(response.message)
                }
            } catch (e: Exception) {
                e.logError()
                KResult.Failure(e.message ?: e.toString())
            }
            callback(result)
        }
    }

    /**
     * The portal client, which renews the token once when the portal refuses it.
     */
    private fun portalClient() = ZYHttpClientFactory(
        appEnvironment = Dependencies.appEnvironment,
        serverEnvironment = Dependencies.serverEnvironment,
        authorizationParams = Dependencies.authorizationParams,
        serialNumberProvider = Dependencies.serialNumber,
        logger = logger,
    ).portalClient()

    private fun saveSettings(storeNumber: String, settings: List<NomeSettingJson>) {
        val now = clock.now().toEpochMilliseconds().toDouble()
        database.transaction {
            database.sharedSettingQueries.deleteAll(storeNumber)
            settings.filter { !it.isRemoved }.forEach {
                database.sharedSettingQueries.insert(StoredSharedSetting(it.key, storeNumber, it.name, it.value, now, now))
            }
        }
    }
}
