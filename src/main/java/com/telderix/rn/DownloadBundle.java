/*
 * Downloads one file over HTTP on a background thread and reports to DownloadManagerService. It
 * calls start() before the work, update() with a percentage as data arrives, then success() or
 * error() with the local path. Only a 200 response is written to disk; any other status, or any
 * exception, ends in error().
 */
package com.telderix.rn;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统下载服务不可用时自行下载：params[0] 远程地址，params[1] 本地临时文件
 */
class DownloadBundle extends AsyncTask<String, Integer, Boolean> {
    private final DownloadManagerService service;
    private String path;

    DownloadBundle(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        service.start();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Kept in a field because onPostExecute, which runs on the main thread, receives only the
        // Boolean result.
        path = params[1];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(params[1])) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // getContentLength is -1 when the size is unknown, so progress is sent only
                    // for a known total; 4096 of 16384 bytes gives 25. done is a long, so done *
                    // 100 does not overflow int for files above about 21 MB.
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e("DownloadBundle", String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        service.update(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            service.success(path);
        } else {
            service.error(path);
        }
    }
}
