/*
 * On a logo click, casts the root view's context to MainActivity and asks it to open the home
 * page.
 */
package com.bridabex.subtemp.nome.itemFlows

import android.view.View
import com.bridabex.subtemp.main.MainActivity

class LogoClickListener(
    private val rootView: View,
    private val layout: ItemsLayout
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val activity = rootView.context as MainActivity
        activity.goToHomePage(layout.view.context)
    }
}
