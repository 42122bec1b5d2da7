package com.bridabex.subtemp.utilities;

import android.app.Activity;

public class TSAlertViewExtended extends TSAlertView {
    /**
     * The most recently supplied callback. Each alert keeps its own block in alertDismissBlock and
     * calls that one when it is dismissed.
     */
    private static  DismissButtonBlock dismissBlock;

    private DismissButtonBlock alertDismissBlock;


    public static abstract class DismissButtonBlock {
        public abstract void callback(int buttonIndex);
    }

    public static TSAlertView alertViewWithTitle(Activity context, String title, String message, String cancelTitle, String[] buttonListTitles, DismissButtonBlock dismissBlock) {
        TSAlertViewExtended.dismissBlock = dismissBlock;

        TSAlertViewExtended alertView = new TSAlertViewExtended();
        alertView.alertDismissBlock = dismissBlock;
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
        // Runs after the dialog is dismissed, with -1 for cancel. The block must not be null.
        alertDismissBlock.callback(buttonIndex);
    }
}
