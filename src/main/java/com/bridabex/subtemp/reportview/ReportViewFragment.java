/*
 * Shows a report either as HTML in a WebView or as a cached PDF in a PDFView, and lets the user
 * share it by email or upload. onCreateView reads the fragment arguments (file name base, subject,
 * store number, HTML or link, stylesheet name, overview mode) and picks the display path from
 * documentType. HTML is either passed in directly or fetched from the link on a background
 * AsyncTask, whose result is stored back into html. The export button writes the current HTML, or
 * renames the cached PDF, to a file named from the base, the store number and a timestamp, then
 * opens a popup with email and upload choices.
 */
package com.bridabex.subtemp.reportview;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.main.BaseFragment;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.utilities.BundleHelper;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.IPhoneStylePopupWindow;
import com.bridabex.subtemp.utilities.StringBuilder;
import com.bridabex.subtemp.utilities.Utilities;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportViewFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; webViewLoadDataWithStyle posts to
     * its UI thread, so that call needs the fragment to be attached.
     */
    private FragmentActivity callback;
    protected View rootView;
    protected WebView webView;
    protected Store store;
    private PDFView pdfView;

    private Button documentButton;

    private String link;
    private String html;
    private String pdfHtml;
    private String reportStyle;
    /**
     * Default base name, replaced by the "baseFileName" argument when arguments are present.
     */
    private String baseFileName = "report";
    private String storeNumber;
    private Context context;
    protected String emailSubject = "SubVentory Report";
    private LinearLayout parentView;
    /**
     * While true, onCreateView skips displaying the cached PDF even in PDF mode.
     */
    private boolean isStillLoadingPDF = false;

    public enum ReportExportFormat {
        HTML,
        PDF,
        None
    }

    private enum DocumentType {
        DocumentTypeHtml,
        DocumentTypePdf
    }

    /**
     * Selects both which view is shown and what shareAction exports; it starts as HTML.
     */
    private DocumentType documentType = DocumentType.DocumentTypeHtml;
    /**
     * Labels used by updateDocumentButton to choose the extra button's icon.
     */
    private static final String PDF = "pdf", HTML = "html";
    private static final int PDF_ID = 2, HTML_ID = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.callback = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps html, link and documentType across configuration changes,
        // so the next onCreateView can redisplay them without re-reading or refetching.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Diagnostics.leaveBreadcrumb("ReportViewFragment");

        // The application context outlives the activity; it is used for the external cache
        // directory and for renaming the cached PDF.
        this.context = getActivity().getApplicationContext();

        this.store = EntityManager.currentStore();

        rootView = inflater.inflate(R.layout.report_view, container, false);

        webView = (WebView) rootView.findViewById(R.id.report_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        pdfView = rootView.findViewById(com.bridabex.bohatemp.R.id.pdfView);

        Bundle bundle = getArguments();

        // Without arguments nothing is loaded, and because html and link stay null, initActionBar
        // adds no export buttons.
        if (bundle != null) {
            this.baseFileName = bundle.getString("baseFileName", "report");
            // Bundle.getString with a default returns the default when the key is missing or maps
            // to null.
            this.emailSubject = bundle.getString("emailSubject", getActivity().getString(R.string.daily_report));

            this.storeNumber = bundle.getString("storeNumber");

            this.html = bundle.getString("html", null);
            this.pdfHtml = bundle.getString("pdfHtml", null);
            this.link = bundle.getString("link", null);
            // Base name of a stylesheet; webViewLoadDataWithStyle appends ".css", and the asset
            // base URL resolves it.
            this.reportStyle = bundle.getString("styleCss", "report_style");

            // Defaults to true, matching the value set above, so only an explicit false changes
            // it.
            boolean overviewMode = bundle.getBoolean("overviewMode", true);
            webView.getSettings().setLoadWithOverviewMode(overviewMode);

            if (documentType == DocumentType.DocumentTypeHtml) {
                reloadHtmlOnWebView();
            } else if (documentType == DocumentType.DocumentTypePdf && !isStillLoadingPDF) {

            // The PDF is expected at SBTemp/report.pdf under the external cache directory, the
            // same name shareAction later renames.
            String sdcardPath = context.getExternalCacheDir().getPath() + "/SBTemp/";
            displayPdfOnView(sdcardPath + "report.pdf");
            }
        }

        // The action bar is built only after the arguments are read, because initActionBar checks
        // html and link to decide whether to add the share buttons.
        parentView = (LinearLayout) rootView.findViewById(com.bridabex.bohatemp.R.id.parentView);
        initActionBar(callback, parentView);

        return rootView;
    }

    private void reloadHtmlOnWebView() {
        pdfView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // If we have an html string, display it - else, try to load the link
        if (html != null) {

            StringBuilder content = new StringBuilder();
            content.appendString(html);
            // With stylize false, the stylesheet link is left out and the HTML is loaded as given.
            this.webViewLoadDataWithStyle(content, reportStyle, false);
        } else if (link != null) {

            LoadLinkTask loadLinkTask = new LoadLinkTask();
            // The link is fetched off the main thread, because Android disallows network I/O on
            // the UI thread.
            loadLinkTask.execute();
        }
    }

    /**
     * name is a full file path; the WebView is hidden so only the PDF shows.
     */
    private void displayPdfOnView(String name) {
        File fileToDisplay = new File(name);
        webView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);

        PDFView.Configurator configurator = pdfView.fromFile(fileToDisplay);
        configurator.defaultPage(1);
        configurator.load();
    }

    /**
     * Private class declare to load url content(Static HTML String) in async mode
     */
    private class LoadLinkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // A Realm is opened for this worker thread and registered in threadedRealms under the
            // thread id; the finally block closes it and removes the entry whether or not the
            // fetch succeeds.
            Realm threadClassRealm = null;

            String result = null;
            try {
                threadClassRealm = Realm.getDefaultInstance();
                SubWayApplication.threadedRealms.put(Thread.currentThread().getId(), threadClassRealm);

                result = getUrlSource(link);
            } catch (IOException e) {
                // On an IOException the result stays null, so onPostExecute loads nothing and the
                // view stays blank.
                e.printStackTrace();
            } finally {
                if (threadClassRealm != null && !threadClassRealm.isClosed()) {
                    threadClassRealm.close();
                    SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Load webview if we have a result from the link
            if (result != null) {
                // The fetched text is cached in html so export shares it and a later reload
                // displays it without fetching again.
                html = result;
                // Loaded without the stylesheet link; the asset base URL lets relative references
                // in the page resolve to bundled assets.
                webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Function to fetch the link contents
     */
    private String getUrlSource(String htmlUrl) throws IOException {
        URL url = new URL(htmlUrl);
        URLConnection urlConnection = url.openConnection();
        // The body is always decoded as UTF-8, whatever charset the server declares. readLine
        // strips the line terminators, so a newline is appended after each line.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));

        String line;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.appendString(line);
                stringBuilder.appendString("\n");
            }
        } finally {
            // Closing the reader in finally also closes the connection's stream when a read
            // throws.
            bufferedReader.close();
        }

        // For a body of "a\r\nb", the loop yields "a\nb\n": every line, including the last, ends
        // with a newline.
        return stringBuilder.toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.callback = null;
    }

    /**
     * With base "report" and store number "123", the result is "report_123_" followed by 14
     * timestamp digits; a null or empty store number drops the "_123" part. Each call reads the
     * clock again.
     */
    protected String makeFileName() {
        String fileNamePrefix = baseFileName;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(storeNumber)) {
            fileNamePrefix += "_" + storeNumber;
        }
        String fileName = fileNamePrefix + "_" + yyyyMMddHHmmssStringFromDate(new Date());
        return fileName;
    }

    private String yyyyMMddHHmmssStringFromDate(Date date) {
        // Uses a 24-hour clock in the device's time zone, giving a fixed 14-digit string that
        // sorts in time order.
        return DateFormat.format("yyyyMMddHHmmss", date).toString();
    }

    @Override
    public void initActionBar(Context context, LinearLayout parentView) {
        super.initActionBar(context, parentView);

        // Don't show share buttons if there's no HTML or link to open
        if (html != null || link != null) {
            // Sets the extra button's icon to match the current document type.
            updateDocumentButton(documentType);

            actionBar.setRightExtraImageButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            actionBar.setRightImageButton(R.drawable.icon_export, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareAction runs on every click, so each export writes or renames a file
                    // again; a null result is passed on to the popup as it is.
                    showPopUp(getActivity(), shareAction(html), makeFileName(), emailSubject, store);
                }
            });
        }
    }

    private void updateDocumentButton(ReportViewFragment.DocumentType documentType) {
        // HTML maps to the "html" label and R.drawable.html; every other type maps to the pdf
        // icon.
        String label = (documentType == ReportViewFragment.DocumentType.DocumentTypeHtml) ? ReportViewFragment.HTML : ReportViewFragment.PDF;
        int res = label.equals(ReportViewFragment.HTML) ? R.drawable.html : R.drawable.pdf;
        actionBar.setRightExtraImageButton(res);
    }

    protected String shareAction(String html) {
        String filename = null;
        // The parameter shadows the field; in HTML mode a null or empty string yields a null
        // filename and no file is written.
        if (html != null &&  documentType== ReportViewFragment.DocumentType.DocumentTypeHtml) {
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(html)) {
                filename = BundleHelper.writeTempFile(getActivity(), html, makeFileName(), ".html");
            }
        } else if (documentType== ReportViewFragment.DocumentType.DocumentTypePdf){
            // In PDF mode the cached report.pdf is renamed to the timestamped name with a ".pdf"
            // suffix.
            filename = BundleHelper.renameTempFile(context, "report.pdf", makeFileName().concat(".pdf"));
        } else{
            filename = null;
        }

        return  filename;
    }

    protected void webViewLoadDataWithStyle(final StringBuilder content, String reportStyle, boolean stylize) {
        // We create two templates: one with style, and one without.
        // We give the non-style content depending on the stylize parameter
        final StringBuilder styledContent = new StringBuilder();

        // For reportStyle "report_style", the prefix is a link tag with href "report_style.css",
        // placed before the content.
        styledContent.appendFormat("<link rel=\"stylesheet\" type=\"text/css\" href=\"%s.css\" />", reportStyle);
        styledContent.append(content);

        // Finally, dispatch a new runnable on the UI thread to actually load the content
        callback.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL("file:///android_asset/", stylize ? styledContent.toString() : content.toString(), "text/html", "UTF-8", null);
            }
        });
    }

    private void popoverForDocumentType(View v) {
    }

    protected void showPopUp(FragmentActivity activity, String shareAction, String shareRecordsName, String shareRecordsSubject, Store store) {
        // The list order fixes the button indices: 0 is email and 1 is upload, matching the tags
        // passed to addButton below.
        final List<SIActivity> activities = new ArrayList<>();

        // The email title calls makeFileName again, so it carries its own timestamp.
        SIActivity emailActivity = SIEmailActivity.emailActivityWithTitle(activity, getString(R.string.email_s) + " " + makeFileName(), shareRecordsSubject, "", true);
        emailActivity.prepareWithActivityItems(new String[]{shareAction});

        activities.add(emailActivity);
        // A missing store passes a null store number to the upload activity.
        activities.add(SIUploadToDropBox.uploadToDOPActivityWithStoreNumber(new String[]{shareAction}, store != null ? store.getNumber() : null, activity));

        final FragmentActivity finalActivity = activity;

        IPhoneStylePopupWindow popupWindow = new IPhoneStylePopupWindow(activity, true, true);
        IPhoneStylePopupWindow.OnItemClickListener listener = new IPhoneStylePopupWindow.OnItemClickListener() {
            @Override
            public void itemClick(View v) {
                // Each button's tag holds the list index given to addButton; a tag of -1 returns
                // without starting anything.
                int index = (int) ((Button) v).getTag();
                if (index == -1) {
                    return;
                }

                SIActivity activity = activities.get(index);
                if (activity != null) {
                    activity.start(finalActivity);
                }
            }
        };

        popupWindow.setTitle(activity.getString(R.string.send_to_), R.color.light_grey);
        popupWindow.addCancelButton(activity.getString(R.string.cancel), listener);

        popupWindow.addButton(activities.get(0).activityTitle(), 0, listener);
        popupWindow.addButton(activities.get(1).activityTitle(), 1, listener);
        // The popup is anchored at the bottom of the fragment's root view.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
