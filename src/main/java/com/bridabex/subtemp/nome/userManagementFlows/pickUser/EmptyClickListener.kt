package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.view.View

// Left button clicks are consumed through the clicks stream in bindUI.
internal object EmptyClickListener : View.OnClickListener {
    /**
     * One stateless instance can be shared by every action bar.
     */
    override fun onClick(v: View?) {}
}
