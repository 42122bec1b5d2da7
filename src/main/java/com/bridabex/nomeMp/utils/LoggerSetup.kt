package com.bridabex.nomeMp.utils

import com.bridabex.logger.Logger

/**
 * Replaces the shared logger that logInfo and logError write through.
 */
fun setLogger(logger: Logger) {
    com.bridabex.nomeMp.utils.logger = logger
}

fun Throwable.logError() = logError(this)
