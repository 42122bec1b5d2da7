/*
 * Runs when the configuration alert is dismissed after an update: it reports true to the
 * completion handler held by the given ConfigManagerCallback and then clears the shared
 * SIConfigManager.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.os.Handler;
import android.os.Message;

class AlertDismissHandler implements Handler.Callback {
  final ConfigManagerCallback configManagerCallback;

  AlertDismissHandler(ConfigManagerCallback configManagerCallback) {
    this.configManagerCallback = configManagerCallback;
  }

  @Override
  public boolean handleMessage(Message msg) {
    configManagerCallback.params.callback(true);
    SIConfigManager.setSharedConfigManager(null);

    return false;
  }
}
