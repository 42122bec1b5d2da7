/*
 * Stores one unit-of-measure conversion as a Realm object keyed by an int id. It carries a key,
 * name, alias, type string, a numeric factor and the store it belongs to, and each field has a
 * plain getter and setter.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A unit-of-measure conversion of a store's configuration.
 */
public class UOMConversion extends RealmObject {

    /**
     * As the Realm primary key, each id can belong to only one stored conversion.
     */
    @PrimaryKey
    private int id;
    private String key;
    private String name;
    private String alias;
    private String type;
    /**
     * Stored as given; nothing in this class checks its sign or rejects zero, and it reads 0.0
     * until set.
     */
    private double factor;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
