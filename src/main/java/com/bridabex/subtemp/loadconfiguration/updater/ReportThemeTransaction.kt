/*
 * Writes a tenant's report theme from JSON inside a Realm transaction, reusing the tenant's
 * existing theme or creating one with a random UUID key; missing colours default to 0, missing
 * logo to an empty string.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.ReportThemeDAO
import com.bridabex.subtemp.realm.pojos.ReportTheme

import io.realm.Realm

import java.util.UUID

import org.json.JSONObject

internal class ReportThemeTransaction constructor(private val dao: ReportThemeDAO, private val tenantId: String, private val theme: JSONObject) : RealmService.OnTransaction {

    override fun onTransactionBody(realm: Realm?) {
        // The DAO lookup scopes reuse by tenantId, so each tenant keeps a single theme across
        // imports.
        val model = dao.getReportThemeForTenant(tenantId) ?: realm!!.createObject(ReportTheme::class.java, UUID.randomUUID().toString())

        model.tenantId = tenantId
        model.logoImageFileName = theme.optString("logoImageFileName", "")
        model.tableHeaderColor = theme.optInt("tableHeaderColor", 0)
        model.timeIntervalsBackgroundColor = theme.optInt("timeIntervalsBackgroundColor", 0)
        model.timeIntervalsTextColor = theme.optInt("timeIntervalsTextColor", 0)
        model.pageTitleTextColor = theme.optInt("pageTitleTextColor", 0)
        model.headerTextColor = theme.optInt("headerTextColor", 0)

    }

}
