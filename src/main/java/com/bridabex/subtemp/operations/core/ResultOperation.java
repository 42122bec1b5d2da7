package com.bridabex.subtemp.operations.core;

/**
 * An operation that leaves a result; when it finishes with one, the operation manager broadcasts
 * it under the operation's notification name.
 */
public class ResultOperation extends ConcurrentOperation {
    public UpdateOperationResult result;
}
