package com.bridabex.subtemp.main.appFlows.loggedInRootFLow

sealed class LoggedInRootEvent {
    /** A server refused the user's credentials and they could not be renewed. */
    object UnauthorizedErrorReceived : LoggedInRootEvent()
}
