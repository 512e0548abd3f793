/*
 * Downloads a remote file to a local path by writing it to the path plus ".temp" first, renaming
 * it when the download ends, and announcing the result in a DOWNLOAD_ACTION broadcast that carries
 * LOCAL_FILE. onStartCommand enqueues the request with the system DownloadManager when the
 * downloads provider reports its default enabled state, and otherwise runs a DownloadBundle task
 * on a three-thread pool. onBind always uses the system DownloadManager. downloadingUrls, keyed by
 * remote URL, blocks repeat requests. localFileUrls lets CompleteReceiver find the temp file of a
 * system download, while taskLocalFile lets success and error find the URL of a fallback download.
 * Clearing the last tracked URL stops the service.
 */
package com.telderix.rn;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManagerService extends Service {
    /**
     * Maps remote URL to download id. A key being present means that URL is in progress, so a
     * repeated start or bind for it starts nothing. Entries are removed by CompleteReceiver,
     * success and error.
     */
    private HashMap<String, Long> downloadingUrls = new HashMap<>();
    /**
     * Maps temp path to remote URL and is filled only by the fallback branch, because success and
     * error receive a path rather than a system download id.
     */
    private HashMap<String, String> taskLocalFile = new HashMap<>();
    ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(3);

    private DownloadBinder binder;
    public static final String DOWNLOAD_ACTION = "com.telderix.bolt.download.ACTION";
    public static final String LOCAL_FILE = "local_file";
    public static final String REMOTE_FILE = "remote_file";
    public static final String KEY_NEED_REFRESH = "KEY_NEED_REFRESH";
    public static final String LAST_NAME = ".temp";
    /**
     * These are overwritten by every start or bind. renameFile therefore reads the needRefresh of
     * the latest start request, not the one that began that download.
     */
    private String remote_url, local_url;
    private boolean needRefresh = false;

    private CompleteReceiver mDownloadCompleteReceiver;

    // 监听下载进度的实例
    private UpdateProgressListener updateProgressListener;

    // 下载任务id对应的本地临时文件路径map
    LongSparseArray<String> localFileUrls = new LongSparseArray<>();


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty URL or path starts no download.
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }
        remote_url = intent.getStringExtra(REMOTE_FILE);
        local_url = intent.getStringExtra(LOCAL_FILE);
        needRefresh = intent.getBooleanExtra(KEY_NEED_REFRESH, false);
        if (TextUtils.isEmpty(remote_url) || TextUtils.isEmpty(local_url)) {
            return START_REDELIVER_INTENT;
        }

        // The completion receiver must be registered before anything is enqueued, or the
        // completion broadcast would be missed. The null check registers it only once.
        initDownloadManager();
        if (downloadingUrls.containsKey(remote_url)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Deletes any leftover temp file so that the new download writes to a fresh destination.
        initFile(local_url);
        String tempLocalPath = local_url + LAST_NAME;
        boolean downloadServiceOpen = true;
        try {
            // Only COMPONENT_ENABLED_STATE_DEFAULT counts as open. An explicit ENABLED or DISABLED
            // state, or any exception such as a missing provider package, sends the request to the
            // fallback downloader.
            int downloadState = getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            downloadServiceOpen = (downloadState ==
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
            downloadServiceOpen = false;
        }
        if (downloadServiceOpen) {
            // 设定下载地址
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(remote_url));
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
            // 设置下载文件保存的路径和文件名
            request.setDestinationUri(Uri.parse("file://" + tempLocalPath));
            // 不在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            // 将下载请求放入队列，返回下载任务的id
            DownloadManager downloadManager = (DownloadManager) getSystemService(
                    Context.DOWNLOAD_SERVICE);
            // If enqueue throws, the user is asked to grant storage permission and an "error"
            // broadcast is sent. Nothing is recorded, so a later request for the same URL tries
            // again.
            try {
                long downloadId = downloadManager.enqueue(request);
                downloadingUrls.put(remote_url, downloadId);
                localFileUrls.put(downloadId, tempLocalPath);
                Log.i("url", "remote url = " + remote_url);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.getMessage());
                showToast("请在设置->应用->" + getApplicationName() + "->" + "权限->开启‘存储’权限", true, true);
                Intent it = new Intent();
                it.putExtra(LOCAL_FILE, "error");
                it.setAction(DOWNLOAD_ACTION);
                sendBroadcast(it);
            }
        } else {
            // 系统下载服务不可用时自行下载
            DownloadBundle downloadBundle = new DownloadBundle(this);
            downloadBundle.executeOnExecutor(newFixedThreadPool, remote_url, tempLocalPath);

            // The random id is only stored so that the URL counts as in progress. The fallback
            // path never looks downloads up by id; success and error go through taskLocalFile
            // instead.
            long downloadId = new Random().nextLong();
            downloadingUrls.put(remote_url, downloadId);
            taskLocalFile.put(tempLocalPath, remote_url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A single static Toast is shared across calls. On the first call it keeps its default
     * position, because gravity is applied only when an existing Toast is reused.
     */
    private static Toast toast = null;

    /**
     * isUp centres the toast instead of placing it at the bottom, and showLong selects LENGTH_LONG
     * over LENGTH_SHORT.
     */
    public void showToast(String str, Boolean isUp, Boolean showLong) {
        int gravity = Gravity.BOTTOM;
        if (isUp) {
            gravity = Gravity.CENTER;
        }
        int length = Toast.LENGTH_SHORT;
        if (showLong) {
            length = Toast.LENGTH_LONG;
        }
        if (toast == null) {
            toast = Toast.makeText(this, str, length);
        } else {
            toast.setText(str);
            toast.setDuration(length);
            toast.setGravity(gravity, 0, 0);
        }
        VdsAgent.showToast(toast);
    }

    /**
     * Returns the app's label for the permission hint, or "此App" if the package cannot be found.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return "此App";
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return binder;
        }
        remote_url = intent.getStringExtra(REMOTE_FILE);
        local_url = intent.getStringExtra(LOCAL_FILE);
        if (TextUtils.isEmpty(remote_url) || TextUtils.isEmpty(local_url)) {
            return binder;
        }

        initDownloadManager();
        if (downloadingUrls.containsKey(remote_url)) {
            return binder;
        }
        initFile(local_url);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(remote_url));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);
        String tempLocalPath = local_url + LAST_NAME;

        // 设置下载文件保存的路径和文件名
        request.setDestinationUri(Uri.parse("file://" + tempLocalPath));

        // 将下载请求放入队列，返回下载任务的id
        DownloadManager downloadManager = (DownloadManager) getSystemService(
                Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        downloadingUrls.put(remote_url, downloadId);
        localFileUrls.put(downloadId, tempLocalPath);
        return binder;
    }

    /**
     * The relative "react" directory resolves against the process working directory. Also creates
     * the bundle directory and removes the stale temp file for the given target.
     */
    private void initFile(String file) {
        File reactFile = new File("react");
        if (!reactFile.exists()) {
            reactFile.mkdirs();
        }

        File bundleFile = new File(FileUtil.getBundleFilePath(getApplicationContext()));
        if (!bundleFile.exists()) {
            bundleFile.mkdirs();
        }

        File tempFile = new File(file + LAST_NAME);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    private void initDownloadManager() {
        if (mDownloadCompleteReceiver == null) {
            mDownloadCompleteReceiver = new CompleteReceiver();
            registerReceiver(mDownloadCompleteReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Ids this service did not enqueue, including the -1 default for a missing extra, give a null
     * path, so no rename or broadcast happens for them.
     */
    private void renameDownloadFile(long downloadId) {
        String tempLocalFilePath = localFileUrls.get(downloadId);
        if (!TextUtils.isEmpty(tempLocalFilePath) && tempLocalFilePath.endsWith(LAST_NAME)) {
            renameFile(tempLocalFilePath);
        }
    }

    private void renameFile(String tempLocalFilePath) {
        try {
            File tempFile = new File(tempLocalFilePath);
            if (tempFile.exists()) {
                // Only the trailing LAST_NAME goes; the rest of the path is kept as it is.
                String localFileUrl = tempLocalFilePath.substring(0, tempLocalFilePath.length() - LAST_NAME.length());
                // For example, "/x/index.bundle.temp" becomes "/x/index.bundle". The success
                // broadcast is sent only if the rename worked and needRefresh is set.
                boolean isSucc = tempFile.renameTo(new File(localFileUrl));
                if (isSucc && needRefresh) {
                    Intent it = new Intent();
                    it.putExtra(LOCAL_FILE, localFileUrl);
                    it.setAction(DOWNLOAD_ACTION);
                    sendBroadcast(it);
                }
            } else {
                // A missing temp file is reported as an empty LOCAL_FILE rather than as "error".
                Intent it = new Intent();
                it.putExtra(LOCAL_FILE, "");
                it.setAction(DOWNLOAD_ACTION);
                sendBroadcast(it);
                Log.i("file", "file not exist");
            }
        } catch (Exception e) {
            Log.e("", "没有下载的临时文件！");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newFixedThreadPool.shutdown();
        if (mDownloadCompleteReceiver != null) {
            unregisterReceiver(mDownloadCompleteReceiver);
        }
    }

    /**
     * Handles every ACTION_DOWNLOAD_COMPLETE broadcast. It renames the finished temp file, then
     * drops the download's entries and stops the service once no URLs remain.
     */
    private class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("CompleteReceiver", "CompleteReceiver");
            String action = intent.getAction();
            //判断是否是下载完成广播
            if (TextUtils.isEmpty(action) || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                return;
            }
            long completeDownloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            renameDownloadFile(completeDownloadId);
            Log.i("CompleteReceiver", "success");
            // The loop breaks straight after the removal. Continuing to iterate the HashMap after
            // changing it would throw ConcurrentModificationException.
            for (Map.Entry<String, Long> entry : downloadingUrls.entrySet()) {
                // 删除已完成的任务
                if (entry.getValue() == completeDownloadId) {
                    downloadingUrls.remove(entry.getKey());
                    break;
                }
            }
            localFileUrls.remove(completeDownloadId);
            if (downloadingUrls.size() == 0) {
                stopSelf();
            }
        }
    }

    /**
     * An empty Binder, so bound clients get no methods beyond IBinder.
     */
    private class DownloadBinder extends Binder {

    }

    /**
     * Forwards the start event only when a progress listener has been set.
     */
    void start() {
        if (updateProgressListener != null) {
            updateProgressListener.start();
        }
    }

    /**
     * Progress is only logged.
     */
    void update (int progress) {
        Log.d("progress=", progress+ "");
    }

    /**
     * path is the temp path. It is renamed first, and then its URL is found through taskLocalFile
     * so that a new request for that URL can start again.
     */
    void success(String path) {
        // 如果下载成功了，重命名并删除下载记录
        Log.d("success path = ", path);
        renameFile(path);
        String remote_url = taskLocalFile.get(path);
        if (!TextUtils.isEmpty(remote_url)) {
            downloadingUrls.remove(remote_url);
        }
        if (downloadingUrls.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Forgets the URL, so a later request retries it, and sends the same "error" broadcast as a
     * failed enqueue.
     */
    void error (String path) {
        downloadingUrls.remove(taskLocalFile.remove(path));
        Intent it = new Intent();
        it.putExtra(LOCAL_FILE, "error");
        it.setAction(DOWNLOAD_ACTION);
        sendBroadcast(it);
        // As in success, the service stops once this was the last tracked URL.
        if (downloadingUrls.size() == 0) {
            stopSelf();
        }
    }
}
