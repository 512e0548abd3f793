/*
 * Serves two web-page bridge calls from one widget list: each name becomes a BridgeWidget whose
 * handler casts the WebView's context to an Activity, then sends BIND_WECHAT to bindWechat and
 * every other name to getContacts. WeChat binding does not finish in this class; bindWechat only
 * leaves the cert and the page's callback in AppConfig's static fields and then sends the auth
 * request. Reading contacts can take two steps: without the permission, the activity and callback
 * wait in fields until setPermissionResult answers the page and clears them.
 */
package com.telderix.bolt.bridge.appinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telderix.ares.Ares;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * App services for the web pages: binding the account to WeChat (the WeChat callback screen
 * replies {bindWeChat, nikename} once bound) and reading the phone's contacts ([{name, phone}],
 * after asking for the permission when needed).
 */
public class AppBridge extends BridgeWidgetList {
    public static final String BIND_WECHAT = "extra.bindWechat";
    public static final String GET_CONTACTS = "extra.getContacts";

    /**
     * Pending contacts request, set only while the permission dialog is open; a second request
     * before the answer replaces the first, and the first callback is then never called.
     */
    private Activity contactsActivity;
    private CallBackFunction contactsFunction;

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{BIND_WECHAT, GET_CONTACTS};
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
                            // Throws ClassCastException if the WebView's context is not an
                            // Activity; the catch below turns that, or any other exception from
                            // handling, into PARAM_FORMAT_ERROR.
                            Activity activity = (Activity) webView.getContext();
                            if (BIND_WECHAT.equals(methodName)) {
                                bindWechat(activity, data, function);
                            } else {
                                getContacts(activity, function);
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

    /**
     * The answer to the contacts permission request (WebViewActivity.READ_CONTACTS_PERMISSION).
     */
    public void setPermissionResult(boolean granted) {
        // An answer with nothing pending is ignored, so a repeated result replies only once; when
        // the permission is granted, contacts are read with the activity stored at request time.
        if (contactsFunction != null) {
            contactsFunction.onCallBack(granted ? CallBackResponseGenerator.getInstance().getSuccessClass(readContacts(contactsActivity))
                    : CallBackResponseGenerator.getInstance().getError(ErrorCode.PERMISSION_DENIED));
            contactsFunction = null;
            contactsActivity = null;
        }
    }

    private void bindWechat(Activity activity, String data, CallBackFunction function) {
        BindBean bean = GsonHelper.getInstance().fromJson(data, BindBean.class);
        // A parsed null bean or an empty cert ends with PARAM_ERROR before WeChat is touched.
        if (bean == null || TextUtils.isEmpty(bean.cert)) {
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Ares.wxKey, false);
        // Without the WeChat app installed the request cannot be sent, so the page gets
        // EXECUTE_ERROR.
        if (!api.isWXAppInstalled()) {
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.EXECUTE_ERROR));
            return;
        }
        // Set before sendReq so they are in place when the WeChat reply arrives; a second bind
        // before then overwrites the first pending cert and callback.
        AppConfig.WECHART_CERT = bean.cert;
        AppConfig.callBackFunction = function;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        api.sendReq(req);
    }

    private void getContacts(Activity activity, CallBackFunction function) {
        // With the permission already held, the page gets its reply at once, on the calling
        // thread; otherwise the reply waits for setPermissionResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(readContacts(activity)));
        } else {
            contactsActivity = activity;
            contactsFunction = function;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    WebViewActivity.READ_CONTACTS_PERMISSION);
        }
    }

    private static List<Contact> readContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        // The projection order fixes the column indexes used below: 0 is the display name, 1 the
        // number. The phone table has one row per number, so a contact with two numbers yields two
        // entries, and the list is sorted by name.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        // A null cursor gives an empty list, not an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return contacts;
    }

    private static class BindBean {
        private String cert;
    }

    private static class Contact {
        private final String name;
        private final String phone;

        Contact(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
}
