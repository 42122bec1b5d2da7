/*
 * Reads the calling thread's id and the processor count that the Java runtime reports.
 */
package com.bridabex.subtemp.parallelism;

public class ThreadHelper {

    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * The processors available to the app.
     */
    public static int getNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
