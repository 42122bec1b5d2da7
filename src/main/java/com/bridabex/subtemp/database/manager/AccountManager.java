package com.bridabex.subtemp.database.manager;

import android.content.Context;
import android.util.Log;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Account;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;

import org.json.JSONObject;

import java.util.Date;

/**
 * The accounts that own stores, and their account-wide settings.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";

    /**
     * The store's account, created (and linked to the store) when the store has none yet.
     */
    public static Account accountWithStore(final Store store) {
        if (store.getAccount() != null) {
            return store.getAccount();
        }
        final Account[] account = new Account[1];
        RealmService.getInstance().update(realm -> {
            Account created = RealmService.getInstance().createObject(Account.class);
            created.getStores().add(store);
            store.setAccount(created);
            account[0] = created;
        });
        return account[0];
    }

    /**
     * Applies the account settings loaded from the server; a setting missing from the JSON keeps
     * its value. Runs inside a write transaction.
     */
    public static void updateAccount(Account account, JSONObject accountJSON) {
        account.setRemoveMeasurementsAfter(accountJSON.optInt("removeMeasurementsAfter", account.getRemoveMeasurementsAfter()));
        if (accountJSON.has("name")) {
            account.setName(accountJSON.optString("name"));
        }
    }

    /**
     * Records a change of the account's settings, named by reason, the same way as
     * SettingsManager.updateStoreSettings does for a store's settings.
     */
    public static void updateAccount(Context context, final Account account, String reason, boolean upload, boolean postNotification,
                                     RestServiceClient.CompletionHandlerDynamicParams completion) {
        Log.i(TAG, "Account settings updated: " + reason);
        if (upload) {
            RealmService.getInstance().update(realm -> account.setLastModifiedDate(new Date()));
        }
        if (postNotification) {
            SettingsManager.postSettingsChangedNotification(context);
        }
        if (completion != null) {
            completion.callback();
        }
    }
}
