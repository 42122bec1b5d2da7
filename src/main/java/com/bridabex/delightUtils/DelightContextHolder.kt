package com.bridabex.delightUtils

import android.content.Context

/**
 * Holds the application context for the shared code that opens files and databases.
 */
class DelightContextHolder private constructor() {
    lateinit var context: Context
        private set

    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    companion object {
        val instance = DelightContextHolder()
    }
}
