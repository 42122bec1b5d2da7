/*
 * Decides, from the sheets service's file list, whether the configuration under one key must be
 * downloaded, and emits the entity paired with a flag. A non-empty local token equal to the remote
 * token keeps the stored entity and yields true; otherwise the file is fetched, saved locally and
 * yields false. The onUpdated callback gets the entity on both paths before the pair is emitted.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.sheets.responsebody.FileQueryResponse
import com.bridabex.subtemp.services.sheets.responsebody.NewConfigurationFile
import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class FileQueryMapper(val key: String, val token: String?, val onUpdated: (ConfigurationEntity) -> Unit) : Function<FileQueryResponse, Single<Pair<ConfigurationEntity, Boolean>>> {
    override fun apply(response: FileQueryResponse): Single<Pair<ConfigurationEntity, Boolean>> {
        // A missing file list or no entry for the key leaves the remote token null, which forces a
        // download.
        val metas = response.files?.find {
            it.key == key
        }
        val internalToken = metas?.token
        // Keep the local configuration when its token still matches the remote one
        val preventFromUpdate = !token.isNullOrEmpty() && token == internalToken
        // Example: local "t1" and remote "t1" keep the stored copy; remote "t2", or a null or
        // empty local token, fetch the file.
        if (preventFromUpdate) {
            val current = SIConfigCommon.configurationWithKey(key)
            onUpdated(current)
            return Single.just(Pair(current, true))
        }
        return RestClientFactory.sheetsServicesClient().getFileWithKey("live", key)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { f: NewConfigurationFile ->
                    val current = SIConfigCommon.updateLocalConfigurationWithKey(SubWayApplication.getAppContext(), key, f.name, null, "Cloud", f.data.toString(), f.token)
                    onUpdated(current)
                    Single.just(Pair(current, false))
                }
                .doOnSubscribe {
                    ZYLog.log("requesting file with key : $key")
                }
                .doOnError {
                    ZYLog.log("enable to get file with key : $key")
                }
    }
}
