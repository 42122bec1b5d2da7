/*
 * Realm model of a configured action type: the texts shown while recording, prompting, running and
 * completing it, whether it runs on its own, its method and whether a picture is taken. Only
 * fields with plain accessors; nothing here formats or checks the texts.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A configured kind of action (its titles, method and picture capture), per store.
 */
public class ActionType extends RealmObject {

    /**
     * Primary key supplied by the caller; key is a separate field that Realm doesn't keep unique.
     */
    @PrimaryKey
    private String id;
    private String key;
    /**
     * The store is held by its numeric id rather than a link, so deleting a store leaves this
     * value in place.
     */
    private int storeId;
    /**
     * Each text field may be null until set.
     */
    private String recordTitle;
    private String recordSubtitle;
    private String title;
    private String subTitle;
    private String alertTitle;
    private String alertMessage;
    /**
     * Defaults to false, so a new action type isn't marked as auto-executed until set.
     */
    private boolean autoExecuted;
    /**
     * The method is kept as free text; nothing here restricts it to the values of
     * Constants.MeasurementMethod.
     */
    private String method;
    /**
     * The in-progress title and subtitle, and the completed subtitle, are separate strings from
     * the record and main titles above.
     */
    private String actionInProgressTitle;
    private String actionInProgressSubtitle;
    private String actionCompletedSubtitle;
    /**
     * False by default; captureMessage is stored independently and may be set even when no picture
     * is captured.
     */
    private boolean capturePicture;
    private String captureMessage;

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

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordSubtitle() {
        return recordSubtitle;
    }

    public void setRecordSubtitle(String recordSubtitle) {
        this.recordSubtitle = recordSubtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public boolean getAutoExecuted() {
        return autoExecuted;
    }

    public void setAutoExecuted(boolean autoExecuted) {
        this.autoExecuted = autoExecuted;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getActionInProgressTitle() {
        return actionInProgressTitle;
    }

    public void setActionInProgressTitle(String actionInProgressTitle) {
        this.actionInProgressTitle = actionInProgressTitle;
    }

    public String getActionInProgressSubtitle() {
        return actionInProgressSubtitle;
    }

    public void setActionInProgressSubtitle(String actionInProgressSubtitle) {
        this.actionInProgressSubtitle = actionInProgressSubtitle;
    }

    public String getActionCompletedSubtitle() {
        return actionCompletedSubtitle;
    }

    public void setActionCompletedSubtitle(String actionCompletedSubtitle) {
        this.actionCompletedSubtitle = actionCompletedSubtitle;
    }

    public boolean getCapturePicture() {
        return capturePicture;
    }

    public void setCapturePicture(boolean capturePicture) {
        this.capturePicture = capturePicture;
    }

    public String getCaptureMessage() {
        return captureMessage;
    }

    public void setCaptureMessage(String captureMessage) {
        this.captureMessage = captureMessage;
    }
}
