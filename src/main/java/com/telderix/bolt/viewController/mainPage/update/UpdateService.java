/*
 * Downloads an APK on the IntentService worker thread and reports through a single notification
 * id. An ongoing progress notice is replaced by a failure or success notice when the transfer
 * ends. Callers start it through the nested Builder, which packs url, storeDir and two defaults
 * flags into the intent extras that onHandleIntent reads back. On success the file is exposed
 * through a FileProvider URI, and the package installer is both launched directly and attached to
 * the notification tap.
 */
package com.telderix.bolt.viewController.mainPage.update;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.telderix.bolt.R;
import com.telderix.bolt.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：通知栏显示进度，完成后打开安装界面；成功、失败的通知按给定的 Notification defaults 提醒
 */
public class UpdateService extends IntentService {
    private static final String CHANNEL = "update";
    /**
     * Every notice uses this id, so each notify replaces the previous one instead of stacking.
     */
    private static final int NOTIFY_ID = 0x7570;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no url, so nothing is downloaded.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; low importance keeps the progress notice silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.update_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.update_downloading))
                .setOngoing(true);
        nm.notify(NOTIFY_ID, builder.build());
        // Prefers app-specific external storage and falls back to the internal files folder when
        // external storage is unavailable.
        File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        File dir = new File(base, intent.getStringExtra("storeDir"));
        String name = Uri.parse(url).getLastPathSegment();
        // Uses the URL's last path segment when it ends in .apk; otherwise, for example with
        // .../download?id=5 whose segment is "download", the fixed name update.apk is used.
        File apk = new File(dir, name == null || !name.endsWith(".apk") ? "update.apk" : name);
        IOException error = null;
        // IO failures are caught so the same notice can switch to an error state below.
        try {
            download(url, dir, apk, nm, builder);
        } catch (IOException e) {
            error = e;
        }
        // Applies to both outcomes: clears the ongoing flag and the progress bar, and lets a tap
        // dismiss the notice.
        builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false);
        if (error != null) {
            L.e("update download failed: " + error);
            builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(getString(R.string.update_download_failed))
                    .setDefaults(intent.getIntExtra("errorFlag", 0));
            nm.notify(NOTIFY_ID, builder.build());
            return;
        }
        // The authority must match a FileProvider declared in the manifest with a path covering
        // the download folder, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        // NEW_TASK is required to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE exists only from API 23, so earlier versions get FLAG_UPDATE_CURRENT
        // alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.update_download_success))
                .setDefaults(intent.getIntExtra("successFlag", 0))
                .setContentIntent(PendingIntent.getActivity(this, 0, install, flags));
        nm.notify(NOTIFY_ID, builder.build());
        // The installer opens right away; the notification's content intent lets the user open it
        // again later.
        startActivity(install);
    }

    /**
     * Creates the target folder, copies the response body into apk in 8 KB chunks and updates the
     * shared builder's progress as it goes; any IO problem propagates to onHandleIntent as
     * IOException.
     */
    private void download(String url, File dir, File apk, NotificationManager nm, NotificationCompat.Builder builder) throws IOException {
        // mkdirs runs only when the folder is missing, and a false result then means it could not
        // be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, for example 404 or 206, fails the download before
            // anything is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no length; percent then stays at -1 and the bar is shown as
            // indeterminate.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: with total 200000, after the first 8192 bytes done*100/total gives
                    // 4; because done is a long, the product cannot overflow for large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Notifies only when the whole percent changes, so a download makes at most
                    // 101 progress updates instead of one per chunk; with an unknown length the
                    // first chunk sets last to -1 and no further updates follow.
                    if (percent != last) {
                        last = percent;
                        builder.setProgress(100, Math.max(percent, 0), percent < 0);
                        nm.notify(NOTIFY_ID, builder.build());
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs even when the status check or the copy throws.
            conn.disconnect();
        }
    }

    /**
     * 下载参数：UpdateService.Builder.create(url).setStoreDir(dir)...build(context) 启动下载
     */
    public static class Builder {
        private final String url;
        private String storeDir = "";
        /**
         * Both flags default to 0, meaning no sound, vibration or light on the final notice.
         */
        private int successFlag;
        private int errorFlag;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        /**
         * @param storeDir 应用文件目录下保存安装包的相对路径
         */
        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        /**
         * @param flag 下载成功通知的 Notification defaults，-1 为 DEFAULT_ALL
         */
        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.successFlag = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.errorFlag = flag;
            return this;
        }

        /**
         * Starts the service immediately; each call queues one more download on the same
         * IntentService worker, which handles them one at a time.
         */
        public void build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("url", url);
            intent.putExtra("storeDir", storeDir);
            intent.putExtra("successFlag", successFlag);
            intent.putExtra("errorFlag", errorFlag);
            context.startService(intent);
        }
    }
}
