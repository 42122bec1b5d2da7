/*
 * Realm transaction body that flags a store as needing an update, stamping the current time and
 * the given reason, which may be null.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

import java.util.Date

class SetNeedsUpdateTransaction(private val store: Store, private val reason: String?) : RealmService.OnTransaction {
	override fun onTransactionBody(realm: Realm) {
		store.isNeedsUpdate = true
		store.needsUpdateOn = Date()
		store.needsUpdateReason = reason
	}
}
