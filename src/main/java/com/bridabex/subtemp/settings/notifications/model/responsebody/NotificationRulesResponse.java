/*
 * Reply wrapper for notification rules calls: status fields come from ResponseBody, the payload
 * lands in result.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

/**
 * <code> NotificationRulesResponse</code>
 */
public class NotificationRulesResponse extends ResponseBody {

    /**
     * Left null when the JSON has no result key.
     */
    @Expose
    protected NotificationRulesResult result;

    public NotificationRulesResult getResult() {
        return result;
    }

    public void setResult(NotificationRulesResult result) {
        this.result = result;
    }
}
