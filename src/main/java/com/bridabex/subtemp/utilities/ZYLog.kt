package com.bridabex.subtemp.utilities

import android.util.Log

/**
 * The app's diagnostic log, written to logcat under one tag. A message with arguments is a
 * String.format pattern; without arguments it is written as it is, so a lone "%" is safe.
 */
object ZYLog {
    private const val TAG = "ZYLog"

    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        Log.i(TAG, formatted(format, args))
    }

    /**
     * Writes the message as it is, never as a format pattern.
     */
    @JvmStatic
    fun logNoFormat(message: String) {
        Log.i(TAG, message)
    }

    /**
     * Log of the configuration backup and restore (the "custom configurations" of a store).
     */
    @JvmStatic
    fun logCB(message: String) {
        Log.i("$TAG-CB", message)
    }

    /**
     * Writes the message followed by the error (Error, SVError, a Throwable or any object). A
     * Throwable also gets its stack trace.
     */
    @JvmStatic
    fun error(message: String, error: Any?) {
        val text = if (message.contains('%')) formatted(message, arrayOf(error)) else "$message: ${describe(error)}"
        if (error is Throwable) Log.e(TAG, text, error) else Log.e(TAG, text)
    }

    private fun describe(error: Any?): String = when (error) {
        is SVError -> "(${error.code}) ${error.description}"
        is Error -> "(${error.code}) ${error.description}"
        else -> error.toString()
    }

    private fun formatted(format: String, args: Array<out Any?>): String {
        if (args.isEmpty()) return format
        val shown = args.map { if (it is Error || it is SVError) describe(it) else it }.toTypedArray()
        return try {
            String.format(format, *shown)
        } catch (e: java.util.IllegalFormatException) {
            // A pattern that does not fit its arguments is still logged, with the arguments after it.
            format + " " + shown.joinToString(", ")
        }
    }
}
