/*
 * Stores a vendor as a Realm object keyed by an int id, with a key, a name and the store it
 * belongs to, each behind a plain getter and setter.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vendor of products.
 */
public class Vendor extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;
    /**
     * A link to another Realm object; it stays null until setStore is called.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
