package com.bridabex.subtemp.database.manager

import android.content.Context
import android.preference.PreferenceManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import io.realm.Sort

/**
 * The stores known to the app: which may be used, which one is current, and their settings.
 */
object StoreManager {

    /**
     * The preference that holds the number of the current store.
     */
    const val CURRENT_STORE_NUMBER = "currentStoreNumber"

    /**
     * Makes the store the current one, remembered across launches by its number.
     */
    @JvmStatic
    fun assignCurrentStoreWithStore(context: Context, store: Store) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(CURRENT_STORE_NUMBER, store.number)
            .apply()
    }

    /**
     * The stores the signed-in account may use, ordered by store number.
     */
    @JvmStatic
    fun authorizedStoresSortedByNumber(): List<Store> =
        RealmService.getmRealm().where(Store::class.java).equalTo("authorized", true).findAll()
            .sort("number", Sort.ASCENDING)

    /**
     * Demo stores are for trying the app out; their data is never sent to the servers.
     */
    @JvmStatic
    fun isDemoStore(store: Store?): Boolean = store?.isDemo ?: false

    @JvmStatic
    fun storeWithNumber(number: String?): Store? =
        RealmService.getInstance().findNoCopy("number", number, Store::class.java)

    /**
     * The store's settings, created with their defaults (under the store's id) when the store has
     * none yet.
     */
    @JvmStatic
    fun assignDefaultStoreSettingsToStore(store: Store): StoreSettings {
        store.storeSettings?.let { return it }
        var settings: StoreSettings? = null
        RealmService.getInstance().update { realm ->
            val created = realm.where(StoreSettings::class.java).equalTo("id", store.id).findFirst()
                ?: realm.createObject(StoreSettings::class.java, store.id)
            store.storeSettings = created
            settings = created
        }
        return settings!!
    }
}
