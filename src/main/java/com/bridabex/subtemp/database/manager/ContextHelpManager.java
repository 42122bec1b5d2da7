/*
 * Looks up, lists and updates ContextHelp records held in Realm through the RealmService
 * singleton, and decides whether a help dialog may be shown. The decision compares each record's
 * stored display count with a limit taken from the user's frequency setting. resetAllDisplayCounts
 * sets every count back to zero, so every dialog can appear again.
 */
package com.bridabex.subtemp.database.manager;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ContextHelp;
import com.bridabex.subtemp.utilities.ContextHelpUtility;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

import java.util.List;

public class ContextHelpManager {

    /**
     * Finds the ContextHelp whose "key" field equals the given key, using the RealmService
     * findNoCopy lookup.
     */
    public static ContextHelp contextHelpWithKey(String key) {

        RealmService realmService = RealmService.getInstance();

        return realmService.findNoCopy("key", key, ContextHelp.class);
    }

    public static List<ContextHelp> findAll() {

        RealmService realmService = RealmService.getInstance();

        return realmService.findAll(ContextHelp.class);
    }

    public static void resetAllDisplayCounts() {

        RealmService realmService = RealmService.getInstance();

        // The setters run inside the update callback because Realm only allows managed objects to
        // be changed within a write transaction.
        realmService.update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm bgRealm) {
                List<ContextHelp> helpList = ContextHelpManager.findAll();
                for (ContextHelp help : helpList)
                    help.setDisplayCount(0);
            }
        });
    }

    /**
     * Always returns true for the Always setting. Otherwise it returns true only while
     * displayCount is below the limit: with Several (limit 3), a count of 2 shows the dialog and a
     * count of 3 logs and returns false.
     */
    public static boolean shouldShowDialog(Context context, ContextHelp contextHelp) {

        int displayCount = contextHelp.getDisplayCount();
        // Any other frequency setting leaves a zero limit, so the dialog is never shown
        int limit = 0;
        UserDefaultsHelper userDefaults = UserDefaultsHelper.getInstance(context);
        int userSetting = userDefaults.contextHelpFrequency();

        if (userSetting != ContextHelpUtility.ContextHelpFrequency.Always.getValue()) {

            if (userSetting == ContextHelpUtility.ContextHelpFrequency.Once.getValue()) {
                limit = 1;
            } else if (userSetting == ContextHelpUtility.ContextHelpFrequency.Several.getValue()) {
                limit = 3;
            }

            if (displayCount >= limit) {
                ZYLog.log("Limit reached for ContextHelp key: %s, limit: %d, displayCount: %d", contextHelp.getKey(), limit, displayCount);
                return false;
            }
        }

        return true;
    }

}
