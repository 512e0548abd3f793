/*
 * Stand-in for the Reservoir key-value cache, a small working replacement: each
 * value is kept as Gson JSON in one file per key under the app's cache dir. When the files pass
 * the size given to init, the least recently written ones are dropped. One worker thread does
 * every file access in call order; put callbacks arrive on the main thread.
 */
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Reservoir {
    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static volatile File dir;
    private static volatile long maxSize;

    public static synchronized void init(Context context, long maxSizeBytes) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "Reservoir");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        dir = cacheDir;
        maxSize = maxSizeBytes;
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(key, GSON.toJson(object));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    public static <T> T get(final String key, final Type typeOfT) throws IOException {
        // The read runs on the worker while get waits, so it sees every earlier putAsync;
        // Reservoir itself reads on the calling thread.
        return onWorker(new Callable<T>() {
            @Override
            public T call() throws IOException {
                File file = file(key);
                if (!file.isFile()) {
                    throw new IOException("key not found: " + key);
                }
                return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), typeOfT);
            }
        });
    }

    private static void write(String key, String json) throws IOException {
        File file = file(key);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        File[] files = dir.listFiles();
        // Sorting by modification time means a get never protects an entry, unlike Reservoir's LRU
        // disk cache, where a read counts as use.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; total > maxSize && i < files.length; i++) {
            if (!files[i].equals(file)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir is not initialised");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    private static <T> T onWorker(Callable<T> task) throws IOException {
        try {
            return WORKER.submit(task).get();
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        }
    }
}
