/*
 * Builds and shows a modal dialog with a title, a stacked column of buttons from a title array,
 * and an optional cancel button. show() inflates the layout, adds one button per title and wires
 * each one to dismissWithClickedButtonIndex with its index. Subclasses override that method to
 * react, while the base version only closes the dialog. The dialog is kept in a field so that
 * hide() can close it later.
 */
package com.bridabex.subtemp.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridabex.subtemp.R;

public class TSAlertView {
    protected int cancelButtonIndex;
    protected int firstOtherButtonIndex;
    protected String message;
    protected int numberOfButtons;
    protected String title;
    protected TSAlertViewButtonLayout buttonLayout;
    protected TSAlertViewStyle style;
    /**
     * Replaced on every show() call, so hide() and button taps reach only the latest dialog.
     */
    private Dialog window;


    public enum TSAlertViewButtonLayout {
        TSAlertViewButtonLayoutNormal,
        TSAlertViewButtonLayoutStacked
    }

    public enum TSAlertViewStyle {
        TSAlertViewStyleNormal,
        TSAlertViewStyleInput;
    }

    public TSAlertView() {
        this.style = TSAlertViewStyle.TSAlertViewStyleNormal;
        this.buttonLayout = TSAlertViewButtonLayout.TSAlertViewButtonLayoutStacked;
        this.cancelButtonIndex = -1;
        this.firstOtherButtonIndex = -1;
    }

    /**
     * Dismisses only a dialog that exists and is still showing, so repeated calls, or a call
     * before show(), do nothing.
     */
    private void releaseWindow(int buttonIndex) {
        if (this.window != null && this.window.isShowing()) {
            this.window.dismiss();
        }
    }

    protected void dismissWithClickedButtonIndex(int buttonIndex, boolean animated) {
        releaseWindow(buttonIndex);
    }

    /**
     * Calls releaseWindow directly rather than dismissWithClickedButtonIndex, so subclass
     * overrides are not notified.
     */
    public void hide() {
        releaseWindow(-1);
    }

    protected void show(Activity context, String[] buttonListTitles, String cancelTitle) {
        // An activity embedded in a parent activity uses the parent as the dialog's context.
        if (context.getParent() != null)
            context = context.getParent();

        window = new Dialog(context, R.style.ActivityAlertStyle);
        // Back presses and outside touches leave the dialog open, so the user must tap a button or
        // the caller must call hide().
        window.setCancelable(false);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.tsalert_view);
        window.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonContainer = (LinearLayout) window.findViewById(R.id.tsalert_container);
        TextView titleView = ((TextView) window.findViewById(R.id.tsalert_title));
        if (this.title != null && this.title.length() != 0)
            titleView.setText(this.title);
        else
            titleView.setVisibility(View.GONE);

        // buttonListTitles must be non-null; an empty array leaves only the cancel button.
        for (int n = 0; n < buttonListTitles.length; n++) {
            String tmpTitle = buttonListTitles[n];
            Button button = new Button(context);
            button.setText(tmpTitle);
            button.setTag(tmpTitle);
            button.setTextSize(16);
            button.setTextColor(Color.BLACK);
            button.setTextColor(context.getResources().getColor(R.color.locationBlue));
            button.setBackgroundResource(0);

            // Copied into a final local so each listener reports its own zero-based index.
            final int buttonIndex = n;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithClickedButtonIndex(buttonIndex, false);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            button.setLayoutParams(params);

            buttonContainer.addView(button);
        }
        Button cancelButton =  ((Button)window.findViewById(R.id.tsalert_cancel));
        if (cancelTitle != null) {
            cancelButton.setText(cancelTitle);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports -1, which no list button can have.
                    dismissWithClickedButtonIndex(-1, false);
                }
            });
        }
        else
            cancelButton.setVisibility(View.GONE);

        window.show();
    }
}
