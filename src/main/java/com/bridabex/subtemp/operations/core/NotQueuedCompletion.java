/*
 * Callback that receives the error when a duplicate exclusive operation is rejected.
 */
package com.bridabex.subtemp.operations.core;

import com.bridabex.subtemp.utilities.SVError;

public abstract class NotQueuedCompletion {
	public abstract void callback(SVError error);
}
