/*
 * Shows the configuration error alert with the stored message. Tapping OK runs LoadErrorOkHandler,
 * which passes that message text on to the stored callback.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.app.Activity;
import android.os.Handler;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.utilities.UIAlertView;

class LoadErrorAlertRunnable implements Runnable {
    final Activity activity;
    final String message;
    final Handler.Callback callback;

    LoadErrorAlertRunnable(SIConfigManager me, Activity activity, String message, Handler.Callback callback) {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }

    /**
     * Posted through runOnUiThread by showLoadErrorAlertWithCompletion, because showing the alert
     * is UI work.
     */
    public void run() {
        UIAlertView.showAlertWithTitle(activity, activity.getString(R.string.update_configuration_error), message, null, activity.getString(R.string.ok), new LoadErrorOkHandler(this));
    }
}
