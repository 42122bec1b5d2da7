/*
 * Realm model placing one action type at a position within a session type, with the key of the
 * action node it corresponds to.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One action type at its place (order) in a legacy session type.
 */
public class ActionSessionType extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Defaults to 0 until set; nothing here keeps orders unique.
     */
    private int order;
    private ActionType actionType;
    /**
     * Refers to the node by its key string, not by a Realm link.
     */
    private String actionNodeKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public String getActionNodeKey() {
        return actionNodeKey;
    }

    public void setActionNodeKey(String actionNodeKey) {
        this.actionNodeKey = actionNodeKey;
    }
}
