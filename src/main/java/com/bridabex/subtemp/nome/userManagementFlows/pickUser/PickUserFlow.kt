/*
 * Defines the user-picking flow as a state machine. PickUserFlowStepper, adapted by
 * StepperFactory, turns events into new states or output, and one feedback signs in whenever a
 * PIN-entry state is marked as signing in. Rendering builds a back stack: the base screen is
 * driven by PickUserViewModel and can host the add-user child flow as a modal, and a PIN-entry
 * screen is pushed on top while a user is selected. In SignIn mode sign-in goes through
 * AuthorizationService; otherwise the PIN is checked locally.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.core.renderChild
import com.sysalor.flow.ui.core.BackStackScreen
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.userManagementFlows.addUser.addEditUserFlow
import com.bridabex.nomeMp.flows.users.addUser.AddUserInput
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.core.modals.ViewModal
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.services.AuthorizationService
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.utilities.Preferences
import io.reactivex.Observable

object PickUserFlow : Flow<Input, State, Event, PickUserOutput, BackStackScreen<*>>(
    stepper(), feedbacks = listOf(
        authenticateUserFeedback()
    )
) {

    /**
     * The flow always starts in SelectingUser, built from the given input.
     */
    override fun initialState(input: Input): State = State.SelectingUser(input, "")

    override fun render(
        state: State,
        context: RenderingContext
    ) = backStackScreen {

        // AddingUser and EnteringPin each keep the SelectingUser state they came from, so the base
        // screen renders the same selection under any modal or pushed screen.
        val selectingUserState = when(state) {
            is State.SelectingUser -> state
            is State.AddingUser -> state.selectingUserState
            is State.EnteringPin -> state.selectingUserState
        }
        +ModalContainerScreen(
            viewModel = PickUserViewModel(selectingUserState, sink()),
            currentModal = if (state is State.AddingUser) {
                // The add-user child flow is rendered only in AddingUser, with the current store's
                // number, so leaving that state drops the modal. Its output returns as
                // AddingEditingUserFlowCompleted.
                context.renderChild(
                    workflow = addEditUserFlow,
                    input = AddUserInput(EntityManager.currentStore().number, null, null, false),
                    onOutput = { it -> send(Event.AddingEditingUserFlowCompleted(it)) }
                )
            } else null
        )


        // Added second, so the PIN screen sits above the selection screen in the back stack.
        if (state is State.EnteringPin) {
            val selectedUser = state.selectedUser

            +ModalContainerScreen(
                viewModel = EnterPinViewModel(state, selectedUser, sink()),
                currentModal = when {
                    // If both are set, the progress modal takes precedence over the error. The
                    // error alert shows a fixed text rather than the stored message.
                    state.isSigningInUser -> ProgressModal("Signing User")
                    state.signInErrorMessage != null -> showSignInErrorMessage("Error Signing User")
                    else -> null
                }
            )
        }
    }

    /**
     * A null message yields no modal; dismissing the alert sends SignInFailureAlertDismissed.
     */
    private fun showSignInErrorMessage(errorMessage: String?) =
        errorMessage?.let {
            AlertModal(
                buttons = mapOf(
                    AlertModal.Button.POSITIVE to getString(R.string.dismiss)
                ),
                message = it,
                onButtonClick = { send(Event.SignInFailureAlertDismissed) }
            )
        }
}

/**
 * Effects run only while the state is EnteringPin with isSigningInUser set, and every outcome
 * becomes either SignInUserSucceeded or FailedToSignInUser.
 */
fun authenticateUserFeedback(): (ObservableSchedulerContext<State>) -> Observable<Event> = react(
    query = {(it as? State.EnteringPin)?.takeIf { it.isSigningInUser }},
    effects = { state ->
        val requestBody = LoginRequestBody(state.input.serialNumber, state.selectedUser.id, state.pin)
        if(state.input.mode == Mode.SignIn) {
            val service = AuthorizationService()
            val context = SubWayApplication.getAppContext()
            // Each Result becomes one event: Success carries res.obj and Failure carries
            // res.error.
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
            // Outside SignIn mode the PIN is validated locally. A valid PIN succeeds with the
            // first store from authorizedStoresSortedByNumber, and having no such store counts as
            // a failure.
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
 * Runs the builder on a fresh BackStackBuilder and turns its collected stack, in insertion order,
 * into a BackStackScreen.
 */
fun backStackScreen(builder: BackStackBuilder.() -> Unit): BackStackScreen<*> {
    val bsb = BackStackBuilder()
    builder(bsb)
    return BackStackScreen(*bsb.stack.toTypedArray())
}


/**
 * Calls builder once, eagerly, and wraps its result in a ViewModal.
 */
fun <T : Any> viewModal(builder: () -> T): ViewModal<T> = ViewModal(builder())

/**
 * Adapts a new PickUserFlowStepper into the step function the Flow constructor takes; each call
 * creates its own stepper.
 */
fun stepper(): (State, Event) -> Step<State, PickUserOutput> = StepperFactory.create(PickUserFlowStepper())
