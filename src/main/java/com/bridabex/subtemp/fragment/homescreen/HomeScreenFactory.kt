/*
 * Builds the home screen as a HomeFragment started in the Home mode of MeasureCameraFlow.
 */
package com.bridabex.subtemp.fragment.homescreen

import com.bridabex.subtemp.fragment.newhomescreen.HomeFragment
import com.bridabex.subtemp.fragment.newhomescreen.MeasureCameraFlow
import com.bridabex.subtemp.main.BaseFragment

object HomeScreenFactory {

    fun create(): BaseFragment {
        return HomeFragment.newInstance(MeasureCameraFlow.Mode.Home)
    }
}
