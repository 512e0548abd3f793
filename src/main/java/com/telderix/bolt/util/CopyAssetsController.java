/*
 * Copies named asset folders into the app's bundle file directory on a two-thread background pool.
 * startCopyDinghuo fills the shared name-to-flag map on first use. It marks each name true before
 * queuing its copy, and the task sets it back to false after the copy ends or fails. A task
 * returns early, with its flag still true, when the target folder already has entries.
 */
package com.telderix.bolt.util;

import android.content.Context;

import com.telderix.rn.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 钉货应用首次
 * 拷贝 assets 里的数据到本地
 */
public class CopyAssetsController {


    private static ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(2);

    /**
     * Maps each asset folder name to whether its copy is queued or running; a true value makes
     * startCopyDinghuo skip that name.
     */
    private static ConcurrentHashMap<String, Boolean> fileNames = new ConcurrentHashMap<String, Boolean>();

    private CopyAssetsController() {

    }

    private static void init() {
        fileNames.put("drawable", false);
        L.d("CopyAssetsController init");
    }

    public static synchronized void startCopyDinghuo(final Context context) {
        if (fileNames.isEmpty()) {
            init();
        }

        for (Map.Entry<String, Boolean> entry : fileNames.entrySet()) {
            final String name = entry.getKey();
            Boolean isCopy = entry.getValue();

            if (isCopy != null && isCopy) {
                continue;
            }

            // Marked before the task is queued, so a repeat call made while the copy runs skips
            // this name instead of queuing a second copy into the same folder.
            fileNames.put(name, true);
            newFixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String path = FileUtil.getBundleFilePath(context) + name;
                    File file = new File(path);

                    if (file.list() != null && file.list().length > 0) {
                        return;
                    }

                    try {
                        CopyAssetsUtil.copyAssets(context.getApplicationContext(), name, path);
                        fileNames.put(name, false);
                    } catch (IOException e) {
                        // a partly copied folder would make every later call skip the copy
                        delete(file);
                        fileNames.put(name, false);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Deletes children depth-first before the folder itself, since File.delete removes only empty
     * directories; a plain file has null listFiles and is deleted directly.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
