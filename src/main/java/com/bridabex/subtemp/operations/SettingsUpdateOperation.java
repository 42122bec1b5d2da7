/*
 * Runs the settings load from LoadSettingsOperation, then applies any new settings to the local
 * store and reports a status for each kind. Account JSON updates the account in a Realm
 * transaction, and auto sign-out is set up again. SubTemp and SubVentory store JSON are saved
 * through the inherited assignPending helpers, along with their new last-modified dates. Those
 * dates are what the Store-based constructor reads on the next run. mainWithQueue runs the whole
 * sequence and stores the outcome in settingsStatus before signalling completion.
 */
package com.bridabex.subtemp.operations;

import android.content.Context;

import com.bridabex.subtemp.AppDelegate;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.AccountManager;
import com.bridabex.subtemp.database.manager.SettingsManager;
import com.bridabex.subtemp.database.manager.SettingsResult;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Account;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

import java.util.Date;

import org.json.JSONObject;

public class SettingsUpdateOperation extends LoadSettingsOperation {
    /**
     * Set by mainWithQueue; null before it runs.
     */
    public SettingsStatus settingsStatus;

    public SettingsUpdateOperation(Context context, String storeNumber, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, Date subventoryStoreSettingsLastModifiedDate) {
        super(context, storeNumber, accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, subventoryStoreSettingsLastModifiedDate);
    }

    public SettingsUpdateOperation(Context context, Store store) {
        super(context, store);
    }

    /**
     * Uses the dates captured when the operation was built.
     */
    public SettingsStatus loadBothSettingsIfNeededWithStore(final Context context, final Store store) {
        return loadBothSettingsWithStore(context, store, this.accountSettingsLastModifiedDate, this.storeSettingsLastModifiedDate, this.subventoryStoreSettingsLastModifiedDate);
    }

    /**
     * The store must be the one the dates belong to, because results are written into it and into
     * its account. The three kinds are handled in a fixed order: account, SubTemp store,
     * SubVentory store.
     */
    public SettingsStatus loadBothSettingsWithStore(final Context context, final Store store, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, Date subventoryStoreSettingsLastModifiedDate) {
        final Account account = AccountManager.accountWithStore(store);
        this.result = super.bothSettingsWithStore(context, store, accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, subventoryStoreSettingsLastModifiedDate);
        // On any load error nothing is written locally and every status is left at the error
        // default.
        if (this.result.operationError != null) {
            ZYLog.log("Error getting StoreSettings: " + this.result.operationError.description);
            return new SettingsStatus(this.result.operationError);
        }

        int accountStatus;
        int storeStatus;
        int subVentoryStatus;

        final SettingsResult accountSettings = this.result.accountSettings;
        final JSONObject accountJSON = accountSettings.json;
        // JSON present means loaded. No JSON but a date means up to date. Neither means not
        // available.
        if (accountSettings.json != null) {
            ZYLog.log("Thee are new AccountSettings on the server modified on" + accountSettings.lastModifiedDate);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm innerRealm) {
                    AccountManager.updateAccount(account, accountJSON);
                    // Saving the server date lets the next Store-based constructor send it with
                    // the request.
                    account.setLastModifiedDate(accountSettings.lastModifiedDate);
                    store.setAccount(account);
                }
            });
            // Runs after the transaction, so the sign-out setup sees the updated account.
            AppDelegate.sharedDelegate().setupAutoSignOutWithAccount(context, account);
            AccountManager.updateAccount(context, account, "Loading account settings with store: " + store.getNumber(), false, false, null);
            accountStatus = SettingsManager.LOAD_SETTINGS_STATUS_LOADED;
        } else {
            if (accountSettings.lastModifiedDate != null) {
                ZYLog.log("AccountSettings are up-to-date");
                accountStatus = SettingsManager.LOAD_SETTINGS_STATUS_UP_TO_DATE;
            } else {
                ZYLog.log("(There are currently no AccountSettings on the server for this store)");
                accountStatus = SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE;
            }
        }


        final SettingsResult storeSettings = this.result.storeSettings;
        final JSONObject storeJSON = storeSettings.json;
        if (storeSettings.json != null) {
            ZYLog.log("Thee are new SubTemp StoreSettings on the server modified on" + storeSettings.lastModifiedDate);
            // The helper's own Realm update and the date write both run from this transaction
            // body.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm innerRealm) {
                    assignPendingStoreSettingsWithDataStore(storeJSON, store, context.getString(R.string.updated_settings_from_the_cloud_));
                    // The SubTemp date is written together with the saved data, so the next load
                    // sends it.
                    store.getStoreSettings().setSubtempLastModifiedDate(storeSettings.lastModifiedDate);
                }
            });
            storeStatus = SettingsManager.LOAD_SETTINGS_STATUS_LOADED;
        } else {
            if (storeSettings.lastModifiedDate != null) {
                ZYLog.log("SubTemp StoreSettings are up-to-date");
                storeStatus = SettingsManager.LOAD_SETTINGS_STATUS_UP_TO_DATE;
            } else {
                ZYLog.log("(There are currently no SubTemp StoreSettings on the server for this store)");
                storeStatus = SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE;
            }
        }


        final SettingsResult subVentoryStoreSettings = this.result.subVentoryStoreSettings;
        final JSONObject subVentoryJSON = subVentoryStoreSettings.json;
        if (subVentoryStoreSettings.json != null) {
            ZYLog.log("There are new SubVentory StoreSettings on the server modified on" + subVentoryStoreSettings.lastModifiedDate);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm innerRealm) {
                    assignPendingSubVentoryStoreSettingsWithDataStore(subVentoryJSON, store, context.getString(R.string.updated_settings_from_the_cloud_));
                    // The SubVentory date is written together with the saved data, so the next
                    // load sends it.
                    store.getStoreSettings().setSubVentoryLastModifiedDate(subVentoryStoreSettings.lastModifiedDate);
                }
            });
            subVentoryStatus = SettingsManager.LOAD_SETTINGS_STATUS_LOADED;
        } else {
            if (subVentoryStoreSettings.lastModifiedDate != null) {
                ZYLog.log("SubVentory StoreSettings are up-to-date");
                subVentoryStatus = SettingsManager.LOAD_SETTINGS_STATUS_UP_TO_DATE;
            } else {
                ZYLog.log("(There are currently no SubVentory StoreSettings on the server for this store)");
                subVentoryStatus = SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE;
            }
        }

        // The settings-changed notification is posted only for new account settings; new store
        // settings alone do not post it.
        if (accountStatus == SettingsManager.LOAD_SETTINGS_STATUS_LOADED) {
            SettingsManager.postSettingsChangedNotification(context);
        }

        return new SettingsStatus(accountStatus, storeStatus, subVentoryStatus, null);
    }

    @Override
    public void mainWithQueue() {
        // The store is looked up again by number here, so data written since construction is used;
        // the dates are still the ones captured earlier.
        Store store = StoreManager.storeWithNumber(this.storeNumber);
        this.settingsStatus = loadBothSettingsIfNeededWithStore(context, store);
        this.fireFinished();
    }
}
