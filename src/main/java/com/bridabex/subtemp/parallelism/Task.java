/*
 * Opens a Realm for the current worker thread and records it in SubWayApplication.threadedRealms
 * under that thread's id. It then runs the subclass's runnableBlock, prints and swallows any
 * exception, logs completion, and closes and unregisters the Realm.
 */
package com.bridabex.subtemp.parallelism;

import android.util.Log;

import com.bridabex.subtemp.SubWayApplication;

import io.realm.Realm;

public abstract class Task implements Runnable {

    private static final String TAG = "RealmRunnable";

    private String taskName;

    protected Task(final String taskName) {
        this.taskName = taskName;
    }

    /**
     * Runs after this thread's Realm is registered and while it is still open.
     */
    public abstract void runnableBlock();

    /**
     * Opens Realm in a sub-thread context, runs the block and then closes the Realm
     * instance to avoid any leaks
     */
    @Override
    public void run() {
        final long taskId = ThreadHelper.getCurrentThreadId();
        Realm tempRealm = null;
        try {
            tempRealm = Realm.getDefaultInstance();
            SubWayApplication.threadedRealms.put(taskId, tempRealm);
            runnableBlock();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            Log.i(TAG, "Task# " + taskId + " " + taskName + " has finished its work");
            // The Realm is closed and its map entry removed only if it was opened and is still
            // open.
            if (tempRealm != null && !tempRealm.isClosed()) {
                tempRealm.close();
                SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
            }
        }
    }
}
