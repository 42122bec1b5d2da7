/*
 * Alert that shows itself from a static factory and passes each dismissal's button index to a
 * caller-supplied callback.
 */
package com.bridabex.subtemp.utilities;

import android.app.Activity;

public class TSAlertViewExtended extends TSAlertView {
    /**
     * This alert's own callback, called when it is dismissed.
     */
    private DismissButtonBlock dismissBlock;


    public static abstract class DismissButtonBlock {
        public abstract void callback(int buttonIndex);
    }

    /**
     * The dialog is already showing when the alert is returned. dismissBlock must be non-null,
     * because every button tap calls it.
     */
    public static TSAlertView alertViewWithTitle(Activity context, String title, String message, String cancelTitle, String[] buttonListTitles, DismissButtonBlock dismissBlock) {
        TSAlertViewExtended alertView = new TSAlertViewExtended();
        alertView.dismissBlock = dismissBlock;
        alertView.title = title;
        alertView.message = message;
        alertView.style = TSAlertViewStyle.TSAlertViewStyleNormal;
        alertView.buttonLayout = TSAlertViewButtonLayout.TSAlertViewButtonLayoutStacked;
        alertView.show(context, buttonListTitles, cancelTitle);
        return alertView;
    }

    @Override
    protected void dismissWithClickedButtonIndex(int buttonIndex, boolean animated) {
        super.dismissWithClickedButtonIndex(buttonIndex, animated);
        // Runs after the dialog is closed. The index is the zero-based list position, or -1 for
        // cancel, and hide() never reaches this.
        dismissBlock.callback(buttonIndex);
    }
}
