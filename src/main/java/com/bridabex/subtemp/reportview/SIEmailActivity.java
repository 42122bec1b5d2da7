/*
 * Shares a report by e-mail through the system chooser. The factory keeps the title, subject, body
 * and HTML flag, and start builds a send intent from them plus the file paths prepared through the
 * base class. Files that no longer exist are skipped, and more than one remaining file switches
 * the action to ACTION_SEND_MULTIPLE.
 */
package com.bridabex.subtemp.reportview;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import java.util.ArrayList;

/**
 * Shares by e-mail: the device's mail app opens with the subject, the body (HTML when asked) and
 * the prepared files attached.
 */
public class SIEmailActivity extends SIActivity {
    private final String subject;
    private final String body;
    private final boolean isHtml;

    private SIEmailActivity(String title, String subject, String body, boolean isHtml) {
        super(title);
        this.subject = subject;
        this.body = body;
        this.isHtml = isHtml;
    }

    public static SIEmailActivity emailActivityWithTitle(Activity activity, String title, String subject, String body, boolean isHtml) {
        return new SIEmailActivity(title, subject, body, isHtml);
    }

    @Override
    public void start(Activity activity) {
        ArrayList<android.net.Uri> uris = fileUris(activity);
        // Decided after the missing files are filtered out: two existing files give
        // ACTION_SEND_MULTIPLE, while one or none give ACTION_SEND.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // The rfc822 type is used for plain text; the HTML case sends text/html.
        intent.setType(isHtml ? "text/html" : "message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // In HTML mode a null body becomes empty before parsing; in plain mode the body is passed
        // as it is, null included.
        intent.putExtra(Intent.EXTRA_TEXT, isHtml ? Html.fromHtml(body == null ? "" : body, Html.FROM_HTML_MODE_LEGACY) : body);
        addStreams(intent, uris);
        activity.startActivity(Intent.createChooser(intent, activityTitle()));
    }
}
