package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

import org.json.JSONObject

/**
 * Restores the general settings (recognition, temperature sampling, measurement mode, user
 * sessions) of exported store settings.
 */
class GeneralSettingsRestorer(configDict: JSONObject, nextRestorer: StoreSettingsRestorer?) :
    StoreSettingsRestorer(configDict, nextRestorer) {

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreGeneralSettings(store)
    }
}
