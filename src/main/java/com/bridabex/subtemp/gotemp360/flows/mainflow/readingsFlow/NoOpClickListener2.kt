/*
 * Click listener whose handler ignores every click, including a null view.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View

/**
 * Does nothing on click.
 */
internal object NoOpClickListener2: View.OnClickListener {
    override fun onClick(v: View?) {}
}
