/*
 * Click listener that ignores every click; it is set on the right extra image button.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View

internal object RightButtonNoOpClickListener: View.OnClickListener {
    override fun onClick(v: View?) { }

}
