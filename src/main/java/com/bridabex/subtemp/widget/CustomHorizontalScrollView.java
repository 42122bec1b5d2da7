/*
 * A horizontal scroll view that passes each change of scroll position to at most one
 * ScrollListener, which callers attach or replace through the ScrollNotifier methods.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView implements ScrollNotifier {

    /**
     * Null until setScrollListener is called; setting null again turns notifications off.
     */
    private ScrollListener scrollListener = null;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after the superclass has handled the change, and this view is
        // passed as the source.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void setScrollListener(final ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
