package com.bridabex.subtemp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The header of a day log's measurements file.
 */
public class RemoteMeasurementsHeader implements Serializable {

    @SerializedName("dayLogKey")
    private String dayLogKey;

    /**
     * ISO 8601 date of the day the measurements were taken.
     */
    @SerializedName("measureDate")
    private String measureDate;

    public String getDayLogKey() {
        return dayLogKey;
    }

    public String getMeasureDate() {
        return measureDate;
    }
}
