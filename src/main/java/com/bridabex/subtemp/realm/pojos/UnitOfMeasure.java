/*
 * Stores a unit of measure as a Realm object keyed by its string key, with a display name and a
 * conversion factor behind plain getters and setters.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A unit of measure and its conversion factor.
 */
public class UnitOfMeasure extends RealmObject {

    /**
     * As the primary key, each unit key is stored at most once.
     */
    @PrimaryKey
    private String key;
    private String name;
    private double convFactor;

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

    public double getConvFactor() {
        return convFactor;
    }

    public void setConvFactor(double convFactor) {
        this.convFactor = convFactor;
    }
}
