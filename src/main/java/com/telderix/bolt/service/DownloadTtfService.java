/*
 * Background service that keeps a downloaded icon-font file up to date. Each start command makes
 * sure the bundle directory exists, then sends a Volley GET asking the server for the latest font
 * version. If the local font file is missing, or the version stored in AppConfig differs from the
 * server's, FileDownloader writes the new file to the font path. The version is recorded only when
 * the download completes. Success, an unchanged version, a bad response, a request error and a
 * download error each end with stopSelf.
 */
package com.telderix.bolt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.request.TTFFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MyVolley;
import com.telderix.rn.FileUtil;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.util.L;

import java.io.File;

public class DownloadTtfService extends Service {
    private static final String TAG = "DownloadTtfService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The directory is created synchronously; the update request below finishes later through
        // its callbacks.
        initFile();
        update();
        return super.onStartCommand(intent, flags, startId);
    }

    private void update() {
        // Final so the response callback can check whether the file exists.
        final File ttfFile = new File(FileUtil.getTtfFilePath(getApplicationContext(), IconFont.FONT_NAME));
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<TTFFormResponse>(Request.Method.GET, "https://ttf.example/api/ttf", baseRequest, TTFFormResponse.class, new Response.Listener<TTFFormResponse>() {
            @Override
            public void onResponse(TTFFormResponse resp) {
                // A status above 0 counts as success, and the version must be non-null because it
                // is compared and then passed to the downloader.
                if (resp != null && resp.getStatus() > 0 && resp.getData() != null && resp.getData().getVersion() != null) {
                    L.i(TAG, "before download: " + resp.getData().getVersion());
                    // A download starts when the file is missing or the versions differ. For
                    // example, stored "A" against server "B" downloads; server "A" with the file
                    // present stops the service.
                    if(!ttfFile.exists() || !AppConfig.getTTFVersion().equals(resp.getData().getVersion())) {
                        L.i(TAG, resp.getData().getVersion());
                        // The version string itself is passed as the download URL, and the same
                        // string is what gets saved as the version on completion.
                        downloadFile(resp.getData().getVersion(), FileUtil.getTtfFilePath(getApplicationContext(), IconFont.FONT_NAME));
                    } else {
                        DownloadTtfService.this.stopSelf();
                    }
                } else if (resp != null) {
                    // A status of 0 or below, or missing data, logs the server message and stops
                    // the service.
                    L.e(resp.getMessage() + "");
                    DownloadTtfService.this.stopSelf();
                } else {
                    L.e("request error");
                    DownloadTtfService.this.stopSelf();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                // Stopping on a network error keeps the service from staying alive with no work.
                DownloadTtfService.this.stopSelf();
            }
        });
        // Volley delivers both callbacks on the main thread once the shared queue runs the
        // request.
        MyVolley.getRequestQueue().add(request);
    }

    private void initFile() {
        File dirRootFile = new File(FileUtil.getBundleFilePath(getApplicationContext()));
        if (!dirRootFile.exists()) {
            // mkdirs also creates any missing parent directories; its result is not checked.
            dirRootFile.mkdirs();
        }
    }

    private void downloadFile(final String url, String path) {
        FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    // The intermediate download callbacks only log.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        L.i(TAG, "pending");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        L.i(TAG, "connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        L.i(TAG, "progress");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        L.i(TAG, "blockComplete");
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        L.i(TAG, "retry");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        L.i(TAG, "下载完成" + task.getFilename());
                        // Saved only after the file is complete, so an interrupted or failed
                        // download leaves the old value and the next start tries again.
                        AppConfig.setTTFVersion(url);
                        DownloadTtfService.this.stopSelf();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        L.i(TAG, "paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        L.i(TAG, "error");
                        // Stops without touching the stored version, so the mismatch remains for
                        // the next start.
                        DownloadTtfService.this.stopSelf();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        L.i(TAG, "warn");
                    }
                }).start();
    }
}
