/*
 * Runs background operations one at a time on a single shared worker thread, and merges duplicate
 * requests that share a key. addExclusiveOperation keeps one ExclusiveOperationInfo per key and
 * hands the operation to addOperation. A later request with the same key only adds its completion
 * to that record. addOperation installs the closure the operation calls when it finishes. That
 * closure may post a local broadcast carrying the serialized result, then removes the key's record
 * and runs every completion gathered for it. The key map is guarded by synchronizing on the
 * manager instance.
 */
package com.bridabex.subtemp.operations.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.utilities.SVError;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundOperationManager {

	static BackgroundOperationManager mInstance;
	/**
	 * A single-thread executor, so queued operations run in submission order and never in
	 * parallel; stopAllTasks replaces it with a fresh one.
	 */
	static ExecutorService operationQueue;

	/**
	 * Maps an exclusive key to the completions waiting on its running operation. An entry lives
	 * from queueing until that operation finishes or stopAllTasks clears the map.
	 */
	HashMap<String, ExclusiveOperationInfo> exclusiveOperationLookup = new HashMap<String, ExclusiveOperationInfo>();

	
	private BackgroundOperationManager() {
	}

	public static BackgroundOperationManager getInstance() {
		if (mInstance == null) {
			mInstance = new BackgroundOperationManager();
			operationQueue = Executors.newSingleThreadExecutor();
		}
		return mInstance;
	}
	
	public Boolean addExclusiveOperation(Context context, final ConcurrentOperation op, final String identifier, final String notificationName, final NotQueuedCompletion operationNotQueuedCompletion, final SimpleOperationClosure completion) {
		final Context appContext = context.getApplicationContext();
		final BackgroundOperationManager manager = this;
		
		// An empty or null identifier falls back to the operation's simple class name, so two
		// unnamed instances of the same class share one slot.
		final String key = TextUtils.isEmpty(identifier) ? op.getClass().getSimpleName() : identifier;
		boolean operationShouldBeQueued = true;
		synchronized (manager) {
			ExclusiveOperationInfo exclusiveInfo = exclusiveOperationLookup.get(key);
			
			// A duplicate is never queued a second time. If it brings a completion it still counts
			// as accepted and returns true, because that completion runs when the first operation
			// finishes. Without a completion it is rejected.
			if (exclusiveInfo != null) {
				operationShouldBeQueued = false;
				Diagnostics.leaveBreadcrumb("Operation already in queue for id: %s", key);
				if (completion != null) {
					Diagnostics.leaveBreadcrumb("  Latching onto completion!");
					operationShouldBeQueued = true;
					exclusiveInfo.completions.add(completion);
				}
				
			}
			else {
				exclusiveInfo = new ExclusiveOperationInfo();
				if (completion != null) {
					exclusiveInfo.completions.add(completion);
				}
				exclusiveOperationLookup.put(key, exclusiveInfo);
				
				// This closure runs on whatever thread the operation finishes on. The entry is
				// removed under the lock before the completions run, so a new request with the
				// same key can start a fresh operation in the meantime.
				addOperation(appContext, op, notificationName, new SimpleOperationClosure() {

					@Override
					public void callback() {
						ExclusiveOperationInfo info = null;
						synchronized (manager) {
							info = exclusiveOperationLookup.remove(key);
						}
						if (info != null) {
							List<SimpleOperationClosure> completions = info.completions;
							if (completions != null && completions.size() > 0) {
								Diagnostics.leaveBreadcrumb("  Invoking completions(" + info.completions.size() + ") for " + key);
								for (SimpleOperationClosure curCompletion : info.completions) {
									curCompletion.callback();
								}
							}
						}
						
					}
					
				});
			}
		}
		// The rejection callback runs outside the lock and carries error code -1000 with the key
		// in its message.
		if (!operationShouldBeQueued && operationNotQueuedCompletion != null) {
			SVError error = new SVError(-1000, "Operation already in progress. Please try again later. (identifier: " + key + ")");
			operationNotQueuedCompletion.callback(error);
		}
		
		return operationShouldBeQueued;
	}

	void addOperation(final Context context, final ConcurrentOperation concurrentOperation, final String notificationName, final SimpleOperationClosure nextClosure) {
		Diagnostics.leaveBreadcrumb("Operation added to queue. type" + concurrentOperation.getClass().getSimpleName());
		// Replaces any closure already set on the operation. The operation must call it, for
		// example through fireFinished, or its exclusive entry is never cleared.
		concurrentOperation.simpleOperationClosure = new SimpleOperationClosure() {

			@Override
			public void callback() {
				Diagnostics.leaveBreadcrumb("Operation complete. type" + concurrentOperation.getClass().getSimpleName());
				
				String notifName = notificationName;
				
				// An explicit notificationName wins; otherwise the operation's own name is used
				// when it implements NotificationOperation.
				if (TextUtils.isEmpty(notifName)) {
					if (concurrentOperation instanceof NotificationOperation) {
						NotificationOperation notifOp = (NotificationOperation) concurrentOperation;
						notifName = notifOp.getNotificationName();
					}
				}
				
				if (!TextUtils.isEmpty(notifName)) {  // Post NotificationName on complete
					Diagnostics.leaveBreadcrumb("  notification: " + notifName);
					
					// A broadcast is sent only for a ResultOperation with a non-null result. The
					// result travels under the extra "result" as the JSON string from
					// UpdateOperationResult.serialize.
					if (concurrentOperation instanceof ResultOperation) {
						ResultOperation resultOp = (ResultOperation) concurrentOperation;
						UpdateOperationResult result = resultOp.result;
						
						if (result != null) {
							Intent localIntent = new Intent();
							localIntent.setAction(notifName);
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							localIntent.putExtra("result", result.serialize());
							LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
						}
					}
				}
				
				// The chained closure runs after the broadcast, so exclusive completions see the
				// notification already sent.
				if (nextClosure != null) {
					nextClosure.callback();
				}
			}
		};
		
		operationQueue.execute(concurrentOperation);
	}
	
	public void stopAllTasks() {
		// shutdownNow interrupts the running task and drops queued ones. Clearing the map means
		// completions of dropped operations never run, and new requests for those keys are
		// accepted.
		operationQueue.shutdownNow();
		synchronized (this) {
			exclusiveOperationLookup.clear();
		}
		operationQueue = Executors.newSingleThreadExecutor();

	}

}
