/*
 * After a successful update, calls the caller's success callback with a null message, then clears
 * the shared config manager so a later update can acquire it.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.os.Handler;
import android.os.Message;

class ConfigUpdateSuccessHandler implements Handler.Callback {
    ConfigUpdateCallback owner;

    ConfigUpdateSuccessHandler(ConfigUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        owner.success.handleMessage(null);
        SIConfigManager.releaseConfigManager(owner.activity);
        return false;
    }
}
