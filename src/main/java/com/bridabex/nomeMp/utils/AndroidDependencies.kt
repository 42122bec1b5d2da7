package com.bridabex.nomeMp.utils

import android.content.Context

/**
 * The Android context the shared code opens its database with; the app sets it at start.
 */
object AndroidDependencies {
    lateinit var context: Context
        private set

    fun setContext(context: Context) {
        this.context = context
    }
}
