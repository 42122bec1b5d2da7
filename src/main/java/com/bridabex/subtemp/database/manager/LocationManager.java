/*
 * Finds a store's location by key with a linear scan, returning the first match. A null key
 * matches nothing and gives null.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.pojos.Location;
import com.bridabex.subtemp.realm.pojos.Store;

public class LocationManager {

    /**
     * The store's location with this key, or null.
     */
    public static Location locationForStore(Store store, String key) {
        for (Location location : store.getLocations()) {
            if (key != null && key.equals(location.getKey())) {
                return location;
            }
        }
        return null;
    }
}
