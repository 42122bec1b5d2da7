/*
 * Keeps one platen as a Realm object with a generated id, a store id and a name.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A platen (cooking plate) of a store.
 */
public class Platen extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    /**
     * The store is held as its int id rather than a Store link, so reaching the store takes a
     * separate lookup.
     */
    private int storeId;
    private String platenName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getPlatenName() {
        return platenName;
    }

    public void setPlatenName(String platenName) {
        this.platenName = platenName;
    }
}
