/*
 * Shows a web page on a tablet screen with a control bar of back, refresh and clear icons, and
 * ties leaving the page to logging out. onCreate hides the action bar and binds the views. init
 * then shows the bar, sets the icon glyphs and installs a client that logs the user out and closes
 * the screen once navigation reaches the PC login address. Back, from the bar or the base class's
 * back hook, walks the web history first; only when none is left does it ask for confirmation
 * before logging out.
 */
package com.telderix.bolt.pad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Description ：平板WebViewActivity
 */

public class PadWebViewActivity extends WebViewActivity {

    private static final String PC_LOGIN_URL = "www.1000.com";

    private static final String TAG = PadWebViewActivity.class.getSimpleName();

    @BindView(R.id.linear_control)
    LinearLayout mLinearControl;

    @BindView(R.id.tvGoBack)
    TextView mTvGoBack;

    @BindView(R.id.tvRefresh)
    TextView mTvRefresh;

    @BindView(R.id.tvClear)
    TextView mTvClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏ActionBar
        getSupportActionBar().hide();
        ButterKnife.bind(this);
        // init reads the bound views, so it has to run after ButterKnife.bind; before that the
        // view fields are null.
        init();
    }

    private void init() {
        mLinearControl.setVisibility(View.VISIBLE);
        IconFont.encodeView("e657", mTvGoBack);//返回
        IconFont.encodeView("e9ad", mTvRefresh);//刷新
        IconFont.encodeView("e86a", mTvClear);//清理

        // This client replaces any earlier one on webView. The check uses contains, so the login
        // address matches anywhere in the URL, query string included. Logout happens at page
        // start, before that page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted");
                if (url.contains(PC_LOGIN_URL)) {
                    //跳转到PC登录页时退出登录
                    CustomApplication.getInstance().logout();
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
            }
        });

    }

    @Override
    public void onBackMonitor() {
        // With no history left, for example right after the clear button, back opens the logout
        // confirmation instead of leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    @OnClick({R.id.tvGoBack, R.id.tvRefresh, R.id.tvClear})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tvGoBack://返回
                onBackMonitor();
                break;
            case R.id.tvRefresh://刷新
                webView.reload();
                break;
            case R.id.tvClear://清理
                // Clearing history also means the next back press goes to the logout dialog;
                // clearCache(true) removes disk files as well as the memory cache.
                webView.clearHistory();
                webView.clearCache(true);
                break;
        }
    }

    private void showDialog() {
        //创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置标题
        builder.setTitle("提示");
        //设置提示信息
        builder.setMessage("确定要返回登录吗？");
        //设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only reports the click; the button press closes the dialog and the user
                // stays on the page.
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        //设置确认按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                CustomApplication.getInstance().logout();
                finish();
            }
        });
        //构建
        AlertDialog dialog = builder.create();
        // A non-null builder result always passes this instanceof test, so the dialog is handed to
        // VdsAgent.showDialog rather than shown directly.
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }
}
