/*
 * Stand-in for FileDownloader's download task (see FileDownloader for why a stand-in): fetches
 * its URL into a temp file beside the path and renames it on completion. A second start for a
 * path being downloaded warns; pauseAll stops it (paused) and drops the temp file.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask implements Runnable {
    private final FileDownloader owner;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private FileDownloadListener listener;
    private volatile boolean running;
    private volatile boolean paused;

    BaseDownloadTask(FileDownloader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getFilename() {
        return new File(path).getName();
    }

    String getPath() {
        return path;
    }

    boolean isRunning() {
        return running;
    }

    void pause() {
        paused = true;
    }

    /**
     * Returns nothing here, unlike FileDownloader, where start returns the task's id.
     */
    public void start() {
        running = true;
        if (!owner.run(this)) {
            running = false;
            post(l -> l.warn(this));
        }
    }

    @Override
    public void run() {
        File file = new File(path);
        File temp = new File(path + ".temp");
        post(l -> l.pending(this, 0, -1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            int total = connection.getContentLength();
            String etag = connection.getHeaderField("ETag");
            post(l -> l.connected(this, etag, false, 0, total));
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            int sofar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1 && !paused; ) {
                    out.write(buffer, 0, n);
                    sofar += n;
                    int now = sofar;
                    post(l -> l.progress(this, now, total));
                }
            }
            if (paused) {
                temp.delete();
                running = false;
                int done = sofar;
                post(l -> l.paused(this, done, total));
                return;
            }
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            running = false;
            if (listener != null) {
                listener.blockComplete(this);
            }
            post(l -> l.completed(this));
        } catch (IOException | RuntimeException e) {
            temp.delete();
            running = false;
            post(l -> l.error(this, e));
        }
    }

    private void post(Event event) {
        main.post(() -> {
            if (listener != null) {
                event.to(listener);
            }
        });
    }

    private interface Event {
        void to(FileDownloadListener listener);
    }
}
