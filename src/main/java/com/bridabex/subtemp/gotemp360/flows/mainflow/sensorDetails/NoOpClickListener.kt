/*
 * Click listener whose onClick ignores every click.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) { }
}
