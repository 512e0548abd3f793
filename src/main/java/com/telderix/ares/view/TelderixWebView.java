/*
 * Web view whose pages reach native handlers by name through an injected JS bridge. The
 * constructor enables JavaScript and DOM storage, exposes itself as "AresBridge", installs a fixed
 * client and registers the framework widgets' handlers. After each page load the client injects
 * BRIDGE_JS, serves matching requests from InterceptUtil's local copies and forwards page events
 * to the client set by the app. A JS call comes in through callHandler on the JS thread, then
 * dispatch() on the main thread looks up the handler. Replies go back with loadUrl into the page's
 * stored callback.
 */
package com.telderix.ares.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telderix.ares.Ares;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.biz.widget.dialog.ActionSheetBridge;
import com.telderix.ares.biz.widget.dialog.DialogBridgeWidget;
import com.telderix.ares.biz.widget.dialog.PreloaderBridgeWidget;
import com.telderix.ares.biz.widget.dialog.ToastBridgeWidget;
import com.telderix.ares.biz.widget.navigation.NavigationBridgeWidget;
import com.telderix.ares.biz.widget.scan.ScanBridgeWidget;
import com.telderix.ares.biz.widget.telephone.CallBridgeWidget;
import com.telderix.ares.biz.widget.time.DateBridgeWIdget;
import com.telderix.ares.douban.intercept.InterceptUtil;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.L;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web view with the JS bridge. A page calls
 * WebViewJavascriptBridge.callHandler(name, params, function(reply){...}); the handler registered
 * under that name gets params as JSON text on the UI thread, and its reply (JSON text) goes to the
 * page's function. The bridge object is put into each page when it has loaded; it sends calls
 * through the Java object "AresBridge". The framework's widgets are registered from the start.
 */
public class TelderixWebView extends WebView {
    /**
     * Repeat injection is a no-op because of the window.WebViewJavascriptBridge guard. A call with
     * a function stores it under id "cb"+counter (the first is "cb1"). A call without a function
     * sends id '' and gets no reply. Undefined params go as null, and defined ones as JSON text.
     * The ready event tells pages they can start calling.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,c={};window.WebViewJavascriptBridge={callHandler:function(h,d,f){var id='';"
            + "if(f){id='cb'+(++n);c[id]=f;}AresBridge.callHandler(h,d===undefined?null:JSON.stringify(d),id);},"
            + "_handleResponse:function(id,r){if(c[id])c[id](r);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    /**
     * Handlers keyed by method name; put replaces an earlier handler of the same name.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a plain WebViewClient so the forwarding calls below always have a target.
     */
    private WebViewClient client = new WebViewClient();

    public TelderixWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Only this class's @JavascriptInterface methods, here callHandler, are callable from the
        // page.
        addJavascriptInterface(this, "AresBridge");
        // super is used because this class's own setWebViewClient only swaps the forwarding
        // target.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // javascript: URLs never inject again, so the bridge's own load cannot loop.
                if (!url.startsWith("javascript:")) {
                    // The bridge is put in before the app's client hears onPageFinished, so the
                    // client can already rely on it.
                    loadUrl(BRIDGE_JS);
                }
                client.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A local copy from InterceptUtil wins; when it returns null, the app's client
                // decides.
                WebResourceResponse response = InterceptUtil.getInstance().intercept(url);
                return response != null ? response : client.shouldInterceptRequest(view, url);
            }
        });
        // Each list yields one handler per method name. A later list registering the same name
        // would replace an earlier one.
        BridgeWidgetList[] widgets = {new ToastBridgeWidget(), new PreloaderBridgeWidget(), new ActionSheetBridge(),
                new DialogBridgeWidget(), new CallBridgeWidget(), new DateBridgeWIdget(), new NavigationBridgeWidget(),
                new ScanBridgeWidget()};
        for (BridgeWidgetList widget : widgets) {
            registerHandler(widget.getBridgeWidgets());
        }
    }

    /**
     * The client hears the page events; the bridge and the request interception stay in place.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Does not call super, so the bridge injection and request interception keep running while
        // this client hears the events.
        this.client = client;
    }

    public void registerHandler(List<BridgeWidget> widgets) {
        for (BridgeWidget widget : widgets) {
            registerHandler(widget.getHandlerName(), widget.getHandler(this));
        }
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Called by the page's bridge object (on the web view's JS thread).
     */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        // JavascriptInterface calls arrive on a background JS thread. Posting to the main looper
        // lets handlers touch views and keeps handlers map access on one thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, data, callbackId);
            }
        });
    }

    private void dispatch(String name, String data, final String callbackId) {
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                // An empty id means the page passed no function, so the reply is dropped.
                if (!TextUtils.isEmpty(callbackId)) {
                    // JSONObject.quote turns both values into JS string literals, so the page
                    // function gets the reply as text. For example, reply {"code":0} under id cb1
                    // runs _handleResponse("cb1","{\"code\":0}").
                    final String js = "javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                            + "," + JSONObject.quote(reply) + ")";
                    // Posted because onCallBack may run later, from a listener such as the scanner
                    // or menu, and loadUrl must run on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(js);
                        }
                    });
                }
            }
        };
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            // The message is NO_HANDLER's text joined to the method name; it is always logged, but
            // toasted only when Ares.SHOWERROR is on.
            String error = ErrorCode.NO_HANDLER.getMsg() + "：" + name;
            L.e(error);
            if (Ares.SHOWERROR) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
            // An unknown name still answers with code 1003, so a page waiting on its callback is
            // not left hanging.
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.NO_HANDLER));
        } else {
            // The handler runs on the main thread and owns the reply, which it may send now, later
            // or repeatedly.
            handler.handler(data, function);
        }
    }
}
