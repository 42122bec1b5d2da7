/*
 * Rx error consumer that turns any load failure into a completion of (no entity, not updated,
 * Error -1). The error message names the sheet; the thrown exception itself is not passed on.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context

import com.bridabex.subtemp.R
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.Error

import io.reactivex.functions.Consumer

class LoadErrorConsumer(private val params: RestServiceClient.CompletionHandlerDynamicParams, private val context: Context, private val info: SISheetInfo) :
	Consumer<Throwable?> {
	override fun accept(e: Throwable?) {
		params.callback(null, false,
			Error(
				-1,
				String.format(context.getString(R.string.can_t_load_config_for_s), info.name)
			)
		)
	}
}
