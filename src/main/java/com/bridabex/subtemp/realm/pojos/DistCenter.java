/*
 * Holds a distribution center as a Realm object with an int primary key, a key and a name;
 * DistCenterItem refers to it to say which center an item belongs to.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A distribution center that supplies stores.
 */
public class DistCenter extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;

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
}
