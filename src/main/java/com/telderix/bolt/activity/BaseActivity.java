/*
 * Base Activity that shares common plumbing across screens. It registers itself with the
 * application's activity list in onCreate and removes itself in onDestroy. It tags Volley requests
 * so they can be cancelled with the page, keeps one reusable loading dialog, and reports page
 * start and end to Umeng on resume and pause. Requests tagged with the activity are cancelled in
 * onStop when cancelRequestOnStop returns true, and always in onDestroy; keep-alive requests carry
 * the application as their tag and escape both.
 */
package com.telderix.bolt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.network.MyVolley;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类：网络请求、加载框、对话框、页面统计与 Activity 栈
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected AlertDialog mAlertDialog;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CustomApplication.getInstance().addActivity(this);
        setToolbarBackVisibility(View.VISIBLE);
    }

    /**
     * Empty default: the view bindings forward clicks to onClick, so a screen that does not
     * override this method ignores those clicks.
     */
    @Override
    public void onClick(View v) {
    }

    /** 标题栏的返回按钮 */
    public void setToolbarBackVisibility(int visibility) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visibility == View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startRequest(Request<?> request) {
        startRequest(request, false);
    }

    /**
     * @param keepAlive true：请求以 Application 为 tag，页面停止或销毁时不取消（登录链路中页面会先行结束）
     */
    public void startRequest(Request<?> request, boolean keepAlive) {
        // The tag decides cancellation. cancelAll(this) only matches requests tagged with this
        // activity, so a request tagged with the application keeps running after the page is gone.
        request.setTag(keepAlive ? CustomApplication.getInstance() : this);
        MyVolley.getRequestQueue().add(request);
    }

    /** 页面停止时是否取消本页发出的请求 */
    public boolean cancelRequestOnStop() {
        return true;
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialogUnCancel() {
        showLoadingDialog(false);
    }

    /**
     * One dialog is created lazily and reused. Cancelability is set again on every call, so the
     * latest caller's choice wins, and taps outside the dialog never dismiss it.
     */
    private void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading));
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // This guard keeps repeated calls from showing again a dialog that is already on screen.
        if (!mLoadingDialog.isShowing()) {
            VdsAgent.showDialog(mLoadingDialog);
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 以自定义 View 显示对话框，保存在 mAlertDialog */
    public void showAlertDialog(Context context, View view) {
        // A new dialog is built on each call and replaces the stored reference, so only the latest
        // dialog stays reachable through mAlertDialog.
        mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(view);
        VdsAgent.showDialog(mAlertDialog);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, so each screen is counted separately;
        // onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A subclass can return false from cancelRequestOnStop to keep its own requests alive
        // while the page is in the background.
        if (cancelRequestOnStop()) {
            MyVolley.getRequestQueue().cancelAll(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window;
        // requests tagged with this page are cancelled here whatever cancelRequestOnStop returns.
        dismissLoadingDialog();
        MyVolley.getRequestQueue().cancelAll(this);
        CustomApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
