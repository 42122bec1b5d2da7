package com.bridabex.subtemp.utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into plain Java values: objects become Maps, arrays Lists, JSON null becomes
 * null and numbers, strings and booleans stay as they are.
 */
public class JSONSerialization {

    /**
     * The value of the JSON text, typed as the caller expects it. On unreadable text the result is
     * null and error[0] (when there is one) gets an Error with code -1 and the parser's message.
     * The options are not used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T JSONObjectWithData(String data, int options, Error[] error) {
        try {
            if (data == null) {
                throw new JSONException("No data");
            }
            return (T) toJava(new JSONTokener(data).nextValue());
        } catch (JSONException e) {
            if (error != null && error.length > 0) {
                error[0] = new Error(-1, e.getMessage());
            }
            return null;
        }
    }

    /**
     * The same for UTF-8 bytes.
     */
    public static <T> T JSONObjectWithData(byte[] data, int options, Error[] error) {
        return JSONObjectWithData(data == null ? null : new String(data, StandardCharsets.UTF_8), options, error);
    }

    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        return json;
    }
}
