package com.bridabex.subtemp.settings.notifications.util;

import com.google.gson.annotations.Expose;

/**
 * What every notification service reply carries: a status ("0" or "success" when it went through)
 * and the server's message.
 */
public class ResponseBody {
    @Expose
    protected String status;
    @Expose
    protected String statusMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
