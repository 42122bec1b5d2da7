/*
 * Wraps removal of a given set of store configuration results as a transaction body, so
 * NewLoadConfiguration can hand it to RealmService.update and delete those rows there.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.database.manager.StoreConfigurationManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.StoreConfiguration

import io.realm.Realm
import io.realm.RealmResults

class RemoveStoreConfigurationsTransaction(val configurations: RealmResults<StoreConfiguration>) : RealmService.OnTransaction {
    override fun onTransactionBody(realm: Realm) {
        StoreConfigurationManager.remove(configurations)
    }
}
