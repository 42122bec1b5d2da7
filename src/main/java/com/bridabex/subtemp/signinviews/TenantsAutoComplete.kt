/*
 * Holds the tenants loaded for sign-in autocomplete and whether the dialog shows.
 */
package com.bridabex.subtemp.signinviews

import com.bridabex.subtemp.realm.pojos.Tenant

data class TenantsAutoComplete(
    var loadedTenants: List<Tenant>,

    var showDialog: Boolean
) {
    /**
     * Two instances count as equal when their lists are the same size and their dialog flags
     * match, even if the tenants differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TenantsAutoComplete

        if (loadedTenants.size != other.loadedTenants.size) return false
        if (showDialog != other.showDialog) return false

        return true
    }

    /**
     * Hashes the same two properties that equals compares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = loadedTenants.size
        result = 31 * result + showDialog.hashCode()
        return result
    }
}
