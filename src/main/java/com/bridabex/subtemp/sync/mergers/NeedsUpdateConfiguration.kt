package com.bridabex.subtemp.sync.mergers

/**
 *  Exception signalling that a configuration needs an update, carrying the reason.
 **/
class NeedsUpdateConfiguration(public val reason: String) : Exception()
