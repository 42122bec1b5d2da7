package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.ZYLog

import io.realm.Realm

/**
 * Last link of the chain that restores settings loaded from the cloud: they are applied now, so
 * the store stops holding them as pending, and later updates keep the store's own settings.
 */
class PostRemoteStoreSettingsAction : StoreSettingsRestorer(null) {

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        ZYLog.log("Remote settings restored for store %s", store.number)
        store.storeSettings.subtempSavedSettingsData = null
    }
}
