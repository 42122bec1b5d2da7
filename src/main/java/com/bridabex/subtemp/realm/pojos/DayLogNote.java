package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A note written on a day log, printed on its daily report.
 */
public class DayLogNote extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private String note;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
