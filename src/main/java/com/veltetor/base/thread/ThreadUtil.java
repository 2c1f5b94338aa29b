/*
 * Runs background tasks on one shared pool, built when the class loads.
 */
package com.veltetor.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行工具。所有任务共用一个线程池：核心线程数随 CPU 核数而定，空闲 30 秒后回收，
 * 多出的任务在队列中排队执行。
 */
public class ThreadUtil {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to between 2 and 5 threads. One core gives 2, four cores give 5, and eight cores
     * still give 5.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 1, 5));
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadUtil #" + count.getAndIncrement());
            // One below normal priority, so background work yields to normal-priority threads.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };

    private static final ExecutorService EXECUTOR;

    static {
        // Core and maximum size are equal; with an unbounded queue the pool never grows past core
        // size anyway. Extra tasks wait in the queue, which has no limit.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        // Core threads also exit after 30 idle seconds, so an idle app holds no pool threads.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    /**
     * 在后台线程执行 runnable，为 null 时忽略
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        EXECUTOR.execute(runnable);
    }
}
