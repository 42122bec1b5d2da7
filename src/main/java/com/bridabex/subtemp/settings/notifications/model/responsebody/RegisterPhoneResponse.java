/*
 * Gson-mapped response body for a phone registration, holding the registered line's identifiers,
 * country codes, activation code, registration time and owner as plain strings with a getter and
 * setter each.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

public class RegisterPhoneResponse extends ResponseBody {

    @Expose
    private String id;
    @Expose
    private String lineNumber;
    @Expose
    private String countryPhoneCode;
    @Expose
    private String countryCode;
    @Expose
    private String activationCode;
    /**
     * Kept as the raw string from the response; no date parsing or format check happens here.
     */
    @Expose
    private String registrationDate;
    @Expose
    private String ownerName;

    public String getActivationCode() {
        return activationCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getId() {
        return id;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    /**
     * Setters assign without validation, so null or empty values pass through unchanged.
     */
    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }


    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }
}
