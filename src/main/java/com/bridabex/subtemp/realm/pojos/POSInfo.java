/*
 * Keeps a store's point-of-sale record as a Realm object with an int primary key, a key string and
 * a link to its Store; POSDistributor objects link back to it.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The point-of-sale information of a store.
 */
public class POSInfo extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private Store store;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
