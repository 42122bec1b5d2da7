/*
 * Operation base that opens a Realm for the worker thread and registers it by thread id in
 * SubWayApplication.threadedRealms while run lasts. Subclasses override mainWithQueue and must
 * call fireFinished, which sets Finished and invokes the manager's closure.
 */
package com.bridabex.subtemp.operations.core;

import android.content.Context;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.services.Diagnostics;

import io.realm.Realm;

public class UnderlyingConcurrentOperation extends ConcurrentOperation {
	public Context context;
	
	public UnderlyingConcurrentOperation(Context ctx) {
		context = ctx;
	}
	
	public void fireFinished() {
		Diagnostics.leaveBreadcrumb("finishing: " + this.getClass().getSimpleName());
		state = State.Finished;
		if (simpleOperationClosure != null) {
			simpleOperationClosure.callback();
		}
	}
	
	public void mainWithQueue() {
		// Default implementation finishes immediately
		fireFinished();
	}
	
	public void run() {
		Realm threadRealm = null;
		try {
			threadRealm = Realm.getDefaultInstance();
			SubWayApplication.threadedRealms.put(Thread.currentThread().getId(), threadRealm);

			Diagnostics.leaveBreadcrumb("start: " + this.getClass().getSimpleName());
			// A cancelled operation skips its work but still fires completion, so waiting
			// callbacks run.
			if (cancelled) {
				fireFinished();
			}
			else {
				this.state = State.Executing;
				mainWithQueue();
				
			}
		} finally {
			// The realm is closed as soon as run returns, so work that mainWithQueue continues
			// asynchronously can't use it.
			if (threadRealm != null && !threadRealm.isClosed()) {
				threadRealm.close();
				SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
			}
		}
	}
	
}
