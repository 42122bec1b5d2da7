/*
 * Clears point-of-sale data for the context's store: deletes the store's POSInfo, if it has one,
 * and then deletes every POSDistributor whose posInfo link is null. Nothing is read from the
 * master configuration and nothing is recreated here.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.POSDistributor;
import com.bridabex.subtemp.realm.pojos.POSInfo;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.Log;

import io.realm.RealmQuery;
import io.realm.RealmResults;

public class POSInfoUpdater extends BaseUpdater {

    public POSInfoUpdater( Log l, UpdateSession s )
    {
        this.init(l,s);
    }


    /** Remove the posConfig from the realm
     * @method removePOSInfoWithStore
     * @param {Realm.Store} realmStore
     */
    private void removePOSInfoWithStore( final Store store )
    {
        final POSInfo posInfo = store.getPosInfo();
        if ( posInfo != null )
        {
            RealmService.getInstance().delete(posInfo);
            // Remove the distributors left without a posInfo
            RealmQuery<POSDistributor> dists = RealmService.getmRealm().where(POSDistributor.class);
            // The query is not limited to this store, so distributors of any store that have no
            // posInfo are removed too; when the store has no POSInfo, this cleanup does not run at
            // all.
            dists.isNull("posInfo");
            RealmResults<POSDistributor> results = dists.findAll();
            results.deleteAllFromRealm();
        }
    }

    @Override
    protected void updateWithContext( final Context context, UpdateContext updateContext )
    {

        removePOSInfoWithStore( updateContext.store );

    }
}
