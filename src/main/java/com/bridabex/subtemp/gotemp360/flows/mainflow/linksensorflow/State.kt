package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import com.bridabex.subtemp.realm.pojos.Container

/**
 * Where linking a sensor to the container stands.
 */
sealed class State {
    abstract val container: Container

    /** The camera looks for the sensor's barcode; torchOn lights it. */
    data class ScanningBarcode(
        val scanModeActive: Boolean,
        override val container: Container,
        val torchOn: Boolean = false
    ) : State()

    /** The device EUI is typed in instead of scanned. */
    data class EnteringBarcodeManually(override val container: Container) : State()

    /** The sensor with that device EUI is being linked to the container. */
    data class LinkingSensor(override val container: Container, val deviceEUI: String) : State()

    data class ShowingFailureAlert(override val container: Container, val failureMessage: String) : State()

    data class ShowingSuccessAlert(override val container: Container, val deviceEUI: String) : State()
}
