/*
 * Turns a raw REST callback into a typed outcome: Gson parses an error response into
 * NotificationServiceError, or the normal response into the subclass's body class, and the
 * matching hook, handleError or handleSuccess, is called. Subclasses supply both hooks and the
 * class token; the context only supplies the generic error text.
 */
package com.bridabex.subtemp.settings.notifications.util;

import android.content.Context;

import com.google.gson.Gson;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.ZYLog;

public abstract class NotificationRulesServiceHandler<T extends ResponseBody> extends RestServiceClient.CompletionHandler {

    private Class<T> responseBodyClass;
    private NotificationServiceError error;
    private Context context;

    /**
     * Constructor
     * @param responseBodyClass
     *      response object class
     */
    public NotificationRulesServiceHandler(Class<T> responseBodyClass, Context context) {
        this.responseBodyClass = responseBodyClass;
        this.context = context;
    }

    @Override
    public void callback(Object response, Object errorResponse) {

        try {
            Gson gson = new Gson();

            if (errorResponse != null) {
                error = gson.fromJson((String) errorResponse, NotificationServiceError.class);
                handleError(error);
            }
            else {
                ResponseBody result = gson.fromJson((String) response, responseBodyClass);
                // Only status "0" or "success" passes; any other becomes code -1000 with the
                // generic error text, and a null body or status throws into the catch.
                if (!result.getStatus().equals("0") && !result.getStatus().equals("success")) {
                    handleError(new NotificationServiceError(-1000, context.getString(R.string.error)));
                } else {
                    // The cast holds because result was parsed with responseBodyClass.
                    handleSuccess((T) result);
                }
            }
        } catch (Exception e) {
            // Parse failures, bad casts and exceptions from either hook all end here, so
            // handleError can follow a handleSuccess that threw.
            ZYLog.log("An unhandled exception happened while calling a notification rules service call");
            e.printStackTrace();
            error = new NotificationServiceError();
            error.setErrorMessage(context.getString(R.string.error));
            handleError(error);
        }
    }

    /**
     * Call back to handle error
     * @param error
     *      error object
     */
    public abstract void handleError(NotificationServiceError error);

    /**
     * Call back to handle success
     * @param result
     *      response object
     */
    public abstract void handleSuccess(T result);
}
