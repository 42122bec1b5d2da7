/*
 * Pairs a store with one configuration entity under an int key. Store.getDistCenterConfigs finds
 * these records by matching their store link's id to the store's id.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A configuration sheet that belongs to a store.
 */
public class StoreConfiguration extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * The link that Store's "store.id" query follows; a record with no store set is not returned
     * for any store.
     */
    private Store store;
    private ConfigurationEntity configuration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public ConfigurationEntity getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigurationEntity configuration) {
        this.configuration = configuration;
    }
}
