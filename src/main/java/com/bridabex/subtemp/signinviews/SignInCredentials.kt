/*
 * Models the two sign-in forms: restaurant number with an access code, or with partner ID and
 * password.
 */
package com.bridabex.subtemp.signinviews

sealed class SignInCredentials {
    data class AccessCode(val restaurantNumber: String, val accessCode: String) :
            SignInCredentials()
    data class PartnerId(val restaurantNumber: String, val partnerId: String, val password: String) :
            SignInCredentials()
}
