package com.bridabex.subtemp.realm.pojos

/**
 * A tenant (brand) the app can sign in to, as listed by the server, and whether it has the weekly
 * report of its temp logs.
 */
data class Tenant(val tenantId: String = "", val name: String = "", val isWeeklyReportAvailable: Boolean = false) {
    companion object {
        /**
         * The Subway tenant, the app's default.
         */
        val subway = Tenant("subway", "Subway")
    }
}
