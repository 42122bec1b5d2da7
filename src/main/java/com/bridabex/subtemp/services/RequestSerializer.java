/*
 * Holds request headers in a map and one JSON object as parameters; instances come only from the
 * static factory, since the constructor is private.
 */
package com.bridabex.subtemp.services;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSerializer {
    private Map<String, String> headers = new HashMap();
    private Object parameters;

    public static RequestSerializer serializer() {
        return new RequestSerializer();
    }

    public void setParameters(JSONObject jSONObject) {
        this.parameters = jSONObject;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    // Stores the value under the given header name
    public void setValue(String str, String str2) {
        // The second argument is the map key and the first is its value, and a repeated name
        // replaces the earlier value.
        this.headers.put(str2, str);
    }

    /**
     * Returns null until a JSONObject has been set.
     */
    public String getParameters() {
        Object obj = this.parameters;
        if (obj instanceof JSONObject) {
            return obj.toString();
        }
        return null;
    }

    private RequestSerializer() {
    }
}
