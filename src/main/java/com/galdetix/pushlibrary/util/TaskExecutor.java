/*
 * Keeps one shared fixed pool of three threads with a ten-slot queue for background Runnables.
 * execute rebuilds the pool if it was shut down, and purgeQueue drops cancelled queued work.
 * shutdownAndRelease stops the pool and drops its reference, after which execute no longer runs
 * anything.
 */
package com.galdetix.pushlibrary.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final int CORE_POOL_SIZE = 3;
    /**
     * Core size equals maximum size, so the pool never grows past three threads, and the
     * keep-alive below never retires any of them.
     */
    private static final int MAX_POOL_SIZE = 3;
    private static final long KEEP_ALIVE_MS = 10000;
    private static final int QUEUE_CAPACITY = 10;

    private static TaskExecutor instance = null;

    private ThreadPoolExecutor executor = null;


    private TaskExecutor() {
        createExecutor();
    }

    public static TaskExecutor getInstance() {
        if (null == instance) {
            synchronized (TaskExecutor.class) {
                if (null == instance) {
                    instance = new TaskExecutor();
                }
            }
        }

        return instance;
    }

    private void createExecutor() {
        // Under DiscardOldestPolicy, once three tasks are running and ten are queued, a fourteenth
        // task evicts the oldest waiting task instead of throwing.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY), new ThreadPoolExecutor.DiscardOldestPolicy());

    }

    public void execute(Runnable task) {
        PushLog.verbose("ThreadPool new task start ");
        // After shutdownAndRelease the executor is null and the task is ignored; after a plain
        // shutdown a new pool is built before running it.
        if ( executor != null) {
	        if(executor.isShutdown()) {
		        createExecutor();
	        }

            PushLog.verbose("ThreadPool new task " );
            executor.execute(task);
        }
    }

    public void purgeQueue() {

        if ( executor != null) {
            executor.purge();
        }
    }

    public void shutdown() {

        if ( executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Synchronized so that concurrent calls shut the pool down once; any later call returns early.
     */
    public synchronized void shutdownAndRelease(){
        if(executor == null || executor.isShutdown()){
            return;
        }
        executor.shutdown();
        executor = null;
    }
}
