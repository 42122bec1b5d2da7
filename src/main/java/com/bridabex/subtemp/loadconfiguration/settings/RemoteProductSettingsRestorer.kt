/*
 * Wraps a products array under the PRODUCTS key, the shape LocalProductSettingsRestorer builds
 * from the store itself, so both restorers share restoreProducts.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

import org.json.JSONArray
import org.json.JSONObject

/**
 * Restores the products' containers and enabled programs from exported product settings.
 */
class RemoteProductSettingsRestorer(products: JSONArray, nextRestorer: StoreSettingsRestorer?) :
    StoreSettingsRestorer(JSONObject().put(SettingsExporter.PRODUCTS, products), nextRestorer) {

    /**
     * Store and realm pass unchanged to restoreProducts.
     */
    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreProducts(store, realm)
    }
}
