/*
 * Base for the home tab fragments. It caches the host context and activity on attach, sends Volley
 * requests through the shared queue, and passes loading-dialog dismissal to a BaseActivity host.
 * How long a request lives depends on the tag chosen in startRequest.
 */
package com.telderix.bolt.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.network.MyVolley;

/**
 * 首页各标签页的基类：请求与加载框交给所在的 BaseActivity
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @param keepAlive true：请求以 Application 为 tag，Fragment 销毁时不取消
     */
    public void startRequest(Request<?> request, boolean keepAlive) {
        request.setTag(keepAlive ? CustomApplication.getInstance() : this);
        MyVolley.getRequestQueue().add(request);
    }

    public void dismissLoadingDialog() {
        // This is skipped when the host is not a BaseActivity, and also before attach, when
        // mActivity is still null.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Only requests tagged with this fragment are cancelled, so their listeners do not run
        // after the fragment is gone.
        MyVolley.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
