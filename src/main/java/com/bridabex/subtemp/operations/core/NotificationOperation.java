/*
 * Lets an operation supply the broadcast action name posted when it completes.
 */
package com.bridabex.subtemp.operations.core;

public interface NotificationOperation {
	public String getNotificationName();
	public void setNotificationName(String name);
}
