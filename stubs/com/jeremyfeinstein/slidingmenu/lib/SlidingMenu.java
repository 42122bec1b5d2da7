// Stand-in for SlidingMenu's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which is not
// served here: a frame that holds the screen's content and, over its left side, the menu, which
// it shows or hides (no sliding animation); it tells its listener each time the menu opens.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private View content;
    private View menu;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu covers the left of the screen, 280dp wide, and starts hidden. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
        view.setVisibility(GONE);
        view.setClickable(true);
    }

    public View getMenu() {
        return menu;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (menu == null || isMenuShowing()) {
            return;
        }
        menu.setVisibility(VISIBLE);
        menu.bringToFront();
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }
}
