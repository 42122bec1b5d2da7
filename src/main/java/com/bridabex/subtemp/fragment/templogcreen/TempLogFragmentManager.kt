/*
 * Reads, from the shared Realm, the containers in the current store that support automatic
 * measurement. Two static helpers that Java can call expose either those containers or the
 * monitoring devices attached to them.
 */
package com.bridabex.subtemp.fragment.templogcreen

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.utilities.EntityManager

object TempLogFragmentManager {

    /*
     Equipments supported by auto-logs
    * */
    @JvmStatic
    fun supportedAutoMeasurementContainers() : List<Container> {

        // The store is resolved from the application context on every call, so results follow
        // whichever store is current at that moment.
        val store = EntityManager.currentStore(SubWayApplication.getAppContext())
        val realm = RealmService.getmRealm()
        val productDAO = ProductDAO(realm)
        return  productDAO.supportedAutoMeasurementContainers(store)
    }

    /*
    Devices associated to containers
    * */
    @JvmStatic
    fun containersMonitoringDevices() : List<MonitoringDevice> {

        val store = EntityManager.currentStore(SubWayApplication.getAppContext())
        val realm = RealmService.getmRealm()
        val monitoringDeviceDAO = MonitoringDeviceDAO(realm)
        val productDAO = ProductDAO(realm)
        val list = ArrayList<Container>()
        val supportedContainers = productDAO.supportedAutoMeasurementContainers(store)

        // A container may yield several devices, so the per-container collections are flattened
        // into one list and null entries dropped; containers without devices add nothing.
        return supportedContainers.map { monitoringDeviceDAO.findMonitoringDeviceByContainer(it) }
            .flatten()
            .filterNotNull()
    }
}
