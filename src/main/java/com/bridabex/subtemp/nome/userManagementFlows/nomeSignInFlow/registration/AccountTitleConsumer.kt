/*
 * Takes each string from an RxJava stream and shows it as the account title inside the given
 * layout's view.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_enter_location_code.view.*

class AccountTitleConsumer(private val layout: EnteringLocationCodeLayout): Consumer<String> {
    override fun accept(t: String) {
        layout.view.apply {
            // Views should be changed only on the Android main thread.
            accountTitle.text = t.toString()
        }
    }
}
