/*
 * Stores a session type as an id, a key and an ordered list of action session types, with no
 * behavior beyond the accessors.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A legacy session type: the ordered action types a session of this type runs.
 */
public class SessionType extends RealmObject {

    @PrimaryKey
    private String id;
    private String key;
    /**
     * A RealmList keeps the order in which entries were added, and this one starts empty for a new
     * object.
     */
    private RealmList<ActionSessionType> actionTypes = new RealmList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RealmList<ActionSessionType> getActionTypes() {
        return actionTypes;
    }

    public void setActionTypes(RealmList<ActionSessionType> actionTypes) {
        this.actionTypes = actionTypes;
    }
}
