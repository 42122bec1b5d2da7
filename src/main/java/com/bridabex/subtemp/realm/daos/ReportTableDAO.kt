/*
 * Finds one report table of a store by its key.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.ReportTable
import io.realm.Realm

class ReportTableDAO(realm: Realm) : BaseDAO<ReportTable, String>(realm) {
    /**
     * Both the store id and the key must match. The first match is returned, or null.
     */
    fun getReportTableForStoreByKey(storeId: Int, key: String?): ReportTable? =
        realm.where(ReportTable::class.java).equalTo("storeId", storeId).equalTo("key", key).findFirst()
}
