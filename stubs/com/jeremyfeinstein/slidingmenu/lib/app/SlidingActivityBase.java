// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu), which is not served here: what an
// activity with a sliding side menu offers; toggle opens the menu when closed and closes it when open.
package com.jeremyfeinstein.slidingmenu.lib.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
    SlidingMenu getSlidingMenu();

    void toggle();
}
