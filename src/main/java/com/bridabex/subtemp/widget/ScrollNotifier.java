/*
 * Lets a view hold a single replaceable ScrollListener for scroll-change callbacks.
 */
package com.bridabex.subtemp.widget;

public interface ScrollNotifier {

    ScrollListener getScrollListener();

    void setScrollListener(ScrollListener scrollListener);

}
