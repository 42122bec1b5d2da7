/*
 * Keeps one plural format string under a key as a Realm object, with an int primary key and a link
 * to its Store; the members are getters and setters only.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A plural format for a key.
 */
public class Plural extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    /**
     * Stored as given; this class does not apply the format.
     */
    private String pluralFormat;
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

    public String getPluralFormat() {
        return pluralFormat;
    }

    public void setPluralFormat(String pluralFormat) {
        this.pluralFormat = pluralFormat;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
