package com.bridabex.subtemp.realm.pojos

/**
 * A tenant (brand) the app can sign in to, as listed by the server.
 */
data class Tenant(val tenantId: String = "", val name: String = "") {
    companion object {
        /**
         * The Subway tenant, the app's default.
         */
        val subway = Tenant("subway", "Subway")
    }
}
