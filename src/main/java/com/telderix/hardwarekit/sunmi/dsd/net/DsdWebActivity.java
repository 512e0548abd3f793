/*
 * Fullscreen activity that shows a WebView driven by JSON messages from the Sunmi dual-screen
 * kernel. onCreate configures the WebView and requests external storage permissions on Android M
 * and later. It then initializes DSKernel with a connection callback and a receive callback.
 * Received files are stored through FilesManager. Received TEXT data is parsed into a WebJsonData
 * and loaded into the WebView as a URL, as a previously received file looked up by task id, or as
 * inline HTML. onDestroy releases the kernel.
 */
package com.telderix.hardwarekit.sunmi.dsd.net;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telderix.hardwarekit.sunmi.dsd.Data;
import com.telderix.hardwarekit.sunmi.dsd.WebJsonData;
import com.telderix.rn.R;

import sunmi.ds.DSKernel;
import sunmi.ds.FilesManager;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;

public class DsdWebActivity extends Activity {
    private WebView mWebView;
    private Gson gson = new Gson();
    /**
     * requestPermissions and onRequestPermissionsResult both use this request code, and they must
     * match for the result to be recognized.
     */
    static final int PERMISSION_EXTERNAL_STORAGE = 100;

    private DSKernel mDSKernel;
    private FilesManager mFilesManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_qmhand_webview);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages served over https load http resources; API 21 is the first level with
            // this setting.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request is made if either storage permission is missing, and both permissions are
            // asked for together.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request; the rationale branch only shows a toast
                // first.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, R.string.permission_sd_msg, Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
                }
            }
        }
        // mConnCallback and mReceiveCallback are field initializers, so they already exist when
        // they are passed to the kernel here.
        mDSKernel = DSKernel.newInstance();
        mDSKernel.init(this, mConnCallback);
        mDSKernel.addReceiveCallback(mReceiveCallback);
        mFilesManager = FilesManager.getInstance();
    }

    /**
     * Reports connection changes as long toasts. A ConnState not listed in the switch shows
     * nothing.
     */
    private IConnectionCallback mConnCallback = new IConnectionCallback() {
        @Override
        public void onDisConnect() {
            Toast.makeText(getBaseContext(), "断开连接!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onConnected(ConnState connState) {
            switch (connState) {
                case AIDL_CONN:
                    Toast.makeText(getBaseContext(), "与本地service连接正常!", Toast.LENGTH_LONG).show();
                    break;
                case VICE_SERVICE_CONN:
                    Toast.makeText(getBaseContext(), "与副屏service连接正常!", Toast.LENGTH_LONG).show();
                    break;
                case VICE_APP_CONN:
                    Toast.makeText(getBaseContext(), "与副屏APP连接正常!", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * Files saved here are what the TEXT branch later looks up by task id.
     */
    private IReceiveCallback mReceiveCallback = new IReceiveCallback() {
        @Override
        public void onReceiveFile(DSFile dsFile) {
            Log.d(getClass().getSimpleName(), "IReceiveCallback.onReceiveFile:" + dsFile.path);
            mFilesManager.saveFile(dsFile);
        }

        @Override
        public void onReceiveFiles(DSFiles dsFiles) {
            Log.d(getClass().getSimpleName(), "IReceiveCallback.onReceiveFiles:" + dsFiles.files);
            mFilesManager.saveFiles(dsFiles);
        }

        @Override
        public void onReceiveData(DSData dsData) {
            // dsData.data is JSON for a Data envelope, and its own data field is in turn a JSON
            // string for WebJsonData.
            Data received = gson.fromJson(dsData.data, Data.class);
            Log.d(getClass().getSimpleName(), "onReceiveData:" + dsData.data);
            // Only the TEXT model is handled; data with any other model is logged and otherwise
            // ignored.
            switch (received.dataModel) {
                case TEXT:
                    try {
                        if (!TextUtils.isEmpty(received.data) && mWebView != null) {
                            Log.d(getClass().getSimpleName(), "TEXT: " + received.data);
                            WebJsonData webJsonData = gson.fromJson(received.data, WebJsonData.class);
                            if (webJsonData != null) {
                                if (webJsonData.getUrl() != null) {
                                    //载入在线链接
                                    mWebView.loadUrl(webJsonData.getUrl());
                                } else if (-1 != webJsonData.getTaskId()) {
                                    //通过任务ID载入本地文件
                                    DSFile file = mFilesManager.getFile(webJsonData.getTaskId());
                                    Log.d(getClass().getSimpleName(), "taskId loadFile -> " + file.path);
                                    mWebView.loadUrl("file://" + file.path);
                                } else {
                                    //载入html静态代码
                                    if (webJsonData.getSource() != null) {
                                        // The markup is Base64-encoded and passed with the base64
                                        // encoding flag, so characters such as # and % in the HTML
                                        // are not read as URL syntax.
                                        mWebView.loadData(Base64.encodeToString(webJsonData.getSource().getBytes("UTF-8"), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or loading, including the UTF-8 conversion, is
                        // logged and shown as a short toast instead of crashing the receive
                        // callback.
                        Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                        Toast.makeText(DsdWebActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onReceiveCMD(DSData cmd) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before the kernel was
        // created.
        if (mDSKernel != null) {
            mDSKernel.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_EXTERNAL_STORAGE:
                // The result array is empty when the request is cancelled. Only grantResults[0] is
                // examined, which corresponds to WRITE_EXTERNAL_STORAGE in the requested order,
                // and a denial only repeats the message.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.permission_sd_msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
