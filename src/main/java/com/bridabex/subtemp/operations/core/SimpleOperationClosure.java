/*
 * No-argument callback used to signal that an operation has finished.
 */
package com.bridabex.subtemp.operations.core;

public abstract class SimpleOperationClosure {
	public abstract void callback();
}
