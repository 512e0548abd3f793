/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7). The served library
 * runs its downloads in a service it binds (in its own process by default); under Robolectric no
 * service gets bound, and start() fails on the missing binder. This one downloads in the app's
 * process (HttpURLConnection on worker threads, so the JVM's proxy settings apply) and calls the
 * listeners on the main thread.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final List<BaseDownloadTask> tasks = new ArrayList<>();

    public static void init(Context context) {
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    public synchronized void pauseAll() {
        for (BaseDownloadTask task : tasks) {
            task.pause();
        }
    }

    public synchronized void clearAllTaskData() {
        tasks.clear();
    }

    synchronized boolean run(BaseDownloadTask task) {
        for (BaseDownloadTask other : tasks) {
            if (other.isRunning() && other.getPath().equals(task.getPath())) {
                return false;
            }
        }
        tasks.add(task);
        workers.execute(task);
        return true;
    }
}
