/*
 * Holds the phone number that a register-and-activate reply carries; Gson fills the @Expose field,
 * and it stays null when the reply lacks it.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.bridabex.subtemp.settings.notifications.model.PhoneNumber;

/**
 * <code>RegisterAndActivatePhoneResult</code>: the phone number once activated.
 */
public class RegisterAndActivatePhoneResult {
    @Expose
    private PhoneNumber phoneNumber;

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
