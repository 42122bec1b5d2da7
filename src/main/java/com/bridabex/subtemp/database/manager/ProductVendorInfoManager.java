/*
 * Static helpers that save, delete and query ProductVendorInfo records through the RealmService
 * singleton. No state is kept between calls.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ProductVendorInfo;
import com.bridabex.subtemp.realm.pojos.Store;

import java.util.Collection;
import java.util.List;

public class ProductVendorInfoManager {

    public static void createOrUpdate(ProductVendorInfo productVendorInfo) {
        RealmService realmService = RealmService.getInstance();
        realmService.createOrUpdate(productVendorInfo);
    }

    public static void delete(ProductVendorInfo productVendorInfo) {
        RealmService realmService = RealmService.getInstance();
        realmService.delete(productVendorInfo);
    }

    /**
     * Removes the whole collection in one deleteWithoutCascade call, rather than the
     * RealmService.delete path used for a single record.
     */
    public static void deleteManagedObjectsInSet(Collection<ProductVendorInfo> productVendorInfos) {

        RealmService realmService = RealmService.getInstance();
        realmService.deleteWithoutCascade(productVendorInfos);
    }

    /**
     * Matches on the path "product.store.id", so it returns vendor infos whose product belongs to
     * the given store. The store must not be null, because its id is read first.
     */
    public static List<ProductVendorInfo> findAllProductVendorInfosWithStore(Store store) {
        return RealmService.getInstance().findAll("product.store.id", store.getId(), ProductVendorInfo.class);
    }
}
