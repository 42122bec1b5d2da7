package com.bridabex.subtemp.main.appFlows.loggedInRootFLow

sealed class LoggedInRootOutput {
    /** The signed-in session is over: the user has to sign in again. */
    object UserKickedOut : LoggedInRootOutput()
}
