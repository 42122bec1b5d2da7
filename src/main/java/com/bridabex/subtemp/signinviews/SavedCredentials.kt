/*
 * Holds a restaurant number and access code together with their Tenant.
 */
package com.bridabex.subtemp.signinviews

import com.bridabex.subtemp.realm.pojos.Tenant

data class SavedCredentials(
    val restaurantNumber: String,
    val accessCode: String,
    val tenant: Tenant
)
