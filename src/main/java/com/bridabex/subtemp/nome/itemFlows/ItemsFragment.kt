package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.flows.ingredients.ItemsFlow
import com.bridabex.nomeMp.flows.ingredients.ItemsInput
import com.bridabex.nomeMp.flows.ingredients.ItemsState
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.sysalor.flow.ui.views.FlowFragment

/**
 * The items screen of the left menu: the current store's ingredients and equipment, which a user
 * allowed to change the store settings may enable and disable.
 */
class ItemsFragment : FlowFragment<ItemsInput, ItemsState, Unit>() {

    override fun parameters(): Parameters {
        val storeNumber = EntityManager.currentStore()!!.number
        return Parameters(
            ItemsInput(
                storeNumber,
                UserDefaultsHelper.getInstance(context).canModifyStoreSettings(),
                workflowNamesByKey(storeNumber)
            ),
            ItemsFlow,
            appViewRegistry
        )
    }
}

/**
 * The names of the store's workflows, by key: what the lists show under an item or a task.
 */
fun workflowNamesByKey(storeNumber: String): Map<String, String> =
    getDatabase().workflowQueries.selectAll(storeNumber).executeAsList().associate { it.key to it.name }
