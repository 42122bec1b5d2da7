/*
 * Declares every event the sign-in flow can receive, grouped by step: loading terminal info,
 * verifying an account code, registering the device, authenticating with no log-in, the pick-user
 * result, reloading terminal users, the license check and configuration update. Data classes carry
 * their payloads; objects carry none.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserOutput
import com.bridabex.nomeMp.useCase.TerminalInfoResponse
import com.bridabex.subtemp.realm.pojos.Store

/**
 * Being sealed, all subclasses are listed here, so a when over Event can be exhaustive without an
 * else branch.
 */
sealed class Event {
    data class TerminalInfoLoaded(val terminalInfoResponse: TerminalInfoResponse) : Event()
    data class LoadingTerminalInfoFailed(val errorMessage: String) : Event()
    object LoadingTerminalInfoErrorAlertDismissed : Event()

    data class SubmitAccountCodeClicked(val accountCode: String) : Event()
    data class VerifyAccountCodeFailed(val errorMessage: String) : Event()
    data class VerifyAccountCodeSucceeded(
        val serialNumber: String,
        val accountCode: String,
        val accountName: String
    ) : Event()

    /**
     * Carries both the location number and code entered by the user.
     */
    data class RegisterClicked(val locationNumber: String, val locationCode: String) : Event()
    data class RegisterDeviceFailed(val errorMessage: String) : Event()
    object EnteringLocationCodeAborted : Event()
    object RegisterDeviceSucceeded : Event()

    data class AuthenticatingNoLogInSucceeded(val store: Store) : Event()
    data class AuthenticatingNoLogInFailed(val errorMessage: String) : Event()
    object AuthenticatingNoLogInAlertErrorDismissed : Event()

    data class AuthenticatingUserFlowCompleted(val pickUserOutput: PickUserOutput) : Event()

    object ReloadTerminalUsersClicked : Event()
    object TerminalWithNoUsersAlertCanceled : Event()

    data class CheckedLicenseAgreement(val verified: Boolean) : Event()

    object UpdatingConfigurationFailed : Event()


}
