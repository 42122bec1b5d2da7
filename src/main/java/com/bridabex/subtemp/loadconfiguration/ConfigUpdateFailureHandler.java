/*
 * Forwards a failed update's message to the caller's failure callback, then clears the shared
 * config manager so a later update can acquire it.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.os.Handler;
import android.os.Message;

class ConfigUpdateFailureHandler implements Handler.Callback {
    ConfigUpdateCallback owner;

    ConfigUpdateFailureHandler(ConfigUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        owner.failure.handleMessage(msg);
        SIConfigManager.releaseConfigManager(owner.activity);
        return false;
    }
}
