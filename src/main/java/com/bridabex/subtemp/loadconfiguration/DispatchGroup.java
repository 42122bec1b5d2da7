/*
 * Counts outstanding enter/leave pairs under the object lock and calls dispatchNotify when the
 * last outstanding leave arrives. For example, enter, enter, leave and leave notify once, on the
 * second leave.
 */
package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.utilities.SubwayLog;

import java.util.Stack;

public abstract class DispatchGroup {
  private Stack<Integer> dispatchStack = new Stack<Integer>();
  /**
   * Only ever increases; it labels pushed entries, but only the stack size decides when to notify.
   */
  private int countStack = 0;

  public synchronized void enter() {
    countStack += 1;
    dispatchStack.add(countStack);

    SubwayLog.i("Entered Dispatch thread, size: %d", dispatchStack.size());
  }

  public synchronized void leave() {
    SubwayLog.i("Leaving Dispatch thread, size: %d", dispatchStack.size());

    // A leave with nothing outstanding is ignored and does not notify.
    if (dispatchStack.size() == 0) {
      return;
    }

    dispatchStack.pop();

    if (dispatchStack.size() == 0) {
      SubwayLog.i("Notifying client all threads have finished, size: %d", dispatchStack.size());
      // Runs while still holding this object's lock.
      dispatchNotify();
    }
  }

  public abstract void dispatchNotify();
}
