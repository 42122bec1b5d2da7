/*
 * Starts a sync of the current store's day logs: onStartCommand finds the day logs to sync, starts
 * SyncDayLogService for each, then stops itself. Nothing is synced when no current store is set or
 * when the store is a demo store.
 */
package com.bridabex.subtemp.reportview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.ZYLog;

public class SyncAllDayLogsService extends Service {

	private static final String TAG = SyncAllDayLogsService.class.getSimpleName();

    @Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        Store store = EntityManager.currentStore(this);

		if (EntityManager.currentStore(getApplicationContext()) == null) {
			// Do not sync if the store is not set
		} else if (StoreManager.isDemoStore(store)) {
			ZYLog.log(TAG + ": Automatic Sync not Available for demo store");
		} else {
			ZYLog.log(TAG + ": Automatic Sync Started");

            for (DayLog dayLog : DayLogManager.Companion.findDayLogsToSync(store.getId())) {
                SyncDayLogService.startDayLogSync(getApplicationContext(), dayLog.getId(), false);
            }
		}

		// stopSelf runs on every path, so the service ends after each start request even though
		// START_STICKY is returned.
		stopSelf();
		return android.app.Service.START_STICKY;
	}
}
