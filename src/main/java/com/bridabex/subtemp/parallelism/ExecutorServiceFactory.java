package com.bridabex.subtemp.parallelism;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceFactory {

    /**
     * Computed once when the class loads; every pool built by the one-argument constructor shares
     * this size.
     */
    private final static int POOL_SIZE = ThreadHelper.getNumberOfCores();

    private ExecutorService mExecutorService;

    /**
     * Creates instance of ExecutorServiceFactory
     *
     * @param isFixedPool - if true - creates a fixed pool of POOL_SIZE, else - single thread
     */
    public ExecutorServiceFactory(final boolean isFixedPool) {
        mExecutorService = isFixedPool ? Executors.newFixedThreadPool(POOL_SIZE) : Executors.newSingleThreadExecutor();
    }

    /**
     * Creates instance of ExecutorServiceFactory
     *
     * @param isFixedPool - if true - creates a fixed pool of <poolSize> size, else - single thread
     * @param poolSize - size of a fixed pool
     */
    public ExecutorServiceFactory(final boolean isFixedPool, final int poolSize) {
        // poolSize is read only for a fixed pool; a value below one makes newFixedThreadPool throw
        // IllegalArgumentException.
        mExecutorService = isFixedPool ? Executors.newFixedThreadPool(poolSize) : Executors.newSingleThreadExecutor();
    }

    /**
     * Waits for all the tasks inside ExecutorService to finish
     *
     * @return - true if done, otherwise false
     */
    private boolean awaitTermination() {
        try {
            // A Long.MAX_VALUE nanosecond timeout in practice waits until every queued task has
            // finished after shutdown.
            return mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shuts down Executor Service
     */
    private void shutDown() {
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

    /**
     * Executes input runnable task
     *
     * @param workerTask - runnable
     * @param <T> - runnable child
     */
    public <T extends Runnable> void executeTask(final T workerTask) {
        if (mExecutorService == null) {
            throw new IllegalArgumentException("executor service instance should be initialized");
        }
        if (workerTask == null) {
            throw new IllegalArgumentException("workerTask instance should not be null");
        }

        // Once shutDownAndAwaitTermination has run, execute rejects new tasks with
        // RejectedExecutionException.
        mExecutorService.execute(workerTask);
    }

    /**
     * Checks if all the tasks of ExecutorService have finished their work
     *
     * @return - if true, then Executor Service is terminated, otherwise it's not
     */
    public boolean isExecutorTerminated() {
        return mExecutorService.isTerminated();
    }

    /**
     * Shuts down the Executor Service and waits for its tasks to finish
     *
     * @return - true if terminated, otherwise false
     */
    public boolean shutDownAndAwaitTermination() {
        // Shutdown must come first: without it the pool never terminates and the wait below would
        // block indefinitely.
        shutDown();
        return awaitTermination();
    }
}
