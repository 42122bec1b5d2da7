package com.bridabex.subtemp.fragment.createmeasurementlog

import com.bridabex.subtemp.realm.pojos.Store

/**
 * Where the creation of a temp log stands, for the store it is created in.
 */
sealed class State {
    /** Today's day log of the store is loaded, or started when there is none. */
    data class LoadingDayLog(val store: Store) : State()

    /** A new day log was started: the store's configuration is refreshed first. */
    data class UpdatingConfiguration(val store: Store) : State()

    /** Asking who keeps the log. */
    data class EnteringUserName(val store: Store) : State()

    /** The log is created for this user. */
    data class LoadingMeasurementLog(val store: Store, val userName: String) : State()

    /** The readings of the store's equipment sensors are imported into the new log. */
    data class Loading360Data(val store: Store, val measurementLogId: String) : State()

    /** The log is ready. */
    data class LoadedMeasurementLog(val store: Store, val measurementLogId: String) : State()

    object Aborted : State()
}
