/*
 * Holds the count and optional error of an update, converted to and from a flat JSON string such
 * as {"count":3,"code":5,...} so it can travel as a broadcast extra.
 */
package com.bridabex.subtemp.operations.core;

import com.bridabex.subtemp.utilities.SVError;

import org.json.JSONObject;

public class UpdateOperationResult {
	public int count;
	public SVError error;

	public UpdateOperationResult() {
		
	}
	
	public UpdateOperationResult(int number, SVError anError) {
		count = number;
		error = anError;
	}
	
	/**
	 * A missing count becomes -1, and an error is rebuilt only when "code" is present. Malformed
	 * JSON throws before any assignment, so the fields keep their previous values.
	 */
	public void deserialize(String serialized) {
		try {
			JSONObject json = new JSONObject(serialized);
			count = json.optInt("count", -1);
			
			if (json.has("code")) {
				error = new SVError();
				error.code = json.optInt("code", -1);
				error.description = json.optString("description");
				error.localizedDescription = json.optString("localizedDescription");
			}
		}
		catch (Exception e) {
			
		}
	}
	
	public String serialize() {
		JSONObject json = new JSONObject();
		try {
			json.put("count", count);
			if (error != null) {
				json.put("code", error.code);
				json.put("description", error.description);
				json.put("localizedDescription", error.localizedDescription);
			}
		}
		catch (Exception e) {
			
		}
		
		return json.toString();
	}
}
