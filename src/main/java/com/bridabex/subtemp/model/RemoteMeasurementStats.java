/*
 * Holds one summary of measurement counts and labels, filled from JSON by Gson through the
 * @SerializedName keys and read through getters; with no setters, values come from parsing or
 * field defaults.
 */
package com.bridabex.subtemp.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteMeasurementStats implements Serializable {

    @SerializedName("user")
    private String user = "";

    @SerializedName("items")
    private int items;

    @SerializedName("measuredItems")
    private int measuredItems;

    @SerializedName("inRangeItems")
    private int inRangeItems;

    @SerializedName("startedDate")
    private String startedDate;

    @SerializedName("measureTitle")
    private String measureTitle;

    @SerializedName("measureOrder")
    private String measureOrder;

    public int getInRangeItems() {
        return inRangeItems;
    }

    public int getItems() {
        return items;
    }

    public String getMeasureOrder() {
        return measureOrder;
    }

    public String getMeasureTitle() {
        return measureTitle;
    }

    public int getMeasuredItems() {
        return measuredItems;
    }

    /**
     * No initializer, so a missing "startedDate" key leaves null.
     */
    @Nullable
    public String getStartedDate() {
        return startedDate;
    }

    public String getUser() {
        return user;
    }
}
