/*
 * Holds the paging, store, app-instance and date fields of a measurements request, each mapped by
 * Gson's @SerializedName to the JSON key written beside it. The class has only setters, so its
 * values are filled in by a request builder and read back only through serialization.
 */
package com.bridabex.subtemp.model.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body for GetMeasurements.GetMeasurementsRequest
 */

public class GetMeasurementsRequest implements Serializable {

    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("pageSize")
    private int pageSize;

    /**
     * This JSON key starts with a capital letter, unlike the others; the annotation, not the field
     * name, sets the key.
     */
    @SerializedName("AppInstanceId")
    private String AppInstanceId;

    @SerializedName("storeKey")
    private String storeKey;

    @SerializedName("fromDate")
    private String fromDate;

    @SerializedName("toDate")
    private String toDate;

    @SerializedName("lastModifiedDate")
    private String lastModifiedDate;

    public void setPageIndex(int newIdx)   { pageIndex = newIdx;   }
    public void setPageSize (int newSize)  { pageSize  =  newSize; }
    public void setAppInstanceId(String v) { AppInstanceId = v;    }
    public void setStoreKey     (String v) { storeKey = v;         }
    public void setFromDate     (String v) { fromDate = v;         }
    public void setToDate       (String v) { toDate   = v;         }
    public void setLastModifiedDate(String v) { lastModifiedDate = v; }
}
