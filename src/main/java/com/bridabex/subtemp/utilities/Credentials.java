/*
 * Holds an email and password pair kept under one service entry of the shared keychain in
 * KeychainUtils. The factory copies that entry's attributes into a map, and the getters read from
 * this copy. setEmail saves and then re-reads so the copy matches storage. resetCredentials
 * removes the stored entry but does not refresh instances that already exist.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class Credentials {

	private static String SUBWAY_SERVICE_KEY = "SubwayService";
	private Map<String, String> keychainAttributes;

	public static Credentials credentials(@NonNull Context context) {
		Credentials credentials = new Credentials();
		// The keychain lookup creates an empty entry when none exists, so this map is never null;
		// email() and password() then return null.
		credentials.keychainAttributes = KeychainUtils.getKeychainAttributesForService(context, SUBWAY_SERVICE_KEY);
		return credentials;
	}

	public static void resetCredentials(@NonNull Context context) {
		KeychainUtils.deleteKeychainItemsForService(context, SUBWAY_SERVICE_KEY);
	}

	@Nullable
	public String email() {
		return keychainAttributes.get(KeychainUtils.kSecAttrAccount);

	}

	public boolean isValid() {
		String email = email();
		String password = password();
		// Both values must be non-null and non-empty, so an empty email with any password is
		// invalid.
		return email != null && email.length() > 0 && password != null && password.length() > 0;
	}

	@Nullable
	public String password() {
		return keychainAttributes.get(KeychainUtils.kSecValueData);
	}

	/**
	 * Both values are saved together; the re-read is needed because the map holds a copy and would
	 * otherwise keep the old values.
	 */
	public void setEmail(@NonNull Context context, String email, String password) {
		KeychainUtils.saveAccount(context, email, password, SUBWAY_SERVICE_KEY);
		keychainAttributes = KeychainUtils.getKeychainAttributesForService(context, SUBWAY_SERVICE_KEY);
	}
}
