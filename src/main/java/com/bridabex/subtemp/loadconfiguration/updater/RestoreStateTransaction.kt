/*
 * Adapts a StoreSettingsRestorer to RealmService.OnTransaction, so restoring saved settings onto
 * the update context's store runs as a transaction body, with the realm passed through to
 * restoreState.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.bridabex.subtemp.loadconfiguration.settings.StoreSettingsRestorer
import com.bridabex.subtemp.realm.RealmService

import io.realm.Realm

/*
 * Transaction callback that restores state at the end.
 */
internal class RestoreStateTransaction(
        private val restorer: StoreSettingsRestorer,
        private val context: Context,
        private val updateContext: UpdateContext
) : RealmService.OnTransaction {

    override fun onTransactionBody(realm: Realm) = restorer.restoreState(context, updateContext.store, realm)
}
