/*
 * Runs the equipment flow with Unit input and output through appViewRegistry, and reports pause
 * and resume to activityRunning.
 */
package com.bridabex.subtemp.gotemp360

import com.sysalor.flow.ui.views.FlowFragment
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.State
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.equipmentFlow
import com.bridabex.subtemp.rxfeedback.appViewRegistry

class TestEquipmentFragment : FlowFragment<Unit, State, Unit>() {
    override fun parameters(): FlowFragment<Unit, State, Unit>.Parameters = Parameters(Unit, equipmentFlow, appViewRegistry)

    override fun onPause() {
        super.onPause()
        // Emitted after super.onPause, while onResume emits true, so the stream tracks whether
        // this fragment is resumed.
        activityRunning.onNext(false)
    }

    override fun onResume() {
        super.onResume()
        activityRunning.onNext(true)

    }
}
