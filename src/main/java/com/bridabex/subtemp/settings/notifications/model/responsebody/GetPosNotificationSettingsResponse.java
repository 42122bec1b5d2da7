/*
 * Gson-mapped body of the POS notification settings reply, carrying snooze time and count as
 * strings plus two flags, with the shared status fields coming from ResponseBody.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

public class GetPosNotificationSettingsResponse extends ResponseBody {
    /**
     * Snooze values are kept as the strings received; nothing here parses or range-checks them.
     */
    @Expose
    private String snoozeTime, snoozeCount;
    @Expose
    private boolean allowDismissingNotifications;
    /**
     * The JSON key spells UserName with a capital N, so SerializedName maps it onto this field.
     */
    @Expose
    @SerializedName("askForUserName")
    private boolean askForUsername;

    public String getSnoozeCount() {
        return snoozeCount;
    }

    public String getSnoozeTime() {
        return snoozeTime;
    }

    public boolean isAllowDismissingNotifications() {
        return allowDismissingNotifications;
    }

    public boolean isAskForUsername() {
        return askForUsername;
    }

    public void setAllowDismissingNotifications(boolean allowDismissingNotifications) {
        this.allowDismissingNotifications = allowDismissingNotifications;
    }

    public void setAskForUsername(boolean askForUsername) {
        this.askForUsername = askForUsername;
    }

    public void setSnoozeCount(String snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public void setSnoozeTime(String snoozeTime) {
        this.snoozeTime = snoozeTime;
    }
}
