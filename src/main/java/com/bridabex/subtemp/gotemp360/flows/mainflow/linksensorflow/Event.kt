/*
 * Inputs to the link sensor flow: a scanned or typed device EUI, scanner controls, cancel, the
 * link result and the two alert dismissals.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import com.bridabex.subtemp.services.base.Result

sealed class Event {
    data class BarcodeReceived(val deviceEUI: String) : Event()
    object TorchClicked : Event()
    object ManualModeRequested : Event()
    object ScanModeRequested : Event()
    object Cancel : Event()
    data class LinkingAttempted(val result: Result<Unit, String?>) : Event()
    object FailureAlertDismissed : Event()
    object SuccessAlertDismissed : Event()
}
