/*
 * Screen model for linking a sensor: the torch control shows only when a flash exists, and it
 * reads as on only in the barcode-scanning state.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen

data class LinkSensorViewModel(
    val state: State,
    override val sink: Sink<Event>
): Screen<Event> {

    val torchVisible: Boolean
        get() = hasFlash()

    val torchOn: Boolean
        get() = (state as? State.ScanningBarcode)?.torchOn ?: false
}
