/*
 * Realm model of one recorded action: the raw value fields, who took it, its pictures and the id
 * of its measurement session. getValue turns the raw fields into a typed ActionValue chosen by the
 * result variable of the linked ActionNode, and Builder captures node, value and date together.
 * The session is kept as an id and looked up through RealmService on each read, while
 * setMeasurementSession also appends the action to the session's action list. The Picturable
 * methods expose the picture paths with empty strings in place of null.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.utilities.Constants;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * An action taken in a measurement session at one of its workflow's action nodes, with the value it recorded.
 */
public class Action extends RealmObject implements Picturable {

    /**
     * A fresh random UUID for each new instance, so the caller needn't supply an id; as the
     * primary key it must stay unique.
     */
    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private ActionNode actionNode;
    private int order;
    private Date date;
    /**
     * The value fields all keep their defaults (0, false, null) whatever kind of value the node
     * records; getValue reads only the one the node's variable selects, e.g. floatValue for
     * TEMPERATURE and SANITIZER.
     */
    private float floatValue;
    private boolean boolValue;
    private Date dateValue;
    private String textInputValue;
    private String methodString;
    private String autoRecognized;
    /**
     * When true, getValue returns null even if a value field is set.
     */
    private boolean notMeasured;
    private boolean inRange;
    private String userKey;
    private String userName;
    private String pictureUrl;
    private String remotePictureUrl;
    /**
     * Only the session's id is stored, not a link; getMeasurementSession resolves it.
     */
    private String measurementSessionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ActionNode getActionNode() {
        return actionNode;
    }

    public void setActionNode(ActionNode actionNode) {
        this.actionNode = actionNode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public String getTextInputValue() {
        return textInputValue;
    }

    public void setTextInputValue(String textInputValue) {
        this.textInputValue = textInputValue;
    }

    public String getMethodString() {
        return methodString;
    }

    public void setMethodString(String methodString) {
        this.methodString = methodString;
    }

    public String getAutoRecognized() {
        return autoRecognized;
    }

    public void setAutoRecognized(String autoRecognized) {
        this.autoRecognized = autoRecognized;
    }

    public boolean getNotMeasured() {
        return notMeasured;
    }

    public void setNotMeasured(boolean notMeasured) {
        this.notMeasured = notMeasured;
    }

    public boolean isInRange() {
        return inRange;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRemotePictureUrl() {
        return remotePictureUrl;
    }

    public void setRemotePictureUrl(String remotePictureUrl) {
        this.remotePictureUrl = remotePictureUrl;
    }


    public MeasurementSession getMeasurementSession() {
        if (measurementSessionId == null)
            return null;
        // Looked up anew on each call by the session's id field, so the action holds no session
        // object.
        return RealmService.getInstance().findNoCopy("id", measurementSessionId, MeasurementSession.class);
    }

    /**
     * Links this action to the session by id and appends it to the session's actions.
     */
    public void setMeasurementSession(MeasurementSession measurementSession) {
        // The session must not be null: its id is read first.
        this.measurementSessionId = measurementSession.getId();
        // The contains check keeps a second call with the same session from adding the action
        // twice; adding to a managed list needs an open write transaction.
        if (!measurementSession.getActions().contains(this)) {
            measurementSession.getActions().add(this);
        }
        measurementSession.updateTimestamp(null);
    }

    /**
     * The recorded value as an ActionValue, read according to the variable of the action's node;
     * null for nodes that record no value.
     */
    public ActionValue getValue() {
        // notMeasured is checked before the variable, so a skipped action has no value whatever
        // its fields hold.
        if (actionNode == null || notMeasured)
            return null;
        Constants.MeasurementVariable variable = actionNode.getResultVariable();
        if (variable == null)
            return null;
        switch (variable) {
            case TEMPERATURE:
                // E.g. floatValue 3.5 on a TEMPERATURE node gives TEMPERATURE(Temperature(3.5));
                // SANITIZER wraps the same float as a plain number.
                return new ActionValue.TEMPERATURE(new Temperature(floatValue));
            case SANITIZER:
                return new ActionValue.SANITIZER(floatValue);
            case EXPIRATION_DATE:
                // An expiration node with no date stored gives null rather than a value holding
                // null.
                return dateValue != null ? new ActionValue.EXPIRATION(dateValue) : null;
            case BINARY:
                return new ActionValue.BINARY(boolValue);
            // Variables other than these four give null.
            default:
                return null;
        }
    }

    @Override
    public String getPictureURL() {
        // Empty string instead of null, so callers can test isEmpty without a null check.
        return pictureUrl != null ? pictureUrl : "";
    }

    @Override
    public String getRemotePictureURL() {
        return remotePictureUrl != null ? remotePictureUrl : "";
    }

    @Override
    public void setRemotePictureURL(String remotePictureURL) {
        // Writes the same field as setRemotePictureUrl.
        this.remotePictureUrl = remotePictureURL;
    }

    /**
     * What is known of an action when deciding which branch of its node to follow: its node, its
     * value and its date.
     */
    public static class Builder {
        private final ActionNode actionNode;
        private final ActionValue value;
        private final Date date;

        public Builder(ActionNode actionNode, ActionValue value, Date date) {
            this.actionNode = actionNode;
            this.value = value;
            this.date = date;
        }

        public Builder(Action action) {
            // getValue is evaluated here, once, so later changes to the action don't reach a
            // Builder made from it.
            this(action.getActionNode(), action.getValue(), action.getDate());
        }

        public ActionNode getActionNode() {
            return actionNode;
        }

        public ActionValue getValue() {
            return value;
        }

        public Date getDate() {
            return date;
        }
    }

    /**
     * How and by whom an action is taken: when, whether the value was recognized automatically, the
     * measurement method, the user and the probe used.
     */
    public static class Metadata {
        /**
         * Every field is final and public, set once by the constructor with no null checks.
         */
        public final Date date;
        public final Constants.MeasurementAutoRecognized autoRecognized;
        public final Constants.MeasurementMethod method;
        public final String userName;
        public final String userKey;
        public final String deviceMACAddress;

        public Metadata(Date date, Constants.MeasurementAutoRecognized autoRecognized, Constants.MeasurementMethod method,
                        String userName, String userKey, String deviceMACAddress) {
            this.date = date;
            this.autoRecognized = autoRecognized;
            this.method = method;
            this.userName = userName;
            this.userKey = userKey;
            this.deviceMACAddress = deviceMACAddress;
        }
    }
}
