/*
 * Wraps a TelderixWebView in a SwipeRefreshLayout and lays a 2dp horizontal ProgressBar over it,
 * all built in the constructor. A pull gesture reloads the page. The chrome client's progress
 * callback then moves the bar and stops the refresh spinner once progress reaches 100. The
 * refreshType field is read on every progress callback, so a change to it takes effect at the next
 * progress update.
 */
package com.telderix.ares.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A TelderixWebView under pull-to-refresh (reloads the page), with an optional thin progress line
 * along the top while a page loads.
 */
public class TelderixWebViewFrameLayout extends FrameLayout {

    /**
     * NONE keeps the progress bar hidden at all times; LINE shows it only while progress is below
     * 100.
     */
    public enum RefreshType {
        NONE, LINE
    }

    private final TelderixWebView webView;
    private final SwipeRefreshLayout refreshLayout;
    private final ProgressBar progressLine;
    private RefreshType refreshType = RefreshType.NONE;

    public TelderixWebViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new TelderixWebView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The refresh layout is added before the progress bar, so the FrameLayout draws the bar
        // above the web view.
        addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressLine = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressLine.setVisibility(GONE);
        // The height is 2dp converted to pixels and truncated: for example, density 2.75 gives
        // 5.5, which is stored as 5 pixels.
        addView(progressLine, LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressLine.setProgress(newProgress);
                progressLine.setVisibility(refreshType == RefreshType.LINE && newProgress < 100 ? VISIBLE : GONE);
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public TelderixWebView getWebView() {
        return webView;
    }

    public void setRefreshType(RefreshType type) {
        refreshType = type;
    }

    public void enableRefresh(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        webView.destroy();
    }
}
