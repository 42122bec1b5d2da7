/*
 * Shared Rx error consumer for the upload check; it logs the throwable's message at debug level
 * under the test activity's tag.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.util.Log
import io.reactivex.functions.Consumer

internal class UploadErrorLogger private constructor() : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Log.d(TestRestActivity.TAG, throwable.message)
    }

    companion object {
        val instance = UploadErrorLogger()
    }
}
