package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.core.BackStackScreen
import com.sysalor.flow.ui.core.modals.ViewModal
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.AuthorizationService
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.utilities.Preferences

import io.reactivex.Observable

/**
 * Runs only while the state is EnteringPin with isSigningInUser set; any other state maps to null,
 * so no sign-in effect is started.
 */
fun authenticateUserFeedback(): (ObservableSchedulerContext<State>) -> Observable<Event> = react(
    query = {(it as? State.EnteringPin)?.takeIf { it.isSigningInUser }},
    effects = { state ->
        val requestBody = LoginRequestBody(state.input.serialNumber, state.selectedUser.id, state.pin)
        if(state.input.mode == Mode.SignIn) {
            val service = AuthorizationService()
            val context = SubWayApplication.getAppContext()
            // SignIn mode goes through the remote service, and both Success and Failure become
            // events rather than stream errors.
            service.signInNome(context, requestBody).map { res ->
                when (res) {
                    is Result.Success -> {
                        // Remember the serial number only once the sign-in went through
                        Preferences.setSerialNumber(state.input.serialNumber)
                        Event.SignInUserSucceeded(res.obj)
                    }

                    is Result.Failure -> Event.FailedToSignInUser(res.error)
                }

            }
        } else {
            // Other modes check the PIN locally, and a valid PIN with no authorized store fails
            // with the same message as a wrong PIN.
            val isValid = UserUseCase.validateUserPin(state.selectedUser.id, state.pin)
            if(isValid) {
                val store = StoreManager.authorizedStoresSortedByNumber().firstOrNull()
                if(store!= null)
                    Observable.just(Event.SignInUserSucceeded(store))
                else
                    Observable.just(Event.FailedToSignInUser(getString(R.string.sign_in_failed)))
            }
            else
                Observable.just(Event.FailedToSignInUser(getString(R.string.sign_in_failed)))
        }


    }

)

/**
 * Screens added inside builder keep their insertion order in the resulting back stack.
 */
fun backStackScreen(builder: BackStackBuilder.() -> Unit): BackStackScreen<*> {
    val bsb = BackStackBuilder()
    builder(bsb)
    return BackStackScreen(*bsb.stack.toTypedArray())
}


fun <T : Any> viewModal(builder: () -> T): ViewModal<T> = ViewModal(builder())

fun stepper(): (State, Event) -> Step<State, PickUserOutput> = StepperFactory.create(PickUserFlowStepper())
