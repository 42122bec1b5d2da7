/*
 * Static helpers that remove Vendor records through the RealmService singleton, either a single
 * vendor or a whole collection.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Vendor;

import java.util.Collection;

public class VendorManager {

    public static void delete(Vendor vendor) {

        RealmService realmService = RealmService.getInstance();
        realmService.delete(vendor);
    }

    public static void deleteManagedObjectsInSet(Collection<Vendor> vendors) {

        RealmService realmService = RealmService.getInstance();
        realmService.deleteWithoutCascade(vendors);
    }
}
