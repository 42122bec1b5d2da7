/*
 * Hands a DynamicMeasureInfo to the shared RealmService to delete it.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.DynamicMeasureInfo;

public class DynamicMeasureManager {

    public static void delete(DynamicMeasureInfo dynamicMeasureInfo) {
        RealmService.getInstance().delete(dynamicMeasureInfo);
    }
}
