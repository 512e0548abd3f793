/*
 * Downloads an image named by a web page into the public pictures directory and replies with the
 * saved path. The handler parses {url}, then saves at once if the write-storage permission is
 * held. Otherwise it stores the application context, url and callback in fields and asks for the
 * permission; onRequestPermissionsResult must then be called to finish or refuse that pending save
 * and to clear the fields. save copies on a new thread, so every reply after a download attempt
 * comes from that worker thread.
 */
package com.telderix.bolt.bridge.appinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;

/**
 * extra.saveImage {url}: saves the image at url into the phone's pictures (asking for the storage
 * permission when needed, request code 200) and replies {"path": "..."}.
 */
public class ImageBridgeWidget extends BridgeWidgetList {
    public static final String SAVE_IMAGE = "extra.saveImage";
    public static final int PERMISSION_REQUEST = 200;

    /**
     * Holds at most one pending save; a second request before the permission answer overwrites
     * these fields, and the first callback is then never answered.
     */
    private Context pendingContext;
    private String pendingUrl;
    private CallBackFunction pendingFunction;

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{SAVE_IMAGE};
    }

    @Override
    public BridgeWidget addWidget(final String methodName) {
        return new BridgeWidget() {
            @Override
            public String getHandlerName() {
                return methodName;
            }

            @Override
            public BridgeHandler getHandler(final com.tencent.smtt.sdk.WebView webView) {
                return new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            ImageBean bean = GsonHelper.getInstance().fromJson(data, ImageBean.class);
                            // An empty or missing url answers PARAM_ERROR without asking for any
                            // permission.
                            if (bean == null || TextUtils.isEmpty(bean.url)) {
                                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                                return;
                            }
                            Activity activity = (Activity) webView.getContext();
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // The application context is passed because the save outlives this
                                // call and runs on another thread.
                                save(activity.getApplicationContext(), bean.url, function);
                            } else {
                                pendingContext = activity.getApplicationContext();
                                pendingUrl = bean.url;
                                pendingFunction = function;
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }
        };
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results arriving with nothing pending, are ignored;
        // an empty grantResults, as from a cancelled dialog, counts as a denial.
        if (requestCode != PERMISSION_REQUEST || pendingFunction == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save(pendingContext, pendingUrl, pendingFunction);
        } else {
            pendingFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PERMISSION_DENIED));
        }
        // Cleared whichever way the result went, so a repeated answer does nothing.
        pendingContext = null;
        pendingUrl = null;
        pendingFunction = null;
    }

    private static void save(final Context context, final String url, final CallBackFunction function) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the URL's last path segment, e.g. .../a/cat.png gives
                // cat.png; a URL without one falls back to the current time in milliseconds plus
                // .jpg. A later save with the same name overwrites the earlier file.
                String name = Uri.parse(url).getLastPathSegment();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name);
                // If the directory still cannot be created, opening the output stream fails and
                // the page gets EXECUTE_ERROR.
                dir.mkdirs();
                // try-with-resources closes both streams on success and on failure; any network or
                // file error replies EXECUTE_ERROR and skips the scan.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    L.e("save image failed: " + e);
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.EXECUTE_ERROR));
                    return;
                }
                // Indexing by the media scanner makes the new file visible to gallery apps;
                // scanFile is asynchronous, so the reply does not wait for the scan.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(Collections.singletonMap("path", file.getPath())));
            }
        }).start();
    }

    private static class ImageBean {
        private String url;
    }
}
