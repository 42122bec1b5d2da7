/*
 * Request body that carries a push token and a store key, serialized with Gson annotations. The
 * token field is written under the JSON name "apnsToken".
 */
package com.bridabex.subtemp.gcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadGCMTokenBody {

    @Expose
    @SerializedName("apnsToken")
    private String gcmToken;
    @Expose
    private String storeKey;

    public String getGcmToken() {
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public String getStoreKey() {
        return storeKey;
    }

    public void setStoreKey(String storeKey) {
        this.storeKey = storeKey;
    }

    public UploadGCMTokenBody() {
    }

    /**
     * The arguments take the store key first and the token second.
     */
    public UploadGCMTokenBody(String storeKey, String gcmToken) {
        super();
        this.storeKey = storeKey;
        this.gcmToken = gcmToken;
    }
}
