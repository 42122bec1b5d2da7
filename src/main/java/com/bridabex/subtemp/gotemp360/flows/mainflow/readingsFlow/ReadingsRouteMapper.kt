/*
 * Function that takes a readings view model and returns its current route, possibly null.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

internal object ReadingsRouteMapper : (ReadingsViewModel) -> State.ReadingsRoute? {

    override fun invoke(it: ReadingsViewModel): State.ReadingsRoute? =
        it.route
}
