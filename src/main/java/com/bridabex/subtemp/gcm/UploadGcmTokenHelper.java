/*
 * Uploads the saved GCM token together with the current store's number, and retries when the
 * service reports an error. Each call reads the token from prefs and opens a Realm only long
 * enough to read the store number and build the client, then sends the request. The error callback
 * increments the instance's retryCount and calls uploadGcmToken again, so one helper instance
 * tracks attempts across all its retries.
 */
package com.bridabex.subtemp.gcm;

import android.content.Context;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.settings.notifications.util.NotificationRulesServiceHandler;
import com.bridabex.subtemp.settings.notifications.util.NotificationServiceError;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.Prefs;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

/**
 * Use this class to handle uploads of the GCM registration id.
 */
public class UploadGcmTokenHelper {
    /**
     * Counts failed uploads for this instance; only the constructor resets it, so a reused
     * instance keeps its earlier count.
     */
    private int retryCount;
    private static final int MAX_RETRY = 3;


    public UploadGcmTokenHelper(){
        retryCount = 0;
    }

    /**
     * Upload the gcm token with the store number.
     * On failure the upload is retried until MAX_RETRY attempts have been made.
     * @param context context used to read the token and to reach the service
     */
    public void uploadGcmToken(final Context context){
        final String gcmToken = Prefs.getGcmToken(context);
        if(gcmToken.isEmpty()){
            // Pushing the count to MAX_RETRY marks this failure as final for the instance.
            retryCount = MAX_RETRY;
            ZYLog.log("GCM: unrecoverable error when uploading gcm, the token was not saved properly to prefs.");
            return;
        }

        String storeNumber = "";
        SubwayServiceClient client = null;
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            // The open Realm is registered under the current thread id and removed again in the
            // finally block.
            SubWayApplication.threadedRealms.put(Thread.currentThread().getId(), realm);
            Store store = EntityManager.currentStore();
            if(store == null){
                ZYLog.log("GCM: did not upload gcm token because store was null!");
                return;
            }
            storeNumber = store.getNumber();

            //Instantiate the service
            client = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(context);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The Realm is closed before the network call, which is why the store number is copied
            // into a String first.
            if(realm != null && !realm.isClosed()){
                realm.close();
                SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
            }
        }

        // The client is still null if the store lookup or client creation threw, and then no
        // request or retry is made.
        if(client != null ) {
            client.uploadGCMToken(context, storeNumber, gcmToken, new NotificationRulesServiceHandler<UploadGCMTokenResponse>(UploadGCMTokenResponse.class, context) {
                @Override
                public void handleError(NotificationServiceError error) {
                    ZYLog.log("GCM: GCM token upload failed with error message\n\t" + error);
                    ZYLog.log("GCM: retrying gcm token upload...");

                    //Retry again if needed
                    retryCount++;
                    // With MAX_RETRY at 3, failures raise the count to 1 and 2 and each triggers a
                    // retry, while the third failure reaches 3 and stops, so at most three
                    // requests are sent per instance.
                    if(retryCount < MAX_RETRY){
                        uploadGcmToken(context);
                    }
                }

                @Override
                public void handleSuccess(UploadGCMTokenResponse response) {
                    ZYLog.log("GCM: GCM token upload success!");
                }
            });
        }
    }
}
