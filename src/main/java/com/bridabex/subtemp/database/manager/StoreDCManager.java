package com.bridabex.subtemp.database.manager;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.StoreDCEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A store's distribution centers and the settings made on them in the store (their order).
 */
public class StoreDCManager {

    /**
     * The distribution centers of the store with this number, by their codes.
     */
    public static Map<String, StoreDCEntity> storeDistCenterLookupForStoreNumber(Context context, String storeNumber) {
        Map<String, StoreDCEntity> lookup = new HashMap<>();
        Store store = RealmService.getmRealm().where(Store.class).equalTo("number", storeNumber).findFirst();
        if (store != null) {
            for (StoreDCEntity entity : store.getStoreDistCenters()) {
                lookup.put(entity.getKey(), entity);
            }
        }
        return lookup;
    }

    /**
     * The store's settings of each distribution center, to be put back after an update.
     */
    public static JSONArray jsonArrayForStoreDistCenterCustomSettingsWithStore(Store store) throws JSONException {
        JSONArray array = new JSONArray();
        for (StoreDCEntity entity : store.getStoreDistCenters()) {
            JSONObject json = new JSONObject();
            json.put("key", entity.getKey());
            json.put("position", entity.getPosition());
            array.put(json);
        }
        return array;
    }

    /**
     * Puts the saved settings back on the store's distribution centers of the same codes. Saved
     * from another store, they are not applied.
     */
    public static void updateAllStoreDistCenterCustomSettingsWithStore(Store store, JSONArray jsonStoreDCs, boolean isSameStore) {
        if (!isSameStore) {
            return;
        }
        RealmService.getInstance().update(realm -> {
            for (int i = 0; i < jsonStoreDCs.length(); i++) {
                JSONObject json = jsonStoreDCs.optJSONObject(i);
                for (StoreDCEntity entity : store.getStoreDistCenters()) {
                    if (json != null && entity.getKey().equals(json.optString("key"))) {
                        entity.setPosition(json.optDouble("position", entity.getPosition()));
                    }
                }
            }
        });
    }
}
