package com.bridabex.subtemp.utilities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A sheet of buttons in the style of an iPhone action sheet, shown with showAtLocation (usually
 * at the bottom of the screen): an optional title, the buttons in the order they were added, and
 * a cancel button below them. Each button carries its tag (the index given to addButton, -1 for
 * cancel), so one listener can serve them all.
 */
public class IPhoneStylePopupWindow extends PopupWindow {

    /**
     * Told which button was tapped; the view is the Button.
     */
    public interface OnItemClickListener {
        void itemClick(View view);
    }

    private final Activity activity;
    private final boolean dismissOnItemClick;
    private final TextView titleView;
    private final LinearLayout buttons;
    private final LinearLayout cancelButtons;

    /**
     * @param dismissOnItemClick  the sheet closes when any of its buttons is tapped
     * @param dismissOnOutsideTouch the sheet closes when the user touches outside it
     */
    public IPhoneStylePopupWindow(Activity activity, boolean dismissOnItemClick, boolean dismissOnOutsideTouch) {
        super(activity);
        this.activity = activity;
        this.dismissOnItemClick = dismissOnItemClick;

        int padding = dp(8);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setBackgroundColor(Color.WHITE);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setVisibility(View.GONE);
        buttons.addView(titleView);

        cancelButtons = new LinearLayout(activity);
        cancelButtons.setOrientation(LinearLayout.VERTICAL);
        cancelButtons.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;

        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(cancelButtons, cancelParams);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(dismissOnOutsideTouch);
        setOutsideTouchable(dismissOnOutsideTouch);
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The title in the colour of the resource.
     */
    public void setTitle(String title, int colorResource) {
        setTitle(title);
        titleView.setTextColor(ContextCompat.getColor(activity, colorResource));
    }

    private Button makeButton(String title, int tag, final OnItemClickListener listener) {
        Button button = new Button(activity);
        button.setText(title);
        button.setTag(tag);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(view -> {
            if (dismissOnItemClick) {
                dismiss();
            }
            listener.itemClick(view);
        });
        return button;
    }

    /**
     * Adds a button below those already added, tagged with the index.
     */
    public void addButton(String title, int index, OnItemClickListener listener) {
        buttons.addView(makeButton(title, index, listener));
    }

    /**
     * Adds the cancel button, tagged -1, apart at the bottom of the sheet.
     */
    public void addCancelButton(String title, OnItemClickListener listener) {
        cancelButtons.addView(makeButton(title, -1, listener));
    }
}
