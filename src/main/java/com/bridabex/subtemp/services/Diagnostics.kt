package com.bridabex.subtemp.services

import android.util.Log
import java.util.LinkedList

/**
 * Breadcrumbs: short notes of what the app did last, kept for the diagnostics of a failure.
 */
object Diagnostics {
    private const val TAG = "Diagnostics"
    private const val MAX_BREADCRUMBS = 100

    private val breadcrumbs = LinkedList<String>()

    @JvmStatic
    fun leaveBreadcrumb(message: String) {
        synchronized(breadcrumbs) {
            breadcrumbs.add(message)
            if (breadcrumbs.size > MAX_BREADCRUMBS) breadcrumbs.removeFirst()
        }
        Log.d(TAG, message)
    }

    /**
     * The message is a format string for the arguments.
     */
    @JvmStatic
    fun leaveBreadcrumb(format: String, vararg args: Any?) {
        leaveBreadcrumb(String.format(format, *args))
    }

    /**
     * The breadcrumbs left so far, oldest first.
     */
    @JvmStatic
    fun breadcrumbs(): List<String> = synchronized(breadcrumbs) { ArrayList(breadcrumbs) }
}
