/*
 * Holds a store's settings as one Realm record. These are flags and numbers for image recognition,
 * temperature sampling, measurement mode, corrective actions and user handling, plus a
 * last-modified date and a saved-data string for each of two apps. The class only stores values;
 * parsing the flag string and the saved data happens elsewhere.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * The settings of a store that are saved on the settings server.
 */
public class StoreSettings extends RealmObject {

    /**
     * The int key has no default and reads 0 until set, so it must be assigned before the record
     * is saved.
     */
    @PrimaryKey
    private int id;
    /**
     * The allowed location flags are kept together in one string; splitting or parsing it is left
     * to callers.
     */
    private String locationsAllowedFlags;
    private boolean settingsImageRecognition;
    /**
     * A primitive float, so it reads 0.0 until set; nothing here limits its range.
     */
    private float settingsImageRecognitionAccuracyThreshold;
    /**
     * Both temperature settings are primitive ints that read 0 until set, and the class does not
     * require them to be positive.
     */
    private int settingsTemperatureFrequency;
    private int settingsTemperatureSampleSize;
    private boolean offlineRecognitionEnabled;
    /**
     * The mode is kept as a plain string, not an enum, so any text can be stored here.
     */
    private String settingsMeasurementMode;
    private boolean correctiveActionsCanBeTakenLater;
    private boolean userSessionEnabled;
    private boolean userManagementEnabled;
    /**
     * Each app has its own date and saved-data pair, set by separate setters. The dates stay null
     * until set.
     */
    private Date subtempLastModifiedDate;
    private Date subVentoryLastModifiedDate;
    /**
     * Saved settings are kept as raw strings, and the class neither parses nor checks them.
     */
    private String subtempSavedSettingsData;
    private String subVentorySavedSettingsData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationsAllowedFlags() {
        return locationsAllowedFlags;
    }

    public void setLocationsAllowedFlags(String locationsAllowedFlags) {
        this.locationsAllowedFlags = locationsAllowedFlags;
    }

    public boolean isSettingsImageRecognition() {
        return settingsImageRecognition;
    }

    public void setSettingsImageRecognition(boolean settingsImageRecognition) {
        this.settingsImageRecognition = settingsImageRecognition;
    }

    public float getSettingsImageRecognitionAccuracyThreshold() {
        return settingsImageRecognitionAccuracyThreshold;
    }

    public void setSettingsImageRecognitionAccuracyThreshold(float settingsImageRecognitionAccuracyThreshold) {
        this.settingsImageRecognitionAccuracyThreshold = settingsImageRecognitionAccuracyThreshold;
    }

    public int getSettingsTemperatureFrequency() {
        return settingsTemperatureFrequency;
    }

    public void setSettingsTemperatureFrequency(int settingsTemperatureFrequency) {
        this.settingsTemperatureFrequency = settingsTemperatureFrequency;
    }

    public int getSettingsTemperatureSampleSize() {
        return settingsTemperatureSampleSize;
    }

    public void setSettingsTemperatureSampleSize(int settingsTemperatureSampleSize) {
        this.settingsTemperatureSampleSize = settingsTemperatureSampleSize;
    }

    public boolean isOfflineRecognitionEnabled() {
        return offlineRecognitionEnabled;
    }

    public void setOfflineRecognitionEnabled(boolean offlineRecognitionEnabled) {
        this.offlineRecognitionEnabled = offlineRecognitionEnabled;
    }

    public String getSettingsMeasurementMode() {
        return settingsMeasurementMode;
    }

    public void setSettingsMeasurementMode(String settingsMeasurementMode) {
        this.settingsMeasurementMode = settingsMeasurementMode;
    }

    public boolean isCorrectiveActionsCanBeTakenLater() {
        return correctiveActionsCanBeTakenLater;
    }

    public void setCorrectiveActionsCanBeTakenLater(boolean correctiveActionsCanBeTakenLater) {
        this.correctiveActionsCanBeTakenLater = correctiveActionsCanBeTakenLater;
    }

    public boolean isUserSessionEnabled() {
        return userSessionEnabled;
    }

    public void setUserSessionEnabled(boolean userSessionEnabled) {
        this.userSessionEnabled = userSessionEnabled;
    }

    public boolean isUserManagementEnabled() {
        return userManagementEnabled;
    }

    public void setUserManagementEnabled(boolean userManagementEnabled) {
        this.userManagementEnabled = userManagementEnabled;
    }

    public Date getSubtempLastModifiedDate() {
        return subtempLastModifiedDate;
    }

    public void setSubtempLastModifiedDate(Date subtempLastModifiedDate) {
        this.subtempLastModifiedDate = subtempLastModifiedDate;
    }

    public Date getSubVentoryLastModifiedDate() {
        return subVentoryLastModifiedDate;
    }

    public void setSubVentoryLastModifiedDate(Date subVentoryLastModifiedDate) {
        this.subVentoryLastModifiedDate = subVentoryLastModifiedDate;
    }

    public String getSubtempSavedSettingsData() {
        return subtempSavedSettingsData;
    }

    public void setSubtempSavedSettingsData(String subtempSavedSettingsData) {
        this.subtempSavedSettingsData = subtempSavedSettingsData;
    }

    public String getSubVentorySavedSettingsData() {
        return subVentorySavedSettingsData;
    }

    public void setSubVentorySavedSettingsData(String subVentorySavedSettingsData) {
        this.subVentorySavedSettingsData = subVentorySavedSettingsData;
    }
}
