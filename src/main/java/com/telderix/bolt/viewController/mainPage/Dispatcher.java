/*
 * Opens a feature screen for a route key. dispatcher looks the key up in RouterManager; when no
 * route is loaded, it downloads the route map for this project and looks once more, showing a
 * toast if the route is still missing. dispatchView checks the route's URL and its offline and
 * lifecycle properties. Then, by the route URI prefix, it starts a React Native screen, a web
 * page, or a native screen or action picked by key. Screens with a URL are started for result with
 * FINISH_FOR_RESULT, so the context has to be an Activity there.
 */
package com.telderix.bolt.viewController.mainPage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.biz.widget.share.Share;
import com.telderix.ares.biz.widget.share.bean.ShareInfo;
import com.telderix.ares.router.bean.Property;
import com.telderix.ares.router.bean.Router;
import com.telderix.ares.router.manager.OnRouteTaskListener;
import com.telderix.ares.router.manager.RouterDownloadTask;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.ForgetActivity;
import com.telderix.bolt.activity.register.wechart.BindPhoneActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.bridge.dispatch.QMExtraModule;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.rn.QMPadReactActivity;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.ScanCodeUtil;
import com.telderix.bolt.viewController.test.DebugActivity;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.SharePickerView;

/**
 * 分发器
 */

public class Dispatcher {

    /**
     * Created lazily in getInstance; the second null check under the lock keeps two threads from
     * each creating an instance.
     */
    private static Dispatcher sInstance;

