/*
 * Sliding pane layout that leaves horizontal drags to scrollable children when the touch starts
 * more than the edge slop from the left edge. It does this by passing the parent a cancelled copy
 * of the move event. The down point is stored on ACTION_DOWN and read on each later move.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class MySlidingPaneLayout extends SlidingPaneLayout {
  private float mEdgeSlop;
  private float mInitialMotionX;
  private float mInitialMotionY;

  public MySlidingPaneLayout(Context context) {
    this(context, null);
  }

  // Cancels the pane drag when a child away from the edge can scroll horizontally
  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    switch (MotionEventCompat.getActionMasked(motionEvent)) {
      case MotionEvent.ACTION_DOWN:
        mInitialMotionX = motionEvent.getX();
        mInitialMotionY = motionEvent.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float f = mInitialMotionX;
        float f2 = mEdgeSlop;
        // dx is measured from the down point. For example, down at x=100 and a move at 130 asks
        // canScroll whether a descendant can scroll by 30 at (130, y).
        if (f > f2 && !isOpen() && canScroll(this, false, Math.round(x - f), Math.round(x), Math.round(y))) {
          MotionEvent obtain = MotionEvent.obtain(motionEvent);
          // Action 3 is ACTION_CANCEL, and the copy leaves the original event intact.
          obtain.setAction(3);
          return super.onInterceptTouchEvent(obtain);
        }
        break;
    }
    return super.onInterceptTouchEvent(motionEvent);
  }

  public MySlidingPaneLayout(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public MySlidingPaneLayout(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    mEdgeSlop = (float) ViewConfiguration.get(context).getScaledEdgeSlop();
  }
}
