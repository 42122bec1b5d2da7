/*
 * Persisted measurement record holding temperature, dates, method, recognition result, picture
 * paths, device and user, and tracking when it was last changed. Most setters call
 * updateTimestamp, which stamps lastUpdatedDate and passes the stamp on to the owning
 * MeasurementSession. That session is found by its stored id through RealmService. Setting
 * doNotTrackUpdates turns this off. Enum-valued fields are stored as strings through Constants,
 * and the record also holds a list of ConcreteAction entries.
 */
package com.bridabex.subtemp.realm.pojos;

import androidx.annotation.Nullable;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.interfaces.DeleteRules;
import com.bridabex.subtemp.realm.interfaces.DeleteRulesVisitor;
import com.bridabex.subtemp.utilities.Constants;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Measurement extends RealmObject implements Picturable, DeleteRules {

    private static final String TAG = "Measurement";

    @PrimaryKey
    private String id;
    private Date date;
    private Date expirationDate;
    private final RealmResults<MeasurementSession> measurementSessions;
    private float temperature;
    private String autoRecognized;
    private boolean inRange;
    private String pictureURL;
    private String remotePictureURL;
    private Date lastUpdatedDate;
    private String measurementMethod;
    private String comment;
    private RealmList<ConcreteAction> concreteActions;
    private String deviceMACAddress;
    private String username;
    private String measurementSessionId;
    /**
     * While true, updateTimestamp does nothing, so neither lastUpdatedDate nor the session
     * changes; set it before calling other setters to keep their writes from being stamped.
     */
    private boolean doNotTrackUpdates;


    public Measurement() {
        super();
        measurementSessions = null;
        // Starts as an empty string, so getComment is non-null unless setComment(null) is called.
        comment = "";
    }

    private void updateTimestamp() {
        updateTimestamp(null);
    }

    public void addConcreteActions(ConcreteAction concreteAction) {
        // Appending also stamps this measurement and its session, unless tracking is off.
        getConcreteActions().add(concreteAction);
        updateTimestamp();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    public Constants.MeasurementAutoRecognized getAutoRecognized() {
        // The field holds setAutoRecognized's toString() value, so toString and fromString have to
        // round-trip for this getter to give back what was set.
        return Constants.MeasurementAutoRecognized.fromString(autoRecognized);
    }

    public  String getComment() {
        return comment;
    }

    public RealmList<ConcreteAction> getConcreteActions() {
        return concreteActions;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public String getDeviceMACAddress() {
        return deviceMACAddress;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public Constants.MeasurementMethod getMeasurementMethod() {
        return Constants.MeasurementMethod.fromString(measurementMethod);
    }

    public MeasurementSession getMeasurementSession() {
        if(getMeasurementSessionId() == null)
            return null;
        // A fresh query on the "id" field each time; updateTimestamp calls this twice per stamp.
        return RealmService.getInstance().findNoCopy( "id", getMeasurementSessionId(), MeasurementSession.class);
    }
    public String getMeasurementSessionId() { return measurementSessionId; }

    @Override
    public String getPictureURL() {
        return pictureURL != null ? pictureURL : "";
    }

    @Override
    public String getRemotePictureURL() {
        return remotePictureURL != null ? remotePictureURL : "";
    }

    public float getTemperature() {
        return temperature;
    }

    public String getUsername() {
        return username;
    }

    public boolean isInRange() {
        return inRange;
    }

    public void setAutoRecognized(Constants.MeasurementAutoRecognized autoRecognized) {
        // A null argument throws before the timestamp is touched.
        this.autoRecognized = autoRecognized.toString();
        updateTimestamp();
    }

    public  void setComment(String comment) {
        // Unlike most setters, this one does not call updateTimestamp, so editing the comment
        // leaves lastUpdatedDate and the session unchanged.
        this.comment = comment;
    }

    public void setDate(Date date) {
        this.date = date;
        updateTimestamp();
    }

    public void setDeviceMACAddress(String deviceMACAddress) {
        this.deviceMACAddress = deviceMACAddress;
        updateTimestamp();
    }

    public void setDoNotTrackUpdates(boolean doNotTrackUpdates) { this.doNotTrackUpdates = doNotTrackUpdates; }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
        updateTimestamp();
    }

    public void setId(String id) {
        this.id = id;
        updateTimestamp();
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        updateTimestamp();
    }

    /**
     * A plain setter with no stamping of its own, which is what lets updateTimestamp call it
     * without recursing.
     */
    public void setLastUpdatedDate(Date lastUpdatedDate) { this.lastUpdatedDate = lastUpdatedDate; }

    public void setMeasurementMethod(Constants.MeasurementMethod measurementMethod) {
        this.measurementMethod = measurementMethod.toString();
        updateTimestamp();
    }

    public void setMeasurementSession(MeasurementSession measurementSession) {
        // The id is assigned before updateTimestamp runs because that method resolves the session
        // from this id; the new session therefore gets the stamp. A null session throws here.
        this.measurementSessionId = measurementSession.getId();
        measurementSession.addMeasurement(this);
        updateTimestamp();
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
        updateTimestamp();
    }

    @Override
    public  void setRemotePictureURL(String remotePictureURL) {
        this.remotePictureURL = remotePictureURL;
        updateTimestamp();
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        updateTimestamp();
    }

    public void setUsername(String username) {
        this.username = username;
        updateTimestamp();
    }


    /**
     * A null date means now: updateTimestamp(null) stores the current time, while a given date is
     * stored as is.
     */
    public void updateTimestamp(@Nullable Date date) {
        if (!doNotTrackUpdates) {
            ZYLog.log(TAG + ": updateTimestamp");
            if (date == null) {
                setLastUpdatedDate(new Date());
            } else {
                setLastUpdatedDate(date);
            }

            // Skipped when no session id is set or the lookup finds no record.
            if (getMeasurementSession() != null) {
                // Forwards the original argument, possibly null, rather than the date just stored.
                getMeasurementSession().updateTimestamp(date);
            }
        }
    }
}
