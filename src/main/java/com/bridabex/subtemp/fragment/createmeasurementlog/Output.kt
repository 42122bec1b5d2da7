package com.bridabex.subtemp.fragment.createmeasurementlog

sealed class Output {
    /** The temp log created, now the current one. */
    data class Created(val measurementLogId: String) : Output()

    /** No log was created: the user canceled, or gave no name. */
    object Aborted : Output()
}
