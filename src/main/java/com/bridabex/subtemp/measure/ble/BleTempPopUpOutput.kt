/*
 * Result of the BLE pop-up: Completed, with an optional session and a take-action-now flag, or
 * Canceled.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.realm.pojos.MeasurementSession

sealed class BleTempPopUpOutput {
	data class Completed(
			val measurementSession: MeasurementSession?,
			val takeActionNow: Boolean
	) : BleTempPopUpOutput()
	object Canceled : BleTempPopUpOutput()
}
