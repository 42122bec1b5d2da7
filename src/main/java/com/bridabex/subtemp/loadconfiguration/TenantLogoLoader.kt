/*
 * Fetches the logo named by a tenant's report theme and exposes the work as a Completable that
 * ignores the fetched value.
 */
package com.bridabex.subtemp.loadconfiguration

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
    val mRealm = RealmService.getmRealm()
    val reportTheme = ReportThemeDAO(mRealm).getReportThemeForTenant(tenantId)
    val logoImageFileName = reportTheme?.let { it.logoImageFileName }
    // A missing theme or a null or empty file name completes at once without any request;
    // otherwise the URL comes from RestClientFactory.tenantLogoUrl.
    return if (logoImageFileName == null || logoImageFileName.isEmpty()) {
      ZYLog.log("Update Config did not download tenant logo")
      Completable.complete()
    } else {
      val logoImageFileName1 = logoImageFileName
      val remoteUrl = RestClientFactory.tenantLogoUrl(logoImageFileName1)
      ZYLog.log("Update Config downloaded tenant logo")
      FileRepository.loadFile(remoteUrl)
        .ignoreElement()
    }
  }
}
