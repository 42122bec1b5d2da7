/*
 * Fetches account and store settings for one store from the server and turns each response into a
 * settings result holding the returned JSON and its last-modified date. Two requests are made in
 * order: first the SubTemp account and store settings together, then the SubVentory store
 * settings. The three results, or the first error, are packed into a SettingsResultGroup.
 * mainWithQueue looks the store up by number, fills result, then signals completion. The two
 * assignPending helpers write settings JSON into the stored store settings within a Realm update
 * and flag the store for a configuration update.
 */
package com.bridabex.subtemp.operations;

import android.content.Context;

import com.bridabex.subtemp.database.manager.AccountManager;
import com.bridabex.subtemp.database.manager.SettingsResult;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.loadconfiguration.ConfigLoader;
import com.bridabex.subtemp.operations.core.UnderlyingConcurrentOperation;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Account;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.JSONServiceResponse;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.utilities.DateHelper;
import com.bridabex.subtemp.utilities.SVError;

import io.realm.Realm;

import java.util.Date;

import org.json.JSONObject;

public class LoadSettingsOperation extends UnderlyingConcurrentOperation {
    /**
     * Kept as a number so mainWithQueue can look the store up again when the operation runs.
     */
    String storeNumber;
    /**
     * The three dates are passed unchanged to the server requests.
     */
    Date accountSettingsLastModifiedDate;
    Date storeSettingsLastModifiedDate;
    Date subventoryStoreSettingsLastModifiedDate;

    /**
     * Null until mainWithQueue or a subclass runs the load.
     */
    public SettingsResultGroup result;

    public LoadSettingsOperation(Context context, String storeNumber, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, Date subventoryStoreSettingsLastModifiedDate) {
        super(context);
        this.storeNumber = storeNumber;
        this.accountSettingsLastModifiedDate = accountSettingsLastModifiedDate;
        this.storeSettingsLastModifiedDate = storeSettingsLastModifiedDate;
        this.subventoryStoreSettingsLastModifiedDate = subventoryStoreSettingsLastModifiedDate;
    }

    /**
     * Captures the dates from the locally stored account and store settings at construction, not
     * when the operation runs; it expects accountWithStore to return an account.
     */
    public LoadSettingsOperation(Context context, Store store) {
        super(context);
        this.storeNumber = store.getNumber();
        Account account = AccountManager.accountWithStore(store);
        this.accountSettingsLastModifiedDate = account.getLastModifiedDate();
        this.storeSettingsLastModifiedDate = store.getStoreSettings().getSubtempLastModifiedDate();
        this.subventoryStoreSettingsLastModifiedDate = store.getStoreSettings().getSubVentoryLastModifiedDate();
    }

    /**
     * Stores the JSON as text in the SubTemp saved-settings field, then marks the store as needing
     * a configuration update, with logMessage as the reason; the JSON is not parsed here.
     */
    void assignPendingStoreSettingsWithDataStore (final JSONObject json, final Store store, final String logMessage) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm innerRealm) {
                store.getStoreSettings().setSubtempSavedSettingsData(json.toString());
                ConfigLoader.Companion.setNeedsUpdateForStore(store, logMessage);
            }
        });
    }

    /**
     * Same as the SubTemp helper, but writes the SubVentory saved-settings field.
     */
    void assignPendingSubVentoryStoreSettingsWithDataStore (final JSONObject json, final Store store, final String logMessage) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm innerRealm) {
                store.getStoreSettings().setSubVentorySavedSettingsData(json.toString());
                ConfigLoader.Companion.setNeedsUpdateForStore(store, logMessage);
            }
        });
    }

    /**
     * The requests run one after the other. If the first fails, the second is never sent. Any
     * failure returns a group with all three results null and only the error set, so earlier
     * parsed results are dropped.
     */
    protected SettingsResultGroup bothSettingsWithStore (Context context, Store store, Date accountSettingsLastModifiedDate, Date storeSubtempSettingsLastModifiedDate, Date storeSubVentorySettingsLastModifiedDate) {
        SubwayServiceClient client = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(context);

        //load SubTemp account and store settings
        JSONServiceResponse response = client.loadSettings(context, store.getNumber(), accountSettingsLastModifiedDate, storeSubtempSettingsLastModifiedDate, "both", "SubTemp");
        SettingsResult accountSettings;
        SettingsResult storeSettings;

        try {
            JSONObject json = response.getJSON();
            accountSettings = settingsWithResponseJSON(json, "accountSettings", "lastModifiedAccountSettings");
            storeSettings = settingsWithResponseJSON(json, "storeSettings", "lastModifiedStoreSettings");
        } catch (SVError e) {
            return new SettingsResultGroup(null, null, null, e);
        }

        //load SubVentory store settings
        response = client.loadSettings(context, store.getNumber(), null, storeSubVentorySettingsLastModifiedDate, "store", "SubVentory");
        SettingsResult subVentoryStoreSettings;

        try {
            JSONObject json = response.getJSON();
            subVentoryStoreSettings = settingsWithResponseJSON(json, "storeSettings", "lastModifiedStoreSettings");
        } catch (SVError e) {
            return new SettingsResultGroup(null, null, null, e);
        }

        return new SettingsResultGroup(accountSettings, storeSettings, subVentoryStoreSettings, null);
    }

    @Override
    public void mainWithQueue() {
        Store store = StoreManager.storeWithNumber(this.storeNumber);
        this.result = bothSettingsWithStore(context, store, accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, subventoryStoreSettingsLastModifiedDate);
        fireFinished();
    }

    /**
     * Builds a SettingsResult from two keys of the response. The JSON is null when settingsKey is
     * missing or is not an object. The date is null when lastModifiedSettingsKey is missing. For
     * example, a response with a lastModifiedStoreSettings date but no storeSettings object gives
     * null JSON with a date, which callers read as up to date.
     */
    protected SettingsResult settingsWithResponseJSON(JSONObject json, String settingsKey, String lastModifiedSettingsKey) {
        SettingsResult result;
        Date lastModifiedDate = null;

        // The has check keeps the date null instead of parsing an absent value.
        if (json.has(lastModifiedSettingsKey)) {
            String dateString = json.optString(lastModifiedSettingsKey);
            lastModifiedDate = DateHelper.dateFromISO8601String(dateString);
        }

        JSONObject jsonObject = json.optJSONObject(settingsKey);
        result = new SettingsResult(jsonObject, lastModifiedDate);
        return result;
    }
}
