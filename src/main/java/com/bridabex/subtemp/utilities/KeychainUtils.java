/*
 * Keeps the account/value pairs for every service in one static JSONObject. It is loaded from
 * UserDefaultsHelper on the first call that needs it, and the whole object is written back after
 * each delete or save. Each service key maps to a nested object with "account" and "valueData"
 * fields. Reads return a new string map copied from that entry, so callers must re-read after
 * saving to see new values.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeychainUtils {
	public static final String kSecAttrAccount = "account";
	public static final String kSecValueData = "valueData";

	/**
	 * Null until the first load; after that, all reads and writes work on this in-memory object.
	 */
	private static JSONObject keyChain;

	public static void deleteKeychainItemsForService(@NonNull Context context, String service) {
		if (KeychainUtils.keyChain == null) {
			loadKeyChain(context);
		}
		// Removal happens only when the service value is a JSON object, but the keychain is stored
		// again in every case.
		if (KeychainUtils.keyChain.optJSONObject(service) != null) {
			KeychainUtils.keyChain.remove(service);
		}
		storeMapOntoLocalDevice(context);
	}

	public static Map<String, String> getKeychainAttributesForService(@NonNull Context context, String service) {
		if (KeychainUtils.keyChain == null) {
			loadKeyChain(context);
		}
		JSONObject keyChainEntry = KeychainUtils.keyChain.optJSONObject(service);
		// A missing entry is replaced by an empty object and put into the keychain. Reading
		// therefore adds an empty entry in memory, which is persisted only by a later store.
		if (keyChainEntry == null) {
			keyChainEntry = new JSONObject();
		}
		try {
			KeychainUtils.keyChain.put(service, keyChainEntry);
		} catch (JSONException e) {
			SubwayLog.e("Unable to hold keys on getKeychainAttributesForService key: %s, value: %s", service, keyChainEntry);
		}
		return toMap(keyChainEntry);
	}

	private static void loadKeyChain(@NonNull Context context) {
		keyChain = UserDefaultsHelper.getInstance(context).keyChain();
	}

	public static void saveAccount(@NonNull Context context, String account, String value, String service) {
		if (KeychainUtils.keyChain == null) {
			loadKeyChain(context);
		}
		try {
			// Creates the service entry if it is missing, then overwrites both fields.
			JSONObject keyChainEntry = KeychainUtils.keyChain.optJSONObject(service);
			if (keyChainEntry == null) {
				keyChainEntry = new JSONObject();
				KeychainUtils.keyChain.put(service, keyChainEntry);
			}
			keyChainEntry.put(kSecAttrAccount, account);
			keyChainEntry.put(kSecValueData, value);
		} catch (JSONException e) {
			SubwayLog.e("Unable to saveAccount");
		}
		// Runs even after a JSONException, so whatever the in-memory object holds at that point is
		// persisted.
		storeMapOntoLocalDevice(context);
	}

	private static void storeMapOntoLocalDevice(@NonNull Context context) {
		UserDefaultsHelper.getInstance(context).setKeyChain(KeychainUtils.keyChain);
	}

	private static Map<String, String> toMap(@NonNull JSONObject jsonObject) {
		Map<String, String> map = new HashMap<>();
		for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// optString turns a non-string value into its string form, so every value in the map
			// is a String.
			map.put(key, jsonObject.optString(key));
		}
		return map;
	}
}
