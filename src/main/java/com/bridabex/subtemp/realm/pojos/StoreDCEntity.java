/*
 * Records one distribution center serving a store: its id, key and name, a numeric position, a
 * primary flag and a link back to the store. The class holds only accessors.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A distribution center serving a store, with its position and whether it is the primary one.
 */
public class StoreDCEntity extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;
    /**
     * A double, so positions can fall between whole numbers; sorting by it happens outside this
     * class.
     */
    private double position;
    /**
     * Because the field itself is named isPrimary, its setter is setIsPrimary rather than
     * setPrimary.
     */
    private boolean isPrimary;
    /**
     * Link back to the owning store. Store also keeps its own storeDistCenters list, and nothing
     * here keeps the two sides in step.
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

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
