/*
 * Realm model holding a downloaded configuration as stored text with its key, the server's update
 * token and a date; it only stores the values and parses nothing.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * A configuration sheet as downloaded: its key, the JSON text and the server's update token.
 */
public class ConfigurationEntity extends RealmObject {

    /**
     * Integer primary key the caller supplies.
     */
    @PrimaryKey
    private int id;
    private String key;
    /**
     * Kept as one unparsed string.
     */
    private String data;
    /**
     * Kept as given; nothing here compares or refreshes it.
     */
    private String updateToken;
    private Date date;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUpdateToken() {
        return updateToken;
    }

    public void setUpdateToken(String updateToken) {
        this.updateToken = updateToken;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
