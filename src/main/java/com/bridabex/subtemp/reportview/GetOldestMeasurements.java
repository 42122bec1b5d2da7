/*
 * Fills a measurements request for data older than what is stored locally for the current store,
 * using a smaller page size. It sorts that store's saved day logs by day, takes the earliest one's
 * remote update date as the upper bound, and sets the lower bound to 720 days before now. If no
 * such date exists it returns null, so generateGetMeasurementsBody also returns null.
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
 * Concrete strategy for getting the oldest measurements.
 */

public class GetOldestMeasurements extends GetMeasurementsStrategy {

    /**
     * The lower bound is computed from the current time on each call, so two calls a day apart
     * give different dates.
     */
    private Date longTimeAgo() {

        Calendar xDaysAgo = Calendar.getInstance();
        xDaysAgo.add(Calendar.DATE, -720);

        return xDaysAgo.getTime();
    }

    @Override
    protected GetMeasurementsRequest fillGetMeasurementsBody(Context ctx, GetMeasurementsRequest request) {

        ZYLog.log("Get oldest Measurements Request");
        // Ascending by day puts the earliest day at index 0, but the bound taken is that log's
        // remoteLastUpdatedDate, not its day.
        RealmResults<DayLog> savedDayLogs = RealmService.getInstance()
                .findAll("store.id", EntityManager.currentStore().getId(), DayLog.class)
                .sort("day", Sort.ASCENDING);

        Date oldestDate = null;

        if(savedDayLogs.size() > 0) {
            oldestDate = savedDayLogs.get(0).getRemoteLastUpdatedDate();
        }

        // A null result here passes straight out of generateGetMeasurementsBody, so callers must
        // check for null before sending.
        if (oldestDate == null) {
            return null;                                                        // no request body
        }

        Date toDateObject = oldestDate;
        Date fromDateObject = longTimeAgo();

        request.setToDate(DateHelper.dateToISO8601String(toDateObject));
        request.setFromDate(DateHelper.dateToISO8601String(fromDateObject));

        return request;
    }

    /**
     * Overrides the base size of 200, so each page of older data holds at most 60 records.
     */
    @Override
    protected int getPageSize()  {                                              // typically fetch less data.
        return 60;
    }
}
