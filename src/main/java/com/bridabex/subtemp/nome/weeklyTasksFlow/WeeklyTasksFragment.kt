package com.bridabex.subtemp.nome.weeklyTasksFlow

import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleWeeklyTasksFlow
import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleWeeklyTasksState
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.sysalor.flow.ui.views.FlowFragment

/**
 * The weekly tasks screen of the left menu, for the current store.
 */
class WeeklyTasksFragment : FlowFragment<String, RescheduleWeeklyTasksState, Unit>() {

    override fun parameters(): Parameters =
        Parameters(EntityManager.currentStore()!!.number, RescheduleWeeklyTasksFlow, appViewRegistry)
}
