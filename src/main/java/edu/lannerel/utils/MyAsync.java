package edu.lannerel.utils;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so several screens' loads run side by side instead of
 * queueing on the serial executor.
 */
public class MyAsync {

    public static void callAsync(AsyncTask<Void, Void, Void> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void callAsync2(AsyncTask<String, String, String> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
