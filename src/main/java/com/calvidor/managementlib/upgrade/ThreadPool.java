/*
 * Holds one static cached pool; queueWork hands each Runnable to it, creating threads as needed
 * and reusing idle ones.
 */
package com.calvidor.managementlib.upgrade;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 升级模块的后台线程池：每个任务在后台线程上执行，空闲线程会被回收。
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    /**
     * 把任务放到后台线程执行
     */
    public static void queueWork(Runnable work) {
        EXECUTOR.execute(work);
    }
}
