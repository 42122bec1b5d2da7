/*
 * Holds one status code per settings kind, each a SettingsManager load-status constant, plus the
 * error that stopped the load, if any.
 */
package com.bridabex.subtemp.operations;

import com.bridabex.subtemp.database.manager.SettingsManager;
import com.bridabex.subtemp.utilities.SVError;

public class SettingsStatus {
    /**
     * Defaults to the error status, so the error-only constructor reports all three kinds as
     * failed.
     */
    public int accountSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_ERROR;
    public int storeSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_ERROR;
    public int subVentoryStoreSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_ERROR;
    public SVError operationError;

    public SettingsStatus(int accountSettingsStatus, int storeSettingsStatus, int subVentoryStoreSettingsStatus, SVError operationError) {
        this.accountSettingsStatus = accountSettingsStatus;
        this.storeSettingsStatus = storeSettingsStatus;
        this.subVentoryStoreSettingsStatus = subVentoryStoreSettingsStatus;
        this.operationError = operationError;
    }

    /**
     * Leaves all three statuses at LOAD_SETTINGS_STATUS_ERROR from the field initializers.
     */
    public SettingsStatus (SVError error) {
        this.operationError = error;
    }
}
