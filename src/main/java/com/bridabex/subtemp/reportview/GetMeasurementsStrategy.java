package com.bridabex.subtemp.reportview;

import android.content.Context;

import com.bridabex.subtemp.model.net.GetMeasurementsRequest;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;

/**
 * Strategy for GetMeasurements, based on the different ways in which we use it (the same route).
 * Generate the relevant request.
 */

public abstract class GetMeasurementsStrategy {

    private static final int DEFAULT_PAGE_INDEX = 1;
    protected static final int MINIMUM_LOWER_LIMIT_FOR_RETRIEVING_DATA = 750;

    /**
     * Final so every strategy shares the same fixed fields; subclasses only add dates. The result
     * can be null when a strategy has nothing to request.
     */
    public final GetMeasurementsRequest generateGetMeasurementsBody(Context ctx) {

        GetMeasurementsRequest request = new GetMeasurementsRequest();

        request.setStoreKey(EntityManager.currentStore().getNumber());
        request.setAppInstanceId(UserDefaultsHelper.getInstance(ctx).appInstanceId());
        // Always starts at the first page.
        request.setPageIndex(DEFAULT_PAGE_INDEX);
        request.setPageSize(getPageSize());

        // The subclass may return null instead of the request; GetOldestMeasurements does when no
        // day log has a date. Callers must check.
        request = fillGetMeasurementsBody(ctx, request);                                                 // concrete strategy fills in the dates

        return request;
    }

    protected abstract GetMeasurementsRequest fillGetMeasurementsBody(Context ctx, GetMeasurementsRequest request);

    /**
     * Default of 200; GetOldestMeasurements lowers it to 60.
     */
    protected int getPageSize()  {                                                                      // override if you need something else
        return 200;
    }
}
