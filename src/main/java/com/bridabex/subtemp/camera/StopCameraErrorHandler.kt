/*
 * Handles a camera stop failure by printing its stack trace, without rethrowing it.
 */
package com.bridabex.subtemp.camera

internal object StopCameraErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        e.printStackTrace()
    }
}
