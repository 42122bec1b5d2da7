package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.google.gson.annotations.Expose;
import com.bridabex.subtemp.settings.notifications.model.NotificationRule;

/**
 * <code>NotificationRulesResult</code>: the rule as the server saved it (with its id).
 */
public class NotificationRulesResult {
    @Expose
    private NotificationRule rule;

    public NotificationRule getRule() {
        return rule;
    }
}
