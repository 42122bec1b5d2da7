/*
 * Finds monitoring devices in the DAO's Realm by MAC address, by linked container and by store.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import io.realm.Realm
import io.realm.RealmResults

class MonitoringDeviceDAO(realm: Realm) : BaseDAO<MonitoringDevice, String>(realm) {

    /**
     * Returns the first device whose MAC address matches the given string exactly, or null.
     */
    fun findMonitoringDeviceByMacAddress(macAddress: String): MonitoringDevice? =
        realm.where(MonitoringDevice::class.java).equalTo("macAddress", macAddress).findFirst()

    /**
     * The devices linked to the container.
     */
    fun findMonitoringDeviceByContainer(container: Container): RealmResults<MonitoringDevice> =
        realm.where(MonitoringDevice::class.java).equalTo("container.uuid", container.uuid).findAll()

    /**
     * Queries through the id of the linked store, as the container lookup does through the
     * container's uuid.
     */
    fun findMonitoringDevicesByStoreId(storeId: Int): RealmResults<MonitoringDevice> =
        realm.where(MonitoringDevice::class.java).equalTo("store.id", storeId).findAll()
}
