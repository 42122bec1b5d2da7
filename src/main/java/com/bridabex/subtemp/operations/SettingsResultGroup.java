/*
 * Carries the outcome of one settings load: either all three results with a null error, or just
 * the error with every result null.
 */
package com.bridabex.subtemp.operations;

import com.bridabex.subtemp.database.manager.SettingsResult;
import com.bridabex.subtemp.utilities.SVError;

public class SettingsResultGroup {
    public SettingsResult accountSettings;
    public SettingsResult storeSettings;
    public SettingsResult subVentoryStoreSettings;
    /**
     * Non-null only when a request or response parse failed.
     */
    public SVError operationError;

    public SettingsResultGroup (SettingsResult accountSettings, SettingsResult storeSettings, SettingsResult subVentoryStoreSettings, SVError operationError) {
        this.accountSettings = accountSettings;
        this.storeSettings = storeSettings;
        this.subVentoryStoreSettings = subVentoryStoreSettings;
        this.operationError = operationError;
    }
}
