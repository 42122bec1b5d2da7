/*
 * Builds the JSON header for one picture: the store key, the picture date as an ISO 8601 string,
 * and an image name taken from the picture URL. A JSONException is printed, and the partly filled
 * object is still returned.
 */
package com.bridabex.subtemp.reportview;

import com.bridabex.subtemp.realm.pojos.Picturable;
import com.bridabex.subtemp.utilities.DateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementImageHeaderParser {

    private static final String kdate = "date";
    private static final String kimageName = "imageName";
    private static final String kstoreKey = "storeKey";

    public static JSONObject exportImageHeader(String storeKey, Picturable image) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(kstoreKey, storeKey);
            jsonObject.put(kdate, DateHelper.dateToISO8601String(image.getDate()));

            String pictureURL = image.getPictureURL();
            String[] urlParts = pictureURL.split("/");
            String pictureFileName = urlParts[urlParts.length - 1];
            // The name is the text after the last slash, with every ".jpg" and ".jpeg" removed
            // wherever it occurs; for example, "photos/a1.jpg" gives "a1".
            jsonObject.put(kimageName, pictureFileName.replaceAll("\\.jpg", "").replaceAll("\\.jpeg", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
