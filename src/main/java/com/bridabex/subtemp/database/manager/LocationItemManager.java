/*
 * Hands a LocationItem to the shared RealmService to delete it.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.LocationItem;

public class LocationItemManager {

    public static void delete(LocationItem locationItem) {
        RealmService.getInstance().delete(locationItem);
    }
}