    public static Dispatcher getInstance() {
        if (sInstance == null) {
            synchronized (Dispatcher.class) {
                if (null == sInstance) {
                    sInstance = new Dispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * The shorter overloads pass a null bundle, so dispatchView takes the shop page ids from
     * AppConfig instead.
     */
    public void dispatcher(Context context, final String key, final String name) {
        dispatcher(context, key, null, name);
    }

    public void dispatcher(Context context, final String key) {
        dispatcher(context, key, null, "");
    }

    public void dispatcher(final Context context, final String key, final Bundle bundle, final String name) {
        // A missing context or key shows a config-read failure toast on the application context
        // and dispatches nothing.
        if (context == null || key == null) {
            Toast toast = Toast.makeText(CustomApplication.getInstance(), "读取配置失败", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        Router router = RouterManager.getInstance().getRouter(key);
        if (router != null) {
            dispatchView(context, key, bundle, router, name);
            return;
        }
        // The activity is looked up only to make sure one exists before downloading; without one,
        // the call just logs.
        Activity activity = getActivity(context);
        if (activity == null) {
            L.e("can not get activity");
            return;
        }
        // Project id 3 is sent as pid 1 and every other id is sent unchanged, so project 3 gives
        // "pid=1" and project 5 gives "pid=5".
        String path = "https://routes.example/api/map?pid=" + (3 == CustomApplication.getInstance().getProjectId() ? 1 : CustomApplication.getInstance().getProjectId()) +
                "&eid=" + AppConfig.getEID() + "&platform=android&sv=" + CustomApplication.SV;
        RouterDownloadTask routerDownloadTask = new RouterDownloadTask(path, new OnRouteTaskListener() {
            @Override
            public void onSuccess() {
                // Looks the key up again once the download succeeds; a key that is still missing
                // shows the not-installed toast and is not tried again.
                Router router = RouterManager.getInstance().getRouter(key);
                if (router == null) {
                    Toast toast = Toast.makeText(CustomApplication.getInstance(), "尚未安装该功能", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    L.e("retry failed");
                } else {
                    dispatchView(context, key, bundle, router, name);
                }
            }

            @Override
            public void onFailed() {
                L.e("download routes failed, then retry");
                Toast toast = Toast.makeText(CustomApplication.getInstance(), "尚未安装该功能", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }, true, false);
        routerDownloadTask.execute();
    }

    private void dispatchView(final Context context, String key, Bundle bundle, Router router, String name) {

        String url = RouterManager.getInstance().getRouterUrl(router);
        if (!router.getUri().startsWith("nt://") && TextUtils.isEmpty(url)) {
            Toast toast = Toast.makeText(CustomApplication.getInstance(), "版本错误", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // setting and empsetting skip the property check, so they stay reachable even when
        // isPropertyBlock would block other keys.
        if (!"setting".equals(key) && !"empsetting".equals(key) && isPropertyBlock(context, router.getProperties())) {
            return;
        }
        if (router.getUri().startsWith("host")) {
            // host 路由不在此处跳转
        } else if (router.getUri().startsWith("rn://")) {
            Intent intent;
            // Project id 2 gets QMPadReactActivity and every other id gets QMReactActivity; both
            // receive the same extras.
            if (2 == CustomApplication.getInstance().getProjectId()) {
                intent = new Intent(context, QMPadReactActivity.class);
            } else {
                intent = new Intent(context, QMReactActivity.class);
            }
            if (bundle != null) {
                intent.putExtra("bundle", bundle);
            }
            intent.putExtra(QMReactActivity.INTENT_JS_MODULE, "telderix");
            intent.putExtra(QMReactActivity.INTENT_REMOTE_URL, url);
            intent.putExtra(QMReactActivity.INTENT_URI, key);
            intent.putExtra(QMReactActivity.INTENT_NAME, name);
            // Diff routes also name a local bundle file, passed alongside the remote URL.
            if (router.getProperties() != null && router.getProperties().isDiff()) {
                intent.putExtra(QMReactActivity.INTENT_DIFF, true);
                intent.putExtra(QMReactActivity.INTENT_LOCAL_FILE, "ghost.android.bundle");
            }
            // A true clearTop value in the bundle reuses an existing instance of the screen and
            // clears the activities above it.
            if (bundle != null && bundle.getBoolean("clearTop", false)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            ((Activity) context).startActivityForResult(intent, QMExtraModule.FINISH_FOR_RESULT);
        } else if (router.getUri().startsWith("h5://")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            if (bundle != null && bundle.getBoolean("clearTop", false)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (router.getProperties() != null && router.getProperties().getActionbar() != null) {
                intent.putExtra("actionbar", router.getProperties().getActionbar());
            }
            // For multistore, the bundle is created if absent. It gets the store id as adminId,
            // the custom supplier id when the custom flag is set, and the project id as appId. The
            // actionbar false extra replaces any actionbar value put above.
            if (key.equals("multistore")) {
                //固定参数传递处理客观跳转
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (!TextUtils.isEmpty(AppConfig.getStoreId())) {
                    bundle.putString("adminId", AppConfig.getStoreId());
                }
                if (CustomApplication.getInstance().isCustomFlag()) {
                    bundle.putString("supId", context.getResources().getString(R.string.dinghuo_custom_supid));
                }
                bundle.putInt("appId", CustomApplication.getInstance().getProjectId());
                intent.putExtra("actionbar", false);
            }
            // homepageprofile and storepage drop the route URL and build one from PC_SHOP_URL,
            // taking the id from the bundle first and from AppConfig second. A scanned
            // ".../wap.html#/user/store/42" thus ends as "wap.html#/store/home/42", and with
            // neither id the URL ends at the bare path.
            if (key.equals("homepageprofile")) {
                // 钉货个人主页
                url = AppConfig.PC_SHOP_URL + "wap.html#/user/home/";
                if (bundle != null && bundle.containsKey("ticketId")) {
                    url += bundle.get("ticketId");
                } else if (!TextUtils.isEmpty(AppConfig.getTicketId())) {
                    url += AppConfig.getTicketId();
                }
            }
            if (key.equals("storepage")) {
                url = AppConfig.PC_SHOP_URL + "wap.html#/store/home/";
                if (bundle != null && bundle.containsKey("storeId")) {
                    url += bundle.get("storeId");
                } else if (!TextUtils.isEmpty(AppConfig.getAdminId())) {
                    url += AppConfig.getAdminId();
                }
            }
            // Attached after the key-specific edits, so the multistore values are included.
            if (bundle != null) {
                intent.putExtra("bundle", bundle);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("intent_url", url);
            } else {
                Toast toast = Toast.makeText(CustomApplication.getInstance(), "子功能文件地址错误", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            ((Activity) context).startActivityForResult(intent, QMExtraModule.FINISH_FOR_RESULT);
        } else if (router.getUri().startsWith("nt://")) {
            if (key.equals("scan")) {
                ScanCodeUtil.scan((Activity) context);
            } else if (key.equals("forgetpwd")) {
                Intent intent = new Intent(context, ForgetActivity.class);
                if (bundle != null) {
                    intent.putExtra("intentMaps", bundle);
                }
                context.startActivity(intent);
            } else if (key.equals("devcenter")) {
                // devcenter stores the bundle's userAgent in AppConfig before opening
                // DebugActivity; a missing or null value leaves the stored one unchanged.
                if (bundle != null && bundle.containsKey("userAgent")) {
                    Object obj = bundle.get("userAgent");
                    if (obj != null) {
                        AppConfig.setUserAgent(obj.toString());
                    }
                }
                Intent intent = new Intent(context, DebugActivity.class);
                context.startActivity(intent);
            } else if (key.equals("ntbindmobile")) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                if (bundle != null) {
                    intent.putExtra("intentMaps", bundle);
                }
                context.startActivity(intent);
            } else if (key.equals("share")) {
                // The picker is created once and kept on the shared instance, so later shares
                // reuse it.
                if (mSharePickerView == null) {
                    mSharePickerView = new SharePickerView();
                }
                // A tap at any position dismisses the picker and shares the same fixed title,
                // content and link as JSON; the position is not read.
                mSharePickerView.startShow(context, new SharePickerView.ClickCallBack() {
                    @Override
                    public void click(int position) {
                        mSharePickerView.dismiss();
                        ShareInfo info = new ShareInfo();
                        info.setContent("内容");
                        info.setTitle("title");
                        info.setUrl("wwww.shop.example");
                        Share.show(context, GsonHelper.getInstance().toJson(info), null);
                    }
                });
            }
        }
    }


    /**
     * Held on the singleton, so it lasts as long as the Dispatcher instance, across every context
     * that dispatches a share.
     */
    SharePickerView mSharePickerView;

    /**
     * 检查权限
     */
    private boolean isPropertyBlock(Context context, Property properties) {
        // Returns true to block, after showing a toast. A route is blocked with the offline
        // message unless its properties report offline or WsManagerController's current status is
        // 1. When either holds, only lifecycle-locked routes are checked, and they block when
        // AppConfig's lifecycle is "protect" or "close". Null properties with status 1 pass.
        boolean block = false;
        if ((properties != null && properties.isOffline()) || WsManagerController.getInstance().getCurrentStatus() == 1) {
            if (properties != null && properties.isLifecyclelock()) {
                if ("protect".equals(AppConfig.getLifecycle())) {
                    Toast toast = Toast.makeText(CustomApplication.getInstance(), "当前服务已过期，请订购后再使用", Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    block = true;
                } else if ("close".equals(AppConfig.getLifecycle())) {
                    Toast toast = Toast.makeText(CustomApplication.getInstance(), "店铺已打烊，无法操作", Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    block = true;
                }
            }
        } else {
            Toast toast = Toast.makeText(CustomApplication.getInstance(), "离线模式下不可用", Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
            block = true;
        }
        return block;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a wrapper whose base is not itself
     * a wrapper, such as the application context, ends the loop and gives null.
     */
    private Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
