package com.bridabex.subtemp.settings.notifications.util;

/**
 * An error reply of the notification services (as the server sends it in the error body), or one
 * the app makes when a reply can't be read.
 */
public class NotificationServiceError {
    private int errorCode;
    private String errorMessage;

    public NotificationServiceError() {
    }

    public NotificationServiceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
