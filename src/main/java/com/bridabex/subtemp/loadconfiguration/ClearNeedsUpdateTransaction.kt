/*
 * Realm transaction body that lowers a store's needs-update flag and clears its timestamp and
 * reason. resetNeedsUpdateForStore runs it through RealmService.update.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

class ClearNeedsUpdateTransaction(private val store: Store) : RealmService.OnTransaction {
	override fun onTransactionBody(realm: Realm) {
		store.isNeedsUpdate = false
		store.needsUpdateOn = null
		store.needsUpdateReason = ""
	}
}
