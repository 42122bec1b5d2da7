package com.bridabex.subtemp.gcm;

import com.bridabex.subtemp.settings.notifications.util.ResponseBody;

/**
 * The reply to a push token upload: its status and message only.
 */
public class UploadGCMTokenResponse extends ResponseBody {
}
