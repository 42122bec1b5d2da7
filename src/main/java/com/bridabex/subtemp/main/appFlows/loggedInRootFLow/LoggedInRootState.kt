package com.bridabex.subtemp.main.appFlows.loggedInRootFLow

import com.bridabex.subtemp.realm.pojos.Store

/** The store the user is signed in to; the configuration syncs below the root work on it. */
data class LoggedInRootState(
    val store: Store
)
