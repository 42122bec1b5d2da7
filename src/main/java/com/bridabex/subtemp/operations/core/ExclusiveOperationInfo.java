/*
 * Holds the completions waiting for one keyed exclusive operation to finish.
 */
package com.bridabex.subtemp.operations.core;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveOperationInfo {
	public List<SimpleOperationClosure> completions = new ArrayList<SimpleOperationClosure>();
}
