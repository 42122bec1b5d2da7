/*
 * On any click, casts the root view's context to MainActivity and calls its toggle().
 */
package com.bridabex.subtemp.nome.itemFlows

import android.view.View
import com.bridabex.subtemp.main.MainActivity

class MenuClickListener (
    private val rootView: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (rootView.context as MainActivity).toggle()
    }
}
