package com.bridabex.subtemp.database.manager

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bridabex.subtemp.operations.SettingsUpdateOperation
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.services.RestServiceClient
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Loads the account and store settings from the settings server into the stores, and records
 * changes made to a store's settings on the device.
 */
object SettingsManager {

    private const val TAG = "SettingsManager"

    const val LOAD_SETTINGS_STATUS_ERROR = 0
    const val LOAD_SETTINGS_STATUS_LOADED = 1
    const val LOAD_SETTINGS_STATUS_UP_TO_DATE = 2
    const val LOAD_SETTINGS_STATUS_NOT_AVAILABLE = 3

    /**
     * The local broadcast sent when settings changed.
     */
    const val SETTINGS_CHANGED_NOTIFICATION = "SettingsChangedNotification"

    /**
     * Loads the settings changed on the server since they were last loaded into the store, then
     * calls back with the SettingsStatus. Runs on the calling thread.
     */
    @JvmStatic
    fun loadBothSettingsIfNeededWithStore(context: Context, store: Store, callback: RestServiceClient.CompletionHandlerDynamicParams) {
        val status = SettingsUpdateOperation(context, store).loadBothSettingsIfNeededWithStore(context, store)
        callback.callback(status)
    }

    /**
     * Loads the settings changed on the server after the dates given (all of them when a date is
     * null), then calls back with the SettingsStatus. Runs on the calling thread.
     */
    @JvmStatic
    fun loadBothSettingsWithStore(
        context: Context, store: Store, accountSettingsLastModifiedDate: Date?, storeSettingsLastModifiedDate: Date?,
        subventoryStoreSettingsLastModifiedDate: Date?, callback: RestServiceClient.CompletionHandlerDynamicParams
    ) {
        val status = SettingsUpdateOperation(context, store).loadBothSettingsWithStore(
            context, store, accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, subventoryStoreSettingsLastModifiedDate
        )
        callback.callback(status)
    }

    @JvmStatic
    fun postSettingsChangedNotification(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(SETTINGS_CHANGED_NOTIFICATION))
    }

    /**
     * Records a change of the store's settings, named by reason. With upload set, the settings are
     * stamped as modified on the device now, which makes them newer than the server's copy; with
     * postNotification set, the app is told that settings changed. The completion, if any, is
     * called afterwards.
     */
    fun updateStoreSettings(
        context: Context, storeSettings: StoreSettings?, reason: String, upload: Boolean, postNotification: Boolean,
        completion: RestServiceClient.CompletionHandlerDynamicParams?
    ) {
        if (storeSettings == null) {
            return
        }
        Log.i(TAG, "Store settings updated: $reason")
        if (upload) {
            RealmService.getInstance().update {
                storeSettings.subtempLastModifiedDate = Date()
            }
        }
        if (postNotification) {
            postSettingsChangedNotification(context)
        }
        completion?.callback()
    }

    /**
     * Describes where exported settings come from: the store, the app and when.
     */
    fun metadataJsonObjectWithStore(context: Context, store: Store): JSONObject {
        val iso8601 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        iso8601.timeZone = TimeZone.getTimeZone("UTC")
        val metadata = JSONObject()
        metadata.put("store", store.number)
        metadata.put("date", iso8601.format(Date()))
        metadata.put("app", context.packageName)
        metadata.put("platform", "Android")
        return metadata
    }
}
