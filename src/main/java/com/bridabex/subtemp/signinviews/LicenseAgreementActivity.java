/*
 * Shows a license agreement in a WebView and reports the user's choice back to the caller through
 * the activity result. onCreate reads the agreement URL, the version and a view-only flag from the
 * launching intent. It then builds an action bar whose buttons lead to cancel, accept, done or
 * share. Accepting sends the version and the authorized store numbers to the server and, on
 * success, records the version locally. Every exit goes through dismissWithAgreement, which
 * returns a boolean "result" extra. Sharing downloads the document on a worker thread, then offers
 * email or upload in a popup.
 */
package com.bridabex.subtemp.signinviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.main.BaseFragmentActivity;
import com.bridabex.subtemp.realm.NotifyThread;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.reportview.SIActivity;
import com.bridabex.subtemp.reportview.SIEmailActivity;
import com.bridabex.subtemp.reportview.SIUploadToDropBox;
import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.utilities.IPhoneStylePopupWindow;
import com.bridabex.subtemp.utilities.ProgressDialogManager;
import com.bridabex.subtemp.utilities.UIAlertView;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class LicenseAgreementActivity extends BaseFragmentActivity {

    /**
     * Holds the application context, not this activity; service clients and preferences use it,
     * while alerts and dialogs are given the activity itself.
     */
    private Context context;

    private LinearLayout container;

    private ActionBar actionBar;

    private WebView webview;

    /**
     * Replaced from the intent in onCreate; if it stays empty, nothing is loaded and pdfURL stays
     * null.
     */
    private String presentingURL = "";

    /**
     * If extras exist but lack the version key, getStringExtra yields null, and that null is what
     * gets sent and compared later.
     */
    private String presentingVersion = "0.0";

    private boolean viewOnly = false;

    /**
     * Built once per instance from the application context, with the app name put into the
     * message.
     */
    private String cancelActionMessage = String.format(SubWayApplication.getAppContext().getString(R.string.by_cancelling_the_agreement_you_will_be_signed_out_of_s), SubWayApplication.getAppContext().getString(R.string.app_name));

    private int cancelActionLabel = R.string.sign_out;

    /**
     * Becomes true once the WebView starts loading any page; it gates both sharing and the
     * sign-out warning on cancel.
     */
    private boolean licenseAgreementPresented = false;

    /**
     * Parsed from the raw agreement URL rather than the viewer URL, so sharing downloads the
     * document itself.
     */
    private Uri pdfURL;

    @Override
    public void onBackPressed() {
        if (viewOnly) {
            done();
        } else {
            cancelAction();
        }
    }

    // INFO: Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diagnostics.leaveBreadcrumb("LicenseAgreementActivity");
        setContentView(R.layout.lisence_agreement_activity);

        context = getApplicationContext();

        if (getIntent().getExtras() != null) {
            presentingURL = getIntent().getStringExtra("licenseAgreementURL");
            presentingVersion = getIntent().getStringExtra("licenseAgreementVersion");
            viewOnly = getIntent().getBooleanExtra("viewOnly",false);
        }

        container = (LinearLayout)findViewById(R.id.container);
        webview = (WebView)findViewById(R.id.webView);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Diagnostics.leaveBreadcrumb("PDF did finish download, url=%s", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Diagnostics.leaveBreadcrumb("PDF did start download, url=%s", url);
                // Set as soon as loading begins, so it stays true even if the page later fails to
                // load.
                licenseAgreementPresented = true;
            }

        });
        webview.getSettings().setJavaScriptEnabled(true);

        actionBar = new ActionBar(context);
        if (viewOnly) {
            actionBar.setRightButton(getString(R.string.done), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    done();
                }
            });

        } else {
            actionBar.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cancelAction();
                }
            });

            actionBar.setRightButton(getString(R.string.accept), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptAction();
                }
            });
        }
        // The share icon is added in both modes; shareAction ignores taps until a page has started
        // loading.
        actionBar.setRightImageButton(R.drawable.icon_export, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction();
            }
        });
        // Index 0 places the action bar above the WebView inside the container.
        container.addView(actionBar, 0);

        String presenting_url = presentingURL;
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(presenting_url)) {

            pdfURL = Uri.parse(presenting_url);
            // The agreement URL is encoded and passed as a query parameter of an embedded viewer
            // page, so an & or ? inside it cannot split the outer query string.
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(presentingURL));
        }
    }

    // INFO: Button Actions

    private void cancelAction() {

        // When leaving would not sign the user out, cancel is reported as agreed. For example, if
        // the page never started loading, or if the shown version equals the stored approved
        // version, the result is true and no alert appears.
        if (willBeSignedOut()) {
            UIAlertView.showAlertWithTitle(this, getString(R.string.cancel_license_agreement), cancelActionMessage, getString(R.string.cancel), getString(cancelActionLabel), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message message) {

                    // The alert's callback reports false, which the caller receives as a declined
                    // agreement.
                    dismissWithAgreement(false);

                    return false;
                }
            });

        } else {
            dismissWithAgreement(true);
        }
    }

    private void dismissWithAgreement(boolean hasAgreed) {

        // Reuses the launching intent, so the caller gets its own extras back plus "result".
        // RESULT_OK is set on every path, so the caller must read "result" to tell agreement from
        // refusal.
        Intent intent = getIntent();
        intent.putExtra("result", hasAgreed);
        setResult(RESULT_OK, intent);

        finish();
    }


    private void acceptAction() {

        // Acceptance needs a second confirmation; the server call only starts from this alert's
        // callback.
        UIAlertView.showAlertWithTitle(this, getString(R.string.accept_license_agreement), getString(R.string.confirm_you_have_read_and_accepted_the_license_agreement), getString(R.string.cancel), getString(R.string.read_accepted), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                acceptLicenseAgreement();
                return false;
            }
        });
    }

    private void acceptLicenseAgreement() {

        // The progress dialog is shown before the request and hidden first thing in the callback,
        // on both outcomes.
        ProgressDialogManager.getInstance().show(getSupportFragmentManager(), "", getString(R.string.loading_));

        // Store numbers are sent in the order of the sorted authorized-store list, together with
        // the version.
        List<Store> authorizedStores = StoreManager.INSTANCE.authorizedStoresSortedByNumber();
        List<Object> storeNumbers = new ArrayList<>();
        for (Store store : authorizedStores) {
            storeNumbers.add(store.getNumber());
        }

        SubwayServiceClient.licenseAgreementClient(context).userApprovedLicenseAgreementWithVersion(context, presentingVersion, storeNumbers, new RestServiceClient.CompletionHandler() {

            public void callback(Object result, Object error) {

                ProgressDialogManager.getInstance().hide();

                if (error == null) {

                    // The approved version is stored only after the server confirms, which
                    // afterwards makes willBeSignedOut false for this same version.
                    UserDefaultsHelper.getInstance(context).setApprovedLicenseAgreementVersion(context, presentingVersion);

                    dismissWithAgreement(true);

                } else {

                    // The failure alert is posted with runOnUiThread; the activity stays open, so
                    // the user can try Accept again or cancel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Activity activity = LicenseAgreementActivity.this;
                            UIAlertView.showAlertWithTitle(activity, getString(R.string.server_error), getString(R.string.unable_to_confirm_agreement_of_license_agreement));
                        }
                    });
                }
            }
        });
    }

    private void done() {

        dismissWithAgreement(false);
    }

    // INFO: sendToAction

    private boolean willBeSignedOut() {

        // Example: with the page loaded, presentingVersion "3.0" and a stored approval of "2.0"
        // give true, while a stored "3.0" gives false. TextUtils.equals treats two nulls as equal
        // and a null against a string as different.
        boolean signedOut = ((licenseAgreementPresented == true) && !TextUtils.equals(presentingVersion, UserDefaultsHelper.getInstance(context).approvedLicenseAgreementVersion()));
        return signedOut;

    }

    private void shareAction() {

        // Taps are silently ignored before any page load has started or when no URL was given.
        if ((licenseAgreementPresented == false) || (pdfURL == null)) return;

        ProgressDialogManager.getInstance().show(getSupportFragmentManager(),"",getString(R.string.loading_));

        // Download the PDF so it can be shared
        (new NotifyThread("shareAction from LicenseAgreementActivity") {

            @Override
            public void doRun() {

                // This runs on a separate thread because downloadFile returns only after the
                // download; every UI change below goes back through runOnUiThread.
                SubwayServiceClient subwayServiceClient = SubwayServiceClient.newWithSubDomainName(context);
                // The saved file takes the URL's last path segment as its name, so a URL ending in
                // /terms.pdf saves as terms.pdf.
                String fileName = ((pdfURL).getLastPathSegment());
                final String filePath = subwayServiceClient.downloadFile(context, pdfURL.toString(), fileName);

                // A null or empty path counts as a failed download; both branches hide the
                // progress dialog before doing anything else.
                if (Utilities.getUtilities().stringIsNotNullOrEmpty(filePath)) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ProgressDialogManager.getInstance().hide();
                            sharePDFFileAtPath(filePath);
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ProgressDialogManager.getInstance().hide();
                            Activity activity = LicenseAgreementActivity.this;
                            UIAlertView.showAlertWithTitle(activity, getString(R.string.server_error), getString(R.string.unable_to_access_save_license_agreement_to_share_));

                        }
                    });
                }
            }
        }).start();
    }

    private void sharePDFFileAtPath(String filePath) {

        String subject = String.format(getString(R.string.s_license_agreement), getString(R.string.app_name));

        final List<SIActivity> activities = new ArrayList<>();

        // The email entry gets the downloaded file as its only item, with the app-named subject
        // reused in the title.
        SIActivity activity = SIEmailActivity.emailActivityWithTitle(this, getString(R.string.email_s) + " " + subject, subject, getString(R.string.license_agreement_attached), true);
        activity.prepareWithActivityItems(new String[]{filePath});
        activities.add(activity);

        // The upload entry is given the same single file path, with null passed as its second
        // argument.
        SIUploadToDropBox siUploadToDropBox = SIUploadToDropBox.uploadToDOPActivityWithStoreNumber(new String[]{filePath}, null, this);
        activities.add(siUploadToDropBox);

        IPhoneStylePopupWindow popupWindow = new IPhoneStylePopupWindow(this, true, true);

        IPhoneStylePopupWindow.OnItemClickListener listener = new IPhoneStylePopupWindow.OnItemClickListener() {

            @Override
            public void itemClick(View view) {

                // Each button's tag holds the index it was added with: -1 for cancel, and 0 and 1
                // for the positions in activities.
                int index = ((Integer) ((Button) view).getTag()).intValue();
                // The cancel button is tagged -1
                if (index == -1) return;

                SIActivity siActivity = activities.get(index);

                if (siActivity != null) {
                    siActivity.start(LicenseAgreementActivity.this);
                }
            }
        };

        popupWindow.setTitle(getString(R.string.send_to_), R.color.light_grey);
        popupWindow.addCancelButton(getString(R.string.cancel), listener);
        // The order of these two calls ties tags 0 and 1 to the email and upload entries built
        // above; reordering the list without changing these indexes would start the wrong one.
        popupWindow.addButton(activities.get(0).activityTitle(), 0, listener);
        popupWindow.addButton(activities.get(1).activityTitle(), 1, listener);

        // The popup is anchored to the container's bottom edge with no offset.
        popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

}
