/*
 * Reply wrapper for the phone register-and-activate call, pairing the inherited status fields with
 * its payload in result.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

/**
 * <code> RegisterAndActivatePhoneResponse</code>
 */
public class RegisterAndActivatePhoneResponse extends ResponseBody {

    /**
     * Stays null if the reply has no result key.
     */
    @Expose
    protected RegisterAndActivatePhoneResult result;

    public RegisterAndActivatePhoneResult getResult() {
        return result;
    }

    public void setResult(RegisterAndActivatePhoneResult result) {
        this.result = result;
    }
}
