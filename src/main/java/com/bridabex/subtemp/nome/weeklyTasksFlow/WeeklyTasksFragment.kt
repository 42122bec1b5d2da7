/*
 * Hosts the weekly tasks flow in a fragment, with an action bar stacked above the flow's own view.
 * The flow starts from the current store's number, and the bar's logo and menu button call into
 * the hosting MainActivity.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleWeeklyTasksFlow
import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleWeeklyTasksState
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.widget.ActionBar
import com.sysalor.flow.ui.views.FlowFragment

/**
 * The weekly tasks screen of the left menu, for the current store, under the action bar with the
 * menu button.
 */
class WeeklyTasksFragment : FlowFragment<String, RescheduleWeeklyTasksState, Unit>() {

    /**
     * A current store must be set before the fragment starts, because the !! throws when there is
     * none.
     */
    override fun parameters(): Parameters =
        Parameters(EntityManager.currentStore()!!.number, RescheduleWeeklyTasksFlow, appViewRegistry)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // These casts assume the host is MainActivity. With any other host, a tap throws
            // ClassCastException.
            addView(ActionBar(context).apply {
                setLogoAction { (activity as MainActivity).goToHomePage() }
                showMenuButton { (activity as MainActivity).toggle() }
            })
            // The flow's view is added second, so it lies under the bar and fills the rest of the
            // vertical layout.
            addView(super.onCreateView(inflater, container, savedInstanceState),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
}
