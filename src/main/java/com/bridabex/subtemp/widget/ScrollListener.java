/*
 * Callback that receives a view's new and previous horizontal and vertical scroll offsets.
 */
package com.bridabex.subtemp.widget;

import android.view.View;

public interface ScrollListener {

    public void onScrollChanged(View v, int l, int t, int oldl, int oldt);
}
