/*
 * Click listener that ignores every click; it is set on the left action button.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View

internal object LeftButtonNoOpClickListener: View.OnClickListener {
    override fun onClick(v: View?) { }
}
