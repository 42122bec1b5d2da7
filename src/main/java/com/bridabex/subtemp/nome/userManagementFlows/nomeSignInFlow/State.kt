/*
 * Models the sign-in flow as a closed set of immutable states, each a data class holding the
 * terminal serial number plus the values that step needs. Because the class is sealed, a when over
 * State can be exhaustive, and data-class equality makes states with equal fields compare equal.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.bridabex.nomeMp.data.User
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.TimestampedFailure

sealed class State {
    data class LoadingTerminalInfo(val serialNumber : String) : State()
    data class FailedToLoadTerminalInfo(val serialNumber : String, val errorMessage: String) : State()
    /**
     * failure defaults to null, so a state built without one carries no error.
     */
    data class EnteringAccountCode(val serialNumber : String, val failure: TimestampedFailure? = null) : State()
    data class VerifyingAccountCode(val serialNumber: String, val accountCode: String) : State()
    data class EnteringLocationCode(val serialNumber: String, val accountCode: String, val accountName: String, val failure: TimestampedFailure? = null) : State()
    /**
     * Holds every field of EnteringLocationCode except failure, and adds locationNumber and
     * locationCode.
     */
    data class RegisteringDevice(val serialNumber: String, val accountCode: String, val accountName: String, val locationNumber: String, val locationCode: String) : State()
    data class PickingUser(val serialNumber: String, val users: List<User>) : State()
    data class ShowingTerminalWithNoUsers(val serialNumber: String): State()
    data class AuthenticatingNoLogIn(val serialNumber: String) : State()
    data class FailedToAuthenticateNoLogIn(val serialNumber: String, val errorMessage: String) : State()
    /**
     * selectedUser is nullable, so this state and UpdatingConfiguration, which has the same three
     * fields, can exist with no user picked.
     */
    data class CheckingLicenseAgreement(val serialNumber: String, val store: Store, val selectedUser: User?) : State()
    data class UpdatingConfiguration(val serialNumber: String, val store: Store, val selectedUser: User?) : State()
}
