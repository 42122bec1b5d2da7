/*
 * Fills a measurements request so the server returns records changed since the newest remote
 * update already stored for the current store. It reads that store's saved day logs and takes the
 * latest remoteLastUpdatedDate. If there is none, it falls back to a date derived from the
 * account's removal setting, then sends that date as lastModifiedDate with both range bounds
 * cleared.
 */
package com.bridabex.subtemp.reportview;

import android.content.Context;

import com.bridabex.subtemp.model.net.GetMeasurementsRequest;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.utilities.DateHelper;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Sort;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

/**
 * Concrete strategy for getting the newest measurements.
 */

public class GetNewestMeasurements extends GetMeasurementsStrategy {

    @Override
    protected GetMeasurementsRequest fillGetMeasurementsBody(Context ctx, GetMeasurementsRequest request) {

        ZYLog.log("Get Newest Measurements");
        // Sorting by remoteLastUpdatedDate descending puts the most recently updated log at index
        // 0.
        RealmResults<DayLog> savedDayLogs = RealmService.getInstance()
                                                .findAll("store.id", EntityManager.currentStore().getId(), DayLog.class)
                                                .sort("remoteLastUpdatedDate", Sort.DESCENDING);

        Date lastUpdatedDate = null;

        if (savedDayLogs.size() > 0) {
            DayLog lastDayLog = savedDayLogs.get(0);
            lastUpdatedDate = lastDayLog.getRemoteLastUpdatedDate();
        }

        // Covers both no saved logs and a newest log whose date is null; for example, a
        // removeMeasurementsAfter of 30 gives now minus 30 days.
        if (lastUpdatedDate == null) {
            Calendar xDaysAgo = Calendar.getInstance();
            xDaysAgo.add(Calendar.DATE, -EntityManager.currentStore().getAccount().getRemoveMeasurementsAfter());
            lastUpdatedDate = xDaysAgo.getTime();
        }

        // Clearing the range leaves lastModifiedDate as the only date filter in the body.
        request.setToDate(null);
        request.setFromDate(null);
        request.setLastModifiedDate(DateHelper.dateToISO8601String(lastUpdatedDate));

        return request;
    }

}
