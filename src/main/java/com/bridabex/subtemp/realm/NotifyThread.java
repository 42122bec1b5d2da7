package com.bridabex.subtemp.realm;

import com.bridabex.subtemp.SubWayApplication;

import io.realm.Realm;

/**
 * A named worker thread that works on the data: while doRun runs, the thread has its own Realm,
 * registered under its thread id so that RealmService.getmRealm() on this thread returns it; the
 * Realm is closed and unregistered when doRun ends, even by an exception.
 */
public abstract class NotifyThread extends Thread {

    public NotifyThread(String name) {
        super(name);
    }

    public abstract void doRun();

    @Override
    public final void run() {
        long threadId = Thread.currentThread().getId();
        Realm realm = Realm.getDefaultInstance();
        SubWayApplication.threadedRealms.put(threadId, realm);
        try {
            doRun();
        } finally {
            SubWayApplication.threadedRealms.remove(threadId);
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }
}
