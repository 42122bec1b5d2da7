package com.bridabex.subtemp.realm.pojos;

import java.util.Date;

/**
 * A stored object that may carry a picture: the local file and the URL it was uploaded to.
 */
public interface Picturable {
    Date getDate();

    String getPictureURL();

    String getRemotePictureURL();

    void setRemotePictureURL(String remotePictureURL);
}
