package com.bridabex.subtemp.reportview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * One way to share a report, offered in the share popup: it has a title and, once prepared with
 * the items to share (file paths), starts on the activity that offers it.
 */
public abstract class SIActivity {
    private final String title;
    protected String[] items = new String[0];

    protected SIActivity(String title) {
        this.title = title;
    }

    public String activityTitle() {
        return title;
    }

    public void prepareWithActivityItems(String[] items) {
        this.items = items;
    }

    public abstract void start(Activity activity);

    /** The items that name a file, as content the receiving app can read. */
    protected ArrayList<Uri> fileUris(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String item : items) {
            if (item != null && new File(item).exists()) {
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(item)));
            }
        }
        return uris;
    }

    protected static void addStreams(Intent intent, ArrayList<Uri> uris) {
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else if (!uris.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
