/*
 * Shared Rx success consumer that logs the save response's toString at debug level under the test
 * activity's tag; the private constructor leaves the companion instance as the only one.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.util.Log
import com.bridabex.subtemp.sync.TemperatureServices
import io.reactivex.functions.Consumer

internal class SaveTempLogResponseLogger private constructor() : Consumer<TemperatureServices.SaveTempLogResponse> {

    override fun accept(response: TemperatureServices.SaveTempLogResponse) {
        Log.d(TestRestActivity.TAG, response.toString())
    }

    companion object {
        val instance = SaveTempLogResponseLogger()
    }
}
