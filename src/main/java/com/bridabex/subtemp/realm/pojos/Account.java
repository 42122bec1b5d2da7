/*
 * Realm model for an account: fields with plain accessors for its identity, name, last change
 * date, the removeMeasurementsAfter setting and the list of stores it owns; nothing here computes
 * or validates a value.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import java.util.List;

/**
 * An account groups the stores it owns and holds the account-wide settings.
 */
public class Account extends RealmObject {

    /**
     * Realm primary key: two accounts can't share an id, and writing an object with an existing id
     * through copyToRealm fails.
     */
    @PrimaryKey
    private int id;
    private String key;
    private String name;
    private Date lastModifiedDate;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int removeMeasurementsAfter;
    /**
     * Null on a new unmanaged account until set, unlike ActionNode's branches, which start as an
     * empty list.
     */
    private RealmList<Store> stores;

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

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getRemoveMeasurementsAfter() {
        return removeMeasurementsAfter;
    }

    public void setRemoveMeasurementsAfter(int removeMeasurementsAfter) {
        this.removeMeasurementsAfter = removeMeasurementsAfter;
    }

    public RealmList<Store> getStores() {
        return stores;
    }

    public void setStores(RealmList<Store> stores) {
        this.stores = stores;
    }
}
