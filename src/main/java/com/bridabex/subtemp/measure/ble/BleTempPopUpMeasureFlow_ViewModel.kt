/*
 * Turns a BleTempPopUpMeasureState into what the BLE temperature pop-up shows: extension
 * properties check the measureState subtype and return texts, color and animation resources and
 * visibility flags. The live value comes from lastBleReading while waiting, from the pending
 * actionValue while saving, and from the finished action's value once completed. The private
 * helpers return an empty string for null or unsupported values. Properties that switch on the
 * state throw NoWhenBranchMatchedException for any subtype they do not list, so a new state must
 * be added to each of them.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.extentions.requiresNextAction
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.PHFormatter
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale

/**
 * Formats with one fraction digit in the default scale; a null temperature gives "".
 */
private fun formatTemperature(temperature: Temperature?) =
	temperature?.let {
		TemperatureFormatter(
			fractionDigits = 1,
			scale = TemperatureScale.scaleDefault()
		).format(it)
	} ?: ""

/**
 * Formats with two fraction digits; a null number gives "".
 */
private fun formatFloat(num: Float?) =
	num?.let {
		PHFormatter(2).format(it)
	} ?: ""

/**
 * Only a NUMBER whose key is "8" or a TEMPERATURE yields text; any other key, subtype or null
 * gives "".
 */
private fun formatActionValue(value: ActionValue?): String {
	return when (value) {
		is ActionValue.NUMBER -> {
			if (value.numberVariable.key == "8") {
				// Number variable "8" is formatted as pH
				formatFloat(value.number)
			} else {
				""
			}
		}
		is ActionValue.TEMPERATURE -> {
			formatTemperature(value.temperature)
		}
		else -> ""
	}
}

/**
 * True only while measuring in the confirmation state; flowStatusAnimation and flowStatusGone both
 * depend on it.
 */
private fun <T : Comparable<T>> BleTempPopUpMeasureState<T>.isWaitingForUserConfirmation() =
	with(measureState) {
		isMeasuring && this is BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
	}

/**
 * The exact opposite, within measuring, of layoutProbeInsertedConfirmationVisible, so the cancel
 * button and the confirmation layout never show together.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.btnCancelVisible: Boolean
	get() = with(measureState) {
		isMeasuring && this !is BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
	}

/**
 * Fades while measuring and not awaiting confirmation; in every other case -1 is returned instead
 * of a resource.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.flowStatusAnimation: Int
	get() = if (measureState.isMeasuring && !isWaitingForUserConfirmation()) R.anim.text_fadein_fadeout else -1

val <T : Comparable<T>> BleTempPopUpMeasureState<T>.flowStatusGone: Boolean
	get() = isWaitingForUserConfirmation()

/**
 * While waiting, whether for the trigger point, confirmation or stabilizing, one shared
 * "measuring" text is shown; saving shows no text.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.flowStatusText: String
	get() = with(measureState) {
		when {
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint ||
			this == BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation ||
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize -> {
				getString(R.string.temperature_measuring)
			}
			this is BleTempPopUpMeasureState.MeasureState.Saving -> {
				""
			}
			this is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
				if (action.isInRange) {
					getString(R.string.in_range)
				} else {
					getString(R.string.outofrange)
				}
			}
			else -> {
				throw NoWhenBranchMatchedException()
			}
		}
	}

val <T : Comparable<T>> BleTempPopUpMeasureState<T>.imgInRangeVisible: Boolean
	get() = with(measureState) {
		when {
			this is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
				this.action.isInRange
			}
			else -> {
				false
			}
		}
	}

/**
 * Reads the current store's settings on each access; true only when the completed action requires
 * a next action, the store allows corrective actions later, and navigateToCorrectiveActions is
 * set.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.layoutLiveMeasurementTakeActionVisible: Boolean
	get() {
		val store = EntityManager.currentStore()
		val storeSettings = store.storeSettings

		return with(measureState) {
			when {
				this is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
					action.requiresNextAction() &&
							storeSettings.isCorrectiveActionsCanBeTakenLater &&
							navigateToCorrectiveActions
				}
				else -> false
			}
		}

	}

val <T : Comparable<T>> BleTempPopUpMeasureState<T>.layoutProbeInsertedConfirmationVisible: Boolean
	get() = with(measureState) {
		isMeasuring && this is BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
	}

/**
 * White covers every waiting state and saving; only a completed measurement switches to a success
 * or failure color.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.liveMeasurementValueColor: Int
	get() = with(measureState) {
		when {
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint ||
			this == BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation ||
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize ||
			this is BleTempPopUpMeasureState.MeasureState.Saving -> R.color.white
			this is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
				if (action.isInRange) {
					R.color.colorSuccess
				} else {
					R.color.colorFailure
				}
			}
			else -> throw NoWhenBranchMatchedException()
		}
	}

/**
 * Picks the hot-holding color only when minValue is strictly greater than neutralValue; for
 * example a minValue of 60 with a neutralValue of 20 gives hotHolding, while equal values give
 * cold.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.txtLiveIdealTemperatureColor: Int
	get() =
		if (minValue > neutralValue) {
			R.color.hotHolding
		} else {
			R.color.cold
		}

val <T : Comparable<T>> BleTempPopUpMeasureState<T>.txtLiveIdealTemperatureValue: String
	get() = formatRange(minValue, maxValue)

// An item without an image name shows the placeholder image.
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.txtLiveMeasurementProductImage: String
	get() = measurementLogEntry.itemImageName ?: ""

val <T : Comparable<T>> BleTempPopUpMeasureState<T>.txtLiveMeasurementProductName: String
	get() {
		return measurementLogEntry.itemName
	}

/**
 * While waiting, shows the latest reading, or "" before any has arrived; saving formats the
 * pending actionValue, and completion formats the stored action value.
 */
val <T : Comparable<T>> BleTempPopUpMeasureState<T>.txtLiveMeasurementValue: String
	get() = with(measureState) {
		when {
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint ||
			this == BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation ||
			this is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize -> {
				lastBleReading?.let { format(it) } ?: ""
			}
			this is BleTempPopUpMeasureState.MeasureState.Saving -> {
				formatActionValue(actionValue)
			}
			this is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
				formatActionValue(action.value)
			}
			else -> throw NoWhenBranchMatchedException()
		}
	}
