/*
 * Base runnable for queued operations. It holds a Ready/Executing/Finished state, a cancel flag
 * and the closure the manager installs to learn of completion. run does nothing here, so
 * subclasses supply the work.
 */
package com.bridabex.subtemp.operations.core;

public class ConcurrentOperation implements Runnable {
	public SimpleOperationClosure simpleOperationClosure;
	public State state = State.Ready;
	public Boolean cancelled = false;
	
	enum State {
		Ready,
		Executing,
		Finished
	}
	
	public Boolean asynchronous() {
		return true;
	}
	
	public Boolean executing() {
		return (state == State.Executing);
	}
	
	public Boolean finished() {
		return (state == State.Finished);
	}
	
	public String keyPath() {
		String prefix = "unknown";
		switch (state) {
		case Ready:
			prefix = "isReady";
			break;
		case Executing:
			prefix = "isExecuting";
			break;
		case Finished:
			prefix = "isFinished";
			break;
		}
		
		return prefix;
	}
	
	public Boolean ready() {
		return (state == State.Ready);
	}
	
	public void run() {
		
	}
}
