/*
 * Hosts the manage-users flow in a fragment. newInstance stores an optional current user ID in the
 * arguments, and onCreate restores it. parameters() builds the flow input from the current store's
 * number, that user and the sign-in type. While the fragment is started, any flow output pops the
 * back stack through the "manageUsers" entry.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import android.os.Bundle
import com.sysalor.flow.ui.views.FlowFragment
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersInput
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersState
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import io.reactivex.disposables.Disposable

class ManageUserFragment : FlowFragment<ManageUsersInput, ManageUsersState, Unit>() {

    /**
     * An empty ID means no user, and parameters() then passes null instead of looking one up.
     */
    private var currentUserId: String = ""

    var disposable: Disposable? = null

    companion object {

        private const val CURRENT_USER_ID = "CURRENT_USER_ID"

        fun newInstance(currentUserId: String): ManageUserFragment {

            val fragment = ManageUserFragment()
            val args = Bundle()
            args.putString(CURRENT_USER_ID, currentUserId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun parameters(): Parameters {
        // Throws if there is no current store.
        val store = EntityManager.currentStore()!!
        val storeName = store.number
        val user = if (currentUserId.isNotEmpty()) UserUseCase.getUser(currentUserId) else null

        // True only when the saved sign-in type is the partner-ID type.
        val partnerIdSignInType = UserDefaultsHelper.getInstance(requireContext()).userSignInType() == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId
        return Parameters(
            ManageUsersInput(
                storeName,
                user,
                partnerIdSignInType
            ), manageUsersFlow,
            appViewRegistry
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to the empty ID, which means no user.
        currentUserId = arguments?.getString(CURRENT_USER_ID) ?: ""
    }

    override fun onStart() {
        super.onStart()
        // Each emission pops everything above the "manageUsers" entry and, because the pop is
        // inclusive, that entry too.
        disposable = output.subscribe {
            activity!!.supportFragmentManager.popBackStack(
                "manageUsers",
                androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing on stop means output is handled only between onStart and onStop, and clearing
        // the field lets the next onStart subscribe afresh.
        disposable?.dispose()
        disposable = null
    }
}
