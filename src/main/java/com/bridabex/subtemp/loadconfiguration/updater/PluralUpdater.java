/*
 * Turns each entry of the "ZY_Plurals" array into a Plural row for the context's store, holding
 * its key and plural format, and inserts them all in one batch.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Plural;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluralUpdater extends BaseUpdater{

    public PluralUpdater( Log l, UpdateSession s )
    {
        this.init(l,s);
    }

    @Override
    public void updateWithContext( Context context, UpdateContext updateContext )
    {
        JSONArray plurals = updateContext.masterConfig.optJSONArray("ZY_Plurals");
        Store store = RealmService.getInstance().copy(updateContext.store);
        List<Plural> pluralList = new ArrayList<>();
        // Unlike categories and locations, every entry is kept: there is no include/exclude store
        // check and no key check, and missing strings become "".
        for(int i = 0; i < plurals.length(); i++ )
        {
            JSONObject pluralObj = plurals.optJSONObject(i);
            Plural plural = new Plural();
            // The id is the hash of a fresh random UUID, so it does not depend on the plural's
            // key.
            plural.setId(UUID.randomUUID().toString().hashCode());
            plural.setStore(store);
            plural.setKey(pluralObj.optString("key"));
            plural.setPluralFormat(pluralObj.optString("pluralFormat"));
            pluralList.add (plural);
        }
        RealmService.getInstance().insertOrUpdate(pluralList);
    }
}
