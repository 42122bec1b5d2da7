/*
 * Obtains a GCM instance ID token on the service's worker thread and passes it on: onHandleIntent
 * asks InstanceID for a token for the sender id held in resources, with scope "GCM", then
 * uploadGcmToken stores it in Prefs. An IOException from the token request is printed, and nothing
 * is saved or uploaded.
 */
package com.bridabex.subtemp.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.utilities.Prefs;
import com.bridabex.subtemp.utilities.ZYLog;

import java.io.IOException;

public class GCMRegistrationIntentService extends IntentService {

    private static final String name = "GCMRegistrationService";

    public GCMRegistrationIntentService() {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            ZYLog.log("GCM: GCM token received  " + token);
            uploadGcmToken(token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadGcmToken(String gcmToken) {
        // Save the token to prefs, then upload it
        if (Prefs.setGcmToken(this, gcmToken)) {
            new UploadGcmTokenHelper().uploadGcmToken(this);
        } else {
            ZYLog.log("GCM: unrecoverable error when uploading gcm, the token was not saved properly to prefs.");
        }
    }
}
