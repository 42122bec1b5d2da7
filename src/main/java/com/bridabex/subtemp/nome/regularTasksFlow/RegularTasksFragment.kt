/*
 * Opens the shared regular tasks flow for the current store. The flow receives the store number,
 * whether the user may change store settings, and the store's workflow names by key from the
 * shared database; appViewRegistry supplies its screens.
 */
package com.bridabex.subtemp.nome.regularTasksFlow

import com.bridabex.nomeMp.flows.regularTasks.RegularTaskInput
import com.bridabex.nomeMp.flows.regularTasks.RegularTasksFlow
import com.bridabex.nomeMp.flows.regularTasks.RegularTasksState
import com.bridabex.subtemp.nome.itemFlows.workflowNamesByKey
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.sysalor.flow.ui.views.FlowFragment

/**
 * The regular tasks screen of the left menu, for the current store.
 */
class RegularTasksFragment : FlowFragment<RegularTaskInput, RegularTasksState, Unit>() {

    override fun parameters(): Parameters {
        // The !! throws when no store is current, so this screen must only open after a store is
        // chosen.
        val storeNumber = EntityManager.currentStore()!!.number
        return Parameters(
            RegularTaskInput(
                storeNumber,
                UserDefaultsHelper.getInstance(context).canModifyStoreSettings(),
                workflowNamesByKey(storeNumber)
            ),
            RegularTasksFlow,
            appViewRegistry
        )
    }
}
