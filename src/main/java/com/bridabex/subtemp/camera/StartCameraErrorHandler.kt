/*
 * Handles a camera start failure by printing its stack trace, without rethrowing it.
 */
package com.bridabex.subtemp.camera

internal object StartCameraErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        e.printStackTrace()
    }
}
