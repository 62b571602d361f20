/*
 * Hands out the platform's shared thread pool, so tasks run in parallel.
 */
package com.dorrevik.libcore;

import java.util.concurrent.Executor;

/**
 * Executors for AsyncTask.executeOnExecutor.
 */
public class TaskExecutors {

	public static final Executor DEFAULT = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
