/*
 * Keeps one sensor as a Realm object keyed by its MAC address. It links to the container and store
 * it serves and holds its configuration date, its type as a string and a free-text location. The
 * members are plain getters and setters, and the full constructor sets every field at once.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * A temperature sensor linked to a container of a store.
 */
public class MonitoringDevice extends RealmObject {

    @PrimaryKey
    private String macAddress;
    private Container container;
    private Date configurationDate;
    private Store store;
    /**
     * The type is kept as plain text; the value property of MonitoringDeviceType gives the known
     * strings.
     */
    private String monitoringDeviceTypeString;
    private String location;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Date getConfigurationDate() {
        return configurationDate;
    }

    public void setConfigurationDate(Date configurationDate) {
        this.configurationDate = configurationDate;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getMonitoringDeviceTypeString() {
        return monitoringDeviceTypeString;
    }

    public void setMonitoringDeviceTypeString(String monitoringDeviceTypeString) {
        this.monitoringDeviceTypeString = monitoringDeviceTypeString;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Realm creates objects through this no-argument constructor.
     */
    public MonitoringDevice() {
    }

    public MonitoringDevice(String macAddress, Container container, Date configurationDate, Store store,
                            String monitoringDeviceTypeString, String location) {
        this.macAddress = macAddress;
        this.container = container;
        this.configurationDate = configurationDate;
        this.store = store;
        this.monitoringDeviceTypeString = monitoringDeviceTypeString;
        this.location = location;
    }
}
