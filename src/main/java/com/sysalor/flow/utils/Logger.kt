/*
 * Writes verbose messages to the Android log under one fixed tag.
 */
package com.sysalor.flow.utils

import android.util.Log

/**
 * The flow framework's log.
 */
object Logger {
    private const val TAG = "SysalorFlow"

    fun logVerbose(message: String) {
        Log.v(TAG, message)
    }
}
