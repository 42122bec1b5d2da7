/*
 * Sends report files straight to the Dropbox app package, without a chooser. The factory takes the
 * button title from resources and prepares the file paths at construction. start adds the store
 * number as the subject when there is one.
 */
package com.bridabex.subtemp.reportview;

import android.app.Activity;
import android.content.Intent;

import com.bridabex.subtemp.R;

import java.util.ArrayList;

/**
 * Shares the prepared files to the Dropbox app, which uploads them; the store number names the
 * upload.
 */
public class SIUploadToDropBox extends SIActivity {
    static final String DROPBOX_PACKAGE = "com.dropbox.android";
    private final String storeNumber;

    private SIUploadToDropBox(String title, String[] files, String storeNumber) {
        super(title);
        this.storeNumber = storeNumber;
        // The files are prepared here, so start needs no separate prepareWithActivityItems call.
        prepareWithActivityItems(files);
    }

    public static SIUploadToDropBox uploadToDOPActivityWithStoreNumber(String[] files, String storeNumber, Activity activity) {
        return new SIUploadToDropBox(activity.getString(R.string.upload_to_dropbox), files, storeNumber);
    }

    @Override
    public void start(Activity activity) {
        ArrayList<android.net.Uri> uris = fileUris(activity);
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // The wildcard type lets files of any kind through, whether one or many.
        intent.setType("*/*");
        intent.setPackage(DROPBOX_PACKAGE);
        if (storeNumber != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, storeNumber);
        }
        addStreams(intent, uris);
        // The intent is targeted at one package with no chooser; if no activity handles it,
        // startActivity throws, and this method does not catch it.
        activity.startActivity(intent);
    }
}
