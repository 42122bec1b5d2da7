package com.bridabex.subtemp.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A label the image recognition gives, and the ingredient it stands for, as the master
 * configuration lists them (ZY_ztImageRecognitionLabels).
 */
public class RecognitionLabel extends RealmObject {

    @SerializedName("ztRecogLabel")
    private String ztRecogLabel;

    @SerializedName("zyIngKey")
    private String zyIngKey;
}
