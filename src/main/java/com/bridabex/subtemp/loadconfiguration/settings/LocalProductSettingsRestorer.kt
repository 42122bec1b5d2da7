package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.google.gson.Gson
import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the products' containers and enabled programs across a configuration update: they are
 * exported from the store when the restorer is made, before the update rebuilds the products, and
 * put back onto the rebuilt products.
 */
class LocalProductSettingsRestorer(store: Store, nextRestorer: StoreSettingsRestorer?) :
    StoreSettingsRestorer(exportedProducts(store), nextRestorer) {

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreProducts(store, realm)
    }

    companion object {
        private fun exportedProducts(store: Store): JSONObject =
            JSONObject().put(SettingsExporter.PRODUCTS, JSONArray(Gson().toJson(SettingsExporter.generateProductsObjectConfig(store))))
    }
}
