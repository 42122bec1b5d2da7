package com.bridabex.subtemp.fragment.createmeasurementlog

sealed class Event {
    /** Today's day log is there; [started] when it had to be started now. */
    data class LoadedDayLog(val started: Boolean) : Event()
    object UpdatedConfiguration : Event()
    data class EnteredUserName(val userName: String) : Event()
    object CanceledEnteringUserName : Event()
    data class CreatedMeasurementLog(val measurementLogId: String) : Event()
    object Imported360Readings : Event()
}
