package com.bridabex.subtemp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A day log's measurements file on the server, as the server lists it.
 */
public class RemoteMeasurementsFile implements Serializable {

    @SerializedName("dayLogKey")
    private String dayLogKey;

    @SerializedName("filePath")
    private String filePath;

    /**
     * ISO 8601 date of the last upload.
     */
    @SerializedName("lastUploadedDate")
    private String lastUploadedDate;

    /**
     * The file's header (a RemoteMeasurementsHeader) as JSON text.
     */
    @SerializedName("measureStats")
    private String measureStats;

    public String getDayLogKey() {
        return dayLogKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLastUploadedDate() {
        return lastUploadedDate;
    }

    public String getMeasureStats() {
        return measureStats;
    }
}
