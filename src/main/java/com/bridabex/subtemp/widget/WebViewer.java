/*
 * An activity that shows the page at the url passed in its launch intent inside a WebView, with
 * JavaScript enabled. A button labelled done closes the activity. A progress dialog is shown when
 * each page starts loading and hidden when it finishes. The bar holding the button is built in
 * code and inserted into the layout's container.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.main.BaseFragmentActivity;
import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.utilities.ProgressDialogManager;
import com.bridabex.subtemp.utilities.Utilities;

/**
 * Generic web viewer activity
 */
public class WebViewer extends BaseFragmentActivity {

    private WebView webview;
    private Context context;
    private String url;
    private LinearLayout container;
    private ActionBar actionBar;

    private void done() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diagnostics.leaveBreadcrumb("LicenseAgreementActivity");
        setContentView(R.layout.license_agreement);
        context = this;
        // Without extras, url stays null, the later check skips loading, and the view stays blank.
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
        }
        container = (LinearLayout) findViewById(com.bridabex.bohatemp.R.id.container);
        webview = (WebView) findViewById(R.id.webView);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogManager.getInstance().hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs for every page load, so a link followed inside the view also shows the
                // dialog until that page finishes.
                ProgressDialogManager.getInstance().show(getSupportFragmentManager(), "", getString(R.string.loading_));
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);

        actionBar = new ActionBar(context);
        actionBar.setRightButton(getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Index 0 makes the bar the container's first child, ahead of the views inflated from the
        // layout.
        container.addView(actionBar, 0);
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(url)) {
            webview.loadUrl(url);
        }
    }


}
