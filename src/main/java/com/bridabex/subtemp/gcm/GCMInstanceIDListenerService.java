package com.bridabex.subtemp.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Reacts to Instance ID token rotation by rerunning registration, which fetches, saves and uploads
 * the new token.
 */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated Instance ID token and upload it.
        startService(new Intent(this, GCMRegistrationIntentService.class));
    }

}
