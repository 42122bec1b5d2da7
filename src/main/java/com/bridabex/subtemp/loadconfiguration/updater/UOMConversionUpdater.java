/*
 * Turns each entry of the master configuration's ZY_UOMConversions array into a UOMConversion tied
 * to the update's store. All the new objects are saved in one insertOrUpdate call at the end.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.UOMConversion;
import com.bridabex.subtemp.utilities.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UOMConversionUpdater extends BaseUpdater {

    public UOMConversionUpdater(Log updateLog, UpdateSession session) {
        super.init(updateLog, session);
    }

    @Override
    public void updateWithContext(Context context, UpdateContext updateContext) {
        // ZY_UOMConversions may be absent: optJSONArray returns null when the key is absent, and
        // there is then nothing to update.
        JSONArray uomConversionConfig = updateContext.masterConfig.optJSONArray("ZY_UOMConversions");
        if (uomConversionConfig == null) {
            return;
        }

        // One copy of the store is made and then shared by every conversion built in the loop.
        Store store = RealmService.getInstance().copy(updateContext.store);

        List<UOMConversion> uoms = new ArrayList<>();
        for (int i = 0; i < uomConversionConfig.length(); i++) {
            JSONObject config = uomConversionConfig.optJSONObject(i);
            UOMConversion u = new UOMConversion();
            // Each id is the hash of a new random UUID string, so it changes from run to run and
            // has no link to the entry's key.
            u.setId(UUID.randomUUID().toString().hashCode());
            u.setStore(store);
            u.setKey(config.optString("key"));
            u.setType(config.optString("type"));
            // The factor is read as a string, which is empty when absent, and
            // decimalNumberFromObject converts it.
            u.setFactor(decimalNumberFromObject(config.optString("factor")));
            u.setAlias(config.optString("alias"));
            u.setName(config.optString("name"));
            uoms.add(u);
        }
        RealmService.getInstance().insertOrUpdate(uoms);
    }

}
