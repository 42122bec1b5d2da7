package com.bridabex.subtemp.utilities

import android.util.Log

/**
 * Short logcat helpers: e for errors, i for information. With arguments the message is a
 * String.format pattern.
 */
object SubwayLog {
    private const val TAG = "Subway"

    @JvmStatic
    fun e(format: String, vararg args: Any?) {
        Log.e(TAG, if (args.isEmpty()) format else String.format(format, *args))
    }

    @JvmStatic
    fun i(format: String, vararg args: Any?) {
        Log.i(TAG, if (args.isEmpty()) format else String.format(format, *args))
    }
}
