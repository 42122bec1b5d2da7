package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import io.realm.Realm

class MeasurementProgramDAO(realm: Realm) : BaseDAO<MeasurementProgram, String>(realm) {

    /**
     * The store's program with this key, or null.
     */
    fun getProgramByKey(key: String?, storeId: Int): MeasurementProgram? =
        realm.where(MeasurementProgram::class.java).equalTo("key", key).equalTo("storeId", storeId).findFirst()

    /**
     * The store's first program of this type, or null.
     */
    fun getProgramByType(type: String?, storeId: Int): MeasurementProgram? =
        realm.where(MeasurementProgram::class.java).equalTo("type", type).equalTo("storeId", storeId).findFirst()
}
