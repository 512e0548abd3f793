/*
 * Subclasses name a route key. onCreateView builds a JavaScript-enabled WebView and then calls
 * load. load looks up the router for that key, turns it into a URL and, if the URL is non-empty,
 * sets the session cookie for it before loading. The WebView exists only from onCreateView to
 * onDestroyView, and load and back handling do nothing outside that span.
 */
package com.telderix.bolt.fragment.root;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telderix.ares.router.bean.Router;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.fragment.BaseFragment;

/**
 * 首页中显示 H5 页面的标签页：页面地址取自路由表中该标签的路由，带上登录会话
 */
public abstract class RouteWebFragment extends BaseFragment {
    private WebView mWebView;

    /**
     * 标签对应的路由 key，如 "finder"
     */
    protected abstract String getRouteKey();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        load();
        return mWebView;
    }

    /**
     * 重新加载路由页面；页面尚未创建时不做事
     */
    protected void load() {
        if (mWebView == null) {
            return;
        }
        Router router = RouterManager.getInstance().getRouter(getRouteKey());
        // A missing router or an empty URL leaves the current page as it is.
        String url = router == null ? null : RouterManager.getInstance().getRouterUrl(router);
        if (!TextUtils.isEmpty(url)) {
            // The cookie is set before loadUrl so the first page request carries the session. The
            // cookie name matches GsonRequest.SESSION_COOKIE but is written out here again.
            CookieManager.getInstance().setCookie(url, "a9a68f4fefd3b693f10be4a89799dc48=" + AppConfig.getSessionId());
            mWebView.loadUrl(url);
        }
    }

    /**
     * 返回键先用于页面内后退
     *
     * @return 已处理返回键
     */
    public boolean proceedBackKey() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // After this, load and proceedBackKey see null and do nothing until the view is created
        // again.
        mWebView = null;
        super.onDestroyView();
    }
}
