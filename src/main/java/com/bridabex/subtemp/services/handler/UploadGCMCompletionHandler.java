/*
 * Parses the token-upload response with Gson and routes it to the subclass. Status "0" calls
 * handleSuccess; any other status passes the server's status message to handleError. Any
 * exception, including non-string data or a null status, reports the generic error string instead.
 */
package com.bridabex.subtemp.services.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.gcm.UploadGCMTokenResponse;
import com.bridabex.subtemp.services.RestServiceClient;

public abstract class UploadGCMCompletionHandler extends RestServiceClient.CompletionHandler {

	Context context;
	private UploadGCMTokenResponse uploadGCMTokenResponse;

	public UploadGCMCompletionHandler(Context ctx) {
		context = ctx;
	}
	
	@Override
	public void callback(Object data, Object rsc) {
		try {
			Gson gson = new GsonBuilder().create();
			uploadGCMTokenResponse = gson.fromJson((String) data,
					UploadGCMTokenResponse.class);
			if (uploadGCMTokenResponse.getStatus().equals("0")) {
				handleSuccess();
			} else {
				handleError(uploadGCMTokenResponse.getStatusMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			handleError(context.getString(R.string.error));
		}
	}

	public abstract void handleSuccess();

	public abstract void handleError(String errorMessage);
	
}
