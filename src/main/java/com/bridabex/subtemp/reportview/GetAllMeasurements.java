/*
 * A GetMeasurementsStrategy whose request-body step is unsupported: fillGetMeasurementsBody always
 * throws NotImplementedException to any caller.
 */
package com.bridabex.subtemp.reportview;

import android.content.Context;

import com.itextpdf.tool.xml.exceptions.NotImplementedException;
import com.bridabex.subtemp.model.net.GetMeasurementsRequest;

public class GetAllMeasurements extends GetMeasurementsStrategy {

    @Override
    protected GetMeasurementsRequest fillGetMeasurementsBody(Context context, GetMeasurementsRequest body) {
        throw new NotImplementedException("fillGetMeasurementsBody not implemented for GetAllMeasurements");
    }

}
