/*
 * A View.OnClickListener singleton whose onClick ignores the clicked view and does nothing.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
