/*
 * Reads the ReportTheme stored in Realm for a given tenant.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.ReportTheme

import io.realm.Realm

class ReportThemeDAO(realm: Realm) : BaseDAO<ReportTheme, String>(realm) {
    fun getReportThemeForTenant(tenantId: String): ReportTheme? {
        val query = realm.where(ReportTheme::class.java)
        query.equalTo("tenantId", tenantId)
        // Returns only the first match, or null when no ReportTheme has this tenantId.
        return query.findFirst()
    }
}
