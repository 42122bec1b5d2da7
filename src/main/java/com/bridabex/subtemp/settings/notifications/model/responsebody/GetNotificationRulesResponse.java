/*
 * Gson-mapped response body carrying notification rules and the phone numbers sent with them, each
 * as a list.
 */
package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.SerializedName;
import com.bridabex.subtemp.settings.notifications.model.NotificationRule;
import com.bridabex.subtemp.settings.notifications.model.PhoneNumber;
import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

import java.util.ArrayList;

public class GetNotificationRulesResponse extends ResponseBody {
    private ArrayList<PhoneNumber> phoneNumbers;
    /**
     * JSON key "rules" fills this field; phoneNumbers, unannotated, is matched by its own name.
     */
    @SerializedName("rules")
    private ArrayList<NotificationRule> notificationRules;

    /**
     * Returns the held list, not a copy, so caller edits change this response; null when the key
     * was absent.
     */
    public ArrayList<NotificationRule> getNotificationRules() {
        return notificationRules;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setNotificationRules(ArrayList<NotificationRule> notificationRules) {
        this.notificationRules = notificationRules;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
