package com.bridabex.subtemp.settings.notifications.model.responsebody;

import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

/**
 * <code>SavePosNotificationSettingsResponse</code>
 */
public class SavePosNotificationSettingsResponse extends ResponseBody {
}
