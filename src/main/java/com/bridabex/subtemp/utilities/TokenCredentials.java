/*
 * Stores a single token under its own service key, using the same keychain as the email
 * credentials. The account field is fixed to "TOKEN", and the token is kept as the value data.
 * Instances hold a copy of the entry's attributes taken when they are created or after setToken.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class TokenCredentials {
	private static final String SUBVENTORY_TOKEN_KEY = "SubventoryToken";
	private Map<String, String> keychainAttributes;

	public static void resetCredentials(@NonNull Context context) {
		KeychainUtils.deleteKeychainItemsForService(context, SUBVENTORY_TOKEN_KEY);
	}

	public static TokenCredentials tokenCredentials(@NonNull Context context) {
		TokenCredentials credentials = new TokenCredentials();
		credentials.keychainAttributes = KeychainUtils.getKeychainAttributesForService(context, SUBVENTORY_TOKEN_KEY);
		return credentials;
	}

	public void setToken(@NonNull Context context, String token) {
		KeychainUtils.saveAccount(context, "TOKEN", token, SUBVENTORY_TOKEN_KEY);
		// Re-reads so that token() returns the value just saved and not the stale copy.
		keychainAttributes = KeychainUtils.getKeychainAttributesForService(context, SUBVENTORY_TOKEN_KEY);
	}

	@Nullable
	public String token() {
		// Returns null until a token is saved, because a new entry starts empty.
		return keychainAttributes.get(KeychainUtils.kSecValueData);
	}
}
