/*
 * Pairs the EnteringAccountCode state with the event sink and, at construction, derives display
 * values: the state's failure as an Optional toast and a serial-number line.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.useCases.SerialNumberUtil
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.State
import com.bridabex.subtemp.rxfeedback.TimestampedFailure
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.getAsOptional
import org.notests.rxfeedback.Optional

data class EnteringAccountCodeViewModel(
    val state: State.EnteringAccountCode,
    val sink: (Event) -> Unit
) {
    val failureToast: Optional<TimestampedFailure> = state.failure.getAsOptional()
    /**
     * Inserts SerialNumberUtil.serialNumber into the your_serial_number format string once, when
     * the model is built.
     */
    val serialNumber: String = String.format(
        getString(R.string.your_serial_number),
        SerialNumberUtil.serialNumber
    )
}
