/*
 * Builds and reads the distribution center records in Realm through RealmService.
 * convertToDistCenterModel turns each store's code strings into ordered StoreDCEntity children.
 * updateDistCenterWithStore finds or creates a DistCenter by key and rebuilds its items from a
 * JSON array, all in one update call. distCenterItemSetWithDistCenter queries those items back by
 * the center's id.
 */
package com.bridabex.subtemp.database.manager;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.DistCenter;
import com.bridabex.subtemp.realm.pojos.DistCenterItem;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.StoreDCEntity;
import com.bridabex.subtemp.utilities.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The distribution centers stores order from, and the order-guide items each one offers.
 */
public class DistCenterManager {

    /**
     * Gives every store that has none yet its distribution centers: the primary one of its
     * distCenterCode first, then its other codes, in that order.
     */
    public static void convertToDistCenterModel(Context context) {
        RealmService rs = RealmService.getInstance();
        rs.update(realm -> {
            for (Store store : realm.where(Store.class).findAll()) {
                // Stores that already have entities are skipped, so running this again adds no
                // duplicates.
                if (!store.getStoreDistCenters().isEmpty()) {
                    continue;
                }
                List<String> codes = new ArrayList<>();
                // The main code goes in first, so it gets position 0.
                if (store.getDistCenterCode() != null && !store.getDistCenterCode().isEmpty()) {
                    codes.add(store.getDistCenterCode());
                }
                if (store.getOtherDistCenterCodes() != null) {
                    // Other codes are one per line; blank lines and codes already listed are
                    // dropped. Example: distCenterCode "A" and other codes "B\n\nA\nC" give the
                    // list [A, B, C] at positions 0, 1 and 2.
                    for (String code : store.getOtherDistCenterCodes().split("\n")) {
                        if (!code.isEmpty() && !codes.contains(code)) {
                            codes.add(code);
                        }
                    }
                }
                for (int i = 0; i < codes.size(); i++) {
                    StoreDCEntity entity = rs.createObject(StoreDCEntity.class);
                    entity.setKey(codes.get(i));
                    entity.setName(codes.get(i));
                    entity.setPosition(i);
                    // Only the entity equal to distCenterCode is primary. If that code is null,
                    // none is.
                    entity.setIsPrimary(codes.get(i).equals(store.getDistCenterCode()));
                    // The link is set on both sides: the entity points to the store and the
                    // store's list holds the entity.
                    entity.setStore(store);
                    store.getStoreDistCenters().add(entity);
                }
            }
        });
    }

    /**
     * The distribution center with this key, its items replaced by the order-guide items of the
     * sheet (one JSON object each, named by their fields).
     */
    public static DistCenter updateDistCenterWithStore(Context context, Store store, String key, JSONArray prodConfigArray,
                                                       boolean resetCustomPricing, JSONObject zyVendor, String name, Log log) {
        RealmService rs = RealmService.getInstance();
        DistCenter[] result = new DistCenter[1];
        rs.update(realm -> {
            // An existing center with this key is reused, so its records keep their identity; a
            // new one is created only when none matches.
            DistCenter distCenter = realm.where(DistCenter.class).equalTo("key", key).findFirst();
            if (distCenter == null) {
                distCenter = rs.createObject(DistCenter.class);
                distCenter.setKey(key);
            }
            distCenter.setName(name);
            // The center's old items are deleted first, so the sheet replaces them instead of
            // adding to them. A null or empty array leaves the center with no items.
            realm.where(DistCenterItem.class).equalTo("distCenter.id", distCenter.getId()).findAll().deleteAllFromRealm();
            int count = prodConfigArray == null ? 0 : prodConfigArray.length();
            for (int i = 0; i < count; i++) {
                // An entry that is not a JSON object is logged with its array index and skipped.
                JSONObject json = prodConfigArray.optJSONObject(i);
                if (json == null) {
                    log.logWarning("Order guide %s: entry %d is not an object", key, i);
                    continue;
                }
                DistCenterItem item = rs.createObject(DistCenterItem.class);
                item.setKey(json.optString("key"));
                // Fields read with a null default stay null when missing. key and itemDescription
                // use plain optString, which gives an empty string instead.
                item.setZyInvKey(json.optString("zyInvKey", null));
                item.setSubShopProductKey(json.optString("subShopProductKey", null));
                item.setItemDescription(json.optString("itemDescription"));
                item.setActive(json.optString("active", null));
                item.setCodes(json.optString("codes", null));
                item.setFlags(json.optString("flags", null));
                item.setExcludeAreas(json.optString("excludeAreas", null));
                item.setReplacedByItem(json.optString("replacedByItem", null));
                item.setParent(json.optBoolean("isParent"));
                // Missing pack counts and sizes become 0.
                item.setPackPerCase(json.optDouble("packPerCase", 0));
                item.setPackSize(json.optDouble("packSize", 0));
                item.setPackUOM(json.optString("packUOM", null));
                // displayPackSize is set only when the field is present; otherwise it is null.
                item.setDisplayPackSize(json.has("displayPackSize") ? json.optDouble("displayPackSize") : null);
                item.setDisplayPackUOM(json.optString("displayPackUOM", null));
                item.setEachUOM(json.optString("eachUOM", null));
                item.setDistCenter(distCenter);
            }
            // The one-element array carries the center out of the lambda, which cannot assign a
            // local variable.
            result[0] = distCenter;
        });
        return result[0];
    }

    /**
     * The order-guide items of the distribution center, in the order they were stored.
     */
    public static List<DistCenterItem> distCenterItemSetWithDistCenter(DistCenter distCenter) {
        // The query results are copied into a new ArrayList, so callers get a plain List.
        return new ArrayList<>(RealmService.getmRealm().where(DistCenterItem.class).equalTo("distCenter.id", distCenter.getId()).findAll());
    }
}
