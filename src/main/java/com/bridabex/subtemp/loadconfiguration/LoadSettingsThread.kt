package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.realm.NotifyThread
import com.bridabex.subtemp.utilities.EntityManager

internal class LoadSettingsThread(internal val view: ForceUpdateConfigurationView, name: String) : NotifyThread(name) {


    /**
     * Runs on this thread; the store is read here, and results arrive through
     * LoadSettingsThreadCallback.
     */
    override fun doRun() {
        val store = EntityManager.currentStore(view.context)
        SettingsManager.loadBothSettingsWithStore(view.context, store, null, null, null, LoadSettingsThreadCallback(this))
    }

}
