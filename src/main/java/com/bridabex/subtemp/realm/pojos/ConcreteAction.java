/*
 * Persisted action record with a type, a date and local and remote picture paths, linked to one
 * Measurement. The link is stored only as a measurement id string: getMeasurement resolves it on
 * each call through the RealmService singleton, and setMeasurement records the id and appends this
 * action to that measurement's action list. Deletion goes through the DeleteRulesVisitor passed
 * in, which gets this object through its ConcreteAction overload.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.interfaces.DeleteRules;
import com.bridabex.subtemp.realm.interfaces.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class ConcreteAction extends RealmObject implements Picturable, DeleteRules {

    @PrimaryKey
    private String id;
    private ActionSessionType actionSessionType;
    private Date date;
    private RealmResults<Measurement> measurements;
    private String measurementId;
    private boolean isImageSynced;
    private String pictureURL;
    private String remotePictureURL;

    public ConcreteAction() {
        super();
        measurements = null;
    }



    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Double dispatch: the visitor's overload for ConcreteAction decides what deleting this
        // action involves.
        visitor.delete(this);
    }

    public ActionSessionType getActionSessionType() {
        return actionSessionType;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public Measurement getMeasurement() {
        // With no id set, return null without doing a lookup.
        if(getMeasurementId() == null)
            return null;
        // Each call runs a fresh query on the "id" field with the stored id.
        return RealmService.getInstance().findNoCopy( "id", getMeasurementId(), Measurement.class);
    }

    public String getMeasurementId() {
        return measurementId;
    }

    @Override
    public String getPictureURL() {
        // Never returns null: an unset path comes back as an empty string.
        return pictureURL != null ? pictureURL : "";
    }

    @Override
    public String getRemotePictureURL() {
        return remotePictureURL != null ? remotePictureURL : "";
    }

    public boolean isImageSynced() {
        return isImageSynced;
    }

    public void setActionSessionType(ActionSessionType actionSessionType) {
        this.actionSessionType = actionSessionType;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageSynced(boolean imageSynced) {
        isImageSynced = imageSynced;
    }

    public void setMeasurement(Measurement measurement) {
        // Passing null throws here. The measurement's addConcreteActions appends this action and
        // refreshes the measurement's timestamp, so calling twice with the same measurement lists
        // this action twice.
        this.measurementId = measurement.getId();
        measurement.addConcreteActions(this);
    }

    public void setMeasurementId(String measurementId) {
        // Changes only the stored id and leaves every measurement's action list untouched, unlike
        // setMeasurement.
        this.measurementId = measurementId;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    @Override
    public  void setRemotePictureURL(String remotePictureURL) {
        this.remotePictureURL = remotePictureURL;
    }

}
