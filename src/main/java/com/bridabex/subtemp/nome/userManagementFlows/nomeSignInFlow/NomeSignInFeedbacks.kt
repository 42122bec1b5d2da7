/*
 * Runs the sign-in flow's side effects. Each feedback waits for one state and, while the flow is
 * in it, sends the matching portal request and turns the answer into the event that moves the flow
 * on. Errors become failure events rather than ending the stream, so the flow can show them and
 * try again. Terminal info answers are sorted into the four ways in, and portal users are saved to
 * the shared database as they are listed.
 */
@file:JvmName("NomeSignInFeedbacksKt")

package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.react
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserType
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.nome.useCases.TerminalUseCase
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.AuthorizationService
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.nome.AccountResponseJson
import com.bridabex.subtemp.services.nome.LocationUser
import com.bridabex.subtemp.services.nome.TerminalInfoResponseJson
import com.bridabex.subtemp.services.nome.TerminalRegisterRequestBody
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException

/**
 * The form react builds here: from the flow's stream of states to a stream of its events.
 */
private typealias SignInFeedback = (ObservableSchedulerContext<State>) -> Observable<Event>

/**
 * Loads terminal info for the serial number held in LoadingTerminalInfo. Both the answer and the
 * error are delivered on the main thread, where the stepper runs.
 */
fun getTerminalInfoFeedback(): SignInFeedback = react(
    query = { it as? State.LoadingTerminalInfo },
    effects = { state ->
        RestClientFactory.nomeService().getTerminalInfo(state.serialNumber)
            .map<Event> { Event.TerminalInfoLoaded(it.toTerminalInfoResponse()) }
            .onErrorReturn { Event.LoadingTerminalInfoFailed(nomeErrorMessage(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
    }
)

/**
 * Signs in a terminal that needs no login. The service answers with a Result, and each branch
 * becomes the matching success or failure event.
 */
fun authenticatingNoLoginTerminal(): SignInFeedback = react(
    query = { it as? State.AuthenticatingNoLogIn },
    effects = { state ->
        AuthorizationService().signInNomeNoLogin(SubWayApplication.getAppContext(), state.serialNumber)
            .map { result ->
                when (result) {
                    is Result.Success -> Event.AuthenticatingNoLogInSucceeded(result.obj)
                    is Result.Failure -> Event.AuthenticatingNoLogInFailed(result.error)
                }
            }
    }
)

/**
 * A response with no results counts as a refusal. For example, with results null and message null,
 * the failure shows the invalid_account_code text.
 */
fun verifyAccountCode(): SignInFeedback = react(
    query = { it as? State.VerifyingAccountCode },
    effects = { state ->
        RestClientFactory.nomeService().verifyAccountCode(state.accountCode)
            .map<Event> { response ->
                val account = response.results
                // The serial number and the code travel in the event, so that the next state can
                // carry them on.
                if (account != null) Event.VerifyAccountCodeSucceeded(state.serialNumber, state.accountCode, account.name)
                else Event.VerifyAccountCodeFailed(response.message ?: getString(R.string.invalid_account_code))
            }
            .onErrorReturn { Event.VerifyAccountCodeFailed(nomeErrorMessage(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
    }
)

/**
 * Registration counts as done only when results.code is 0. Otherwise the message comes from
 * results.message, then from the response's message, then from the registration_failed text.
 */
fun registeringDevice(): SignInFeedback = react(
    query = { it as? State.RegisteringDevice },
    effects = { state ->
        val body = TerminalRegisterRequestBody(
            state.serialNumber, state.accountCode, state.locationNumber, state.locationCode
        )
        RestClientFactory.nomeService().registerTerminal(body)
            .map<Event> { response ->
                if (response.results?.code == 0) Event.RegisterDeviceSucceeded
                else Event.RegisterDeviceFailed(response.results?.message ?: response.message ?: getString(R.string.registration_failed))
            }
            .onErrorReturn { Event.RegisterDeviceFailed(nomeErrorMessage(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
    }
)

/**
 * What the portal says of the terminal: not registered, registered without a location, signing in
 * without users, or its users.
 */
private fun TerminalInfoResponseJson.toTerminalInfoResponse(): TerminalInfoResponse = when {
    // The two error codes are checked before the no-login flag, so a terminal that is not
    // registered, or has no location, always goes to registration.
    results.code == TerminalUseCase.TERMINAL_DOES_NOT_EXIST_CODE -> TerminalInfoResponse.TerminalNotRegistered(message.orEmpty())
    results.code == TerminalUseCase.TERMINAL_NOT_ASSIGNED_TO_LOCATION_CODE -> TerminalInfoResponse.TerminalNoLocation(message.orEmpty())
    // Comparing with true treats a missing flag as false, so the terminal falls through to its
    // users. Removed users are dropped before that list is built.
    results.noLoginRequired == true -> TerminalInfoResponse.NoLogin
    else -> TerminalInfoResponse.TerminalWithUsers(results.users.orEmpty().filterNot { it.isRemoved }.map { it.toUser() }.onEach(::keepPortalUser))
}

/**
 * A portal user of the terminal; the portal checks their PIN.
 */
private fun LocationUser.toUser(): User {
    // One instant is used for both dates, so the created and updated dates of a new row are equal.
    val now = clock.now()
    return User(
        id = id,
        firstName = firstName,
        lastName = lastName,
        employeeId = employeeId,
        storeNumber = "",
        isPinRequired = true,
        hashedPin = "",
        type = UserType.Portal,
        isRemoved = isRemoved,
        createdDate = now,
        updatedDate = now,
        pin = "",
        nomeRole = terminalRole
    )
}

/**
 * A portal user is kept in the shared database the first time the terminal lists them: the session
 * of the user who signs in refers to their row.
 */
private fun keepPortalUser(user: User) {
    val users = getDatabase().userQueries
    // The user is inserted only when no row has this id, so repeated listings neither duplicate
    // nor overwrite a saved user.
    if (users.selectUser(user.id).executeAsOneOrNull() == null) users.insertUser(user)
}

/**
 * The portal's message for a refused request, else the error's own.
 */
private fun nomeErrorMessage(error: Throwable): String {
    // Only an HTTP error carries a body that may hold the portal's message.
    if (error is HttpException) {
        // string() consumes the body, so it is read only once, here.
        val text = error.response()?.errorBody()?.string()
        // A body that is not JSON makes Gson throw; the catch turns that into null, and the
        // generic message is used instead.
        val message = try {
            Gson().fromJson(text, AccountResponseJson::class.java)?.message
        } catch (e: Exception) {
            null
        }
        if (message != null) return message
    }
    // Last resort: the error's own message, or the no_connection text when it has none.
    return error.message ?: getString(R.string.no_connection)
}
