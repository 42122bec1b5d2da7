/*
 * Function that returns the export data dialog alert from a readings view model, which may be
 * null.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.rxfeedback.BottomSheetAlert

internal object ReadingsFeedbackSource : (ReadingsViewModel) -> BottomSheetAlert<Event>? {

    override fun invoke(it: ReadingsViewModel): BottomSheetAlert<Event>? {
        return it.showExportDataDialog()
    }
}
