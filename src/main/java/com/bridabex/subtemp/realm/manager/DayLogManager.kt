package com.bridabex.subtemp.realm.manager

import com.bridabex.subtemp.utilities.ZYLog

internal inline fun logMeasureTimeMillis(tag: String, block: () -> Unit) {
    val start = System.currentTimeMillis()
    block()
    // If block throws or returns non-locally, the elapsed time is never logged.
    ZYLog.log("Measured Time $tag ${System.currentTimeMillis() - start}ms")
}
