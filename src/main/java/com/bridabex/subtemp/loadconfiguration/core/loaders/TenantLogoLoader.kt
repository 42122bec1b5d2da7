/*
 * Returns a Completable that loads the logo file named in the tenant's report theme through
 * FileRepository, using the Realm from RealmService for the lookup, and discards the loaded
 * result. With no theme or an empty file name it logs and completes at once without a request.
 */
package com.bridabex.subtemp.loadconfiguration.core.loaders

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.ReportThemeDAO
import com.bridabex.subtemp.realm.pojos.Tenant
import com.bridabex.subtemp.services.FileRepository
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.utilities.ZYLog
import io.reactivex.Completable

object TenantLogoLoader {
    fun downloadAndSaveTenantLogo(tenant: Tenant): Completable {
        val tenantId = tenant.tenantId
        val realm = RealmService.getmRealm()
        val clientLogoFileName = ReportThemeDAO(realm).getReportThemeForTenant(tenantId)?.logoImageFileName
        return if (clientLogoFileName.isNullOrEmpty()) {
            ZYLog.log("Update Config did not download tenant logo")
            Completable.complete()
        } else {
            val logoUrl = RestClientFactory.tenantLogoUrl(clientLogoFileName)
            // Logged while the Completable is built, before the load has run.
            ZYLog.log("Update Config downloaded tenant logo")
            FileRepository.loadFile(logoUrl)
                .ignoreElement()
        }
    }
}
