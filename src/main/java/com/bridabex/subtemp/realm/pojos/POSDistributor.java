/*
 * Keeps one distributor as a Realm object with an int primary key, a key, a display name and a
 * link to the POSInfo it belongs to; the members are getters and setters only.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A distributor named by a store's point-of-sale information.
 */
public class POSDistributor extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;
    private POSInfo posInfo;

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

    public POSInfo getPosInfo() {
        return posInfo;
    }

    public void setPosInfo(POSInfo posInfo) {
        this.posInfo = posInfo;
    }
}
