package com.bridabex.subtemp.database.manager

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreConfiguration
import java.util.UUID

/**
 * The links between a store and the configuration sheets it uses.
 */
object StoreConfigurationManager {

    /**
     * Links the store to each stored configuration sheet of the ids that it is not linked to yet.
     */
    @JvmStatic
    fun createOrUpdate(store: Store, configIds: Set<Int>) {
        RealmService.getInstance().update { realm ->
            for (id in configIds) {
                val linked = realm.where(StoreConfiguration::class.java)
                    .equalTo("store.id", store.id)
                    .equalTo("configuration.id", id)
                    .findFirst()
                if (linked != null) continue
                val configuration = realm.where(ConfigurationEntity::class.java).equalTo("id", id).findFirst() ?: continue
                val storeConfiguration = realm.createObject(StoreConfiguration::class.java, UUID.randomUUID().toString().hashCode())
                storeConfiguration.store = store
                storeConfiguration.configuration = configuration
            }
        }
    }

    /**
     * Deletes the links; the configuration sheets stay stored.
     */
    @JvmStatic
    fun remove(configurations: List<StoreConfiguration>) {
        RealmService.getInstance().deleteWithoutCascade(configurations)
    }
}
