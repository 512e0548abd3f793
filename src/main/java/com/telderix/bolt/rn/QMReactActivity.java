/*
 * Hosts a React Native screen whose bundle and component are chosen from intent extras. onCreate
 * derives the JS module name and local bundle file name from the remote URL and flags, passes them
 * to the base class's bundle option builder, tags crash reports with the page and registers the
 * screen with the application. getLaunchBundle supplies the initial props by merging caller
 * parameters with session and user values. loadJSModule may show a splash and registers a socket
 * listener that forwards connection state to JavaScript as ServerState events until onDestroy
 * removes it.
 */
package com.telderix.bolt.rn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.imagepicker.permissions.OnImagePickerPermissionsCallback;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.network.MD5Util;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.network.wsManager.WsStatusListener;
import com.telderix.bolt.rn.RNPackages.QMReactPackage;
import com.telderix.bolt.rn.RNPackages.UmengReactPackage;
import com.telderix.bolt.rn.splash.SplashScreen;
import com.telderix.bolt.rn.splash.SplashScreenReactPackage;
import com.telderix.hardwarekit.bluetooth.BluetoothPackage;
import com.telderix.hardwarekit.scancode.Cache;
import com.telderix.hardwarekit.scancode.ScanCodePackage;
import com.telderix.hardwarekit.sprt.SPRTPrintPackage;
import com.telderix.hardwarekit.sunmi.dsd.DsdPackage;
import com.telderix.hardwarekit.sunmi.printer.BluetoothPrinterPackage;
import com.telderix.hardwarekit.sunmi.printer.WoyouPrinterPackage;
import com.telderix.lkl.LklPaymentPackage;
import com.telderix.mpos.NLPaymentPackage;
import com.telderix.rn.BaseReactActivity;
import com.telderix.rn.FileUtil;
import com.telderix.shengpay.SfPaymentPackage;
import com.sunmi.scanner.SunmiInnerScannerPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import okio.ByteString;

/**
 * Description ：所有公用的ReactActivity
 */
public class QMReactActivity extends BaseReactActivity implements OnImagePickerPermissionsCallback {


    /**
     * Intent keys read by onCreate, getBundle and loadJSModule; only INTENT_MAPS is final.
     */
    public static final String INTENT_MAPS = "intentMaps";
    public static String INTENT_REMOTE_URL = "intentRemoteUrl";
    public static String INTENT_LOCAL_FILE = "intentLocalFile";
    public static String INTENT_JS_MODULE = "injtentJs";
    public static String INTENT__NICK = "intentNick";
    public static String INTENT_URI = "intentUri";
    public static String INTENT_NAME = "intentName";
    public static String INTENT_DEBUG = "intentDebug";
    public static String INTENT_DIFF = "intentDiff";

    private final String TAG = QMReactActivity.class.getSimpleName();

    // 本地包名字
    private String localFileName = "index.android.bundle";
    // 组件名字
    private String jsModuleName;
    private String moduleNick;
    private String uri;
    // 显示的title 名字
    private String name = "";
    // 是否使用调试模式
    private boolean isDebug = false;

    private String remoteUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra overwrites the field defaults, and getStringExtra yields null when a key is
        // absent, so the index.android.bundle default does not survive. An empty local name is
        // later filled in from the module name or the URL's MD5.
        localFileName = getIntent().getStringExtra(INTENT_LOCAL_FILE);
        jsModuleName = getIntent().getStringExtra(INTENT_JS_MODULE);
        moduleNick = getIntent().getStringExtra(INTENT__NICK);
        uri = getIntent().getStringExtra(INTENT_URI);
        name = getIntent().getStringExtra(INTENT_NAME);
        isDebug = getIntent().getBooleanExtra(INTENT_DEBUG, false);
        remoteUrl = getIntent().getStringExtra(INTENT_REMOTE_URL);
        // In debug mode or without a module name, the name comes from the moduleName query
        // parameter. For example, the query "moduleName=order&x=1" gives module "order" and, if no
        // local name was passed, file "order.bundle". No query or no such parameter falls back to
        // module "telderix" and an MD5-named bundle.
        if (isDebug || TextUtils.isEmpty(jsModuleName)) {
            // split with limit -1 keeps an empty piece, so a URL ending in '?' gives an empty
            // query, no module name and the default branch. Text after a second '?' is not part of
            // split[1].
            if (remoteUrl.contains("?")) {
                String[] split = remoteUrl.split("\\?", -1);
                String remote = split[1];
                String moduleName = getModuleName(remote);
                if (!TextUtils.isEmpty(moduleName)) {
                    jsModuleName = moduleName;
                    //没有传本地包名字时，用组件名生成
                    if (TextUtils.isEmpty(localFileName))
                        localFileName = moduleName + ".bundle";
                } else {
                    setDefaultModuleName(remoteUrl);
                }
            } else {
                setDefaultModuleName(remoteUrl);
            }
            // Only debug or nameless launches delete an existing file of the chosen name under the
            // bundle directory, and they do so before the option below is built.
            deleteTempFile(localFileName);
        } else {
            // A named release module without a local name gets the MD5 hex of the URL, so the same
            // URL always maps to the same file name.
            if (TextUtils.isEmpty(localFileName))
                localFileName = MD5Util.md5Hex(remoteUrl) + ".bundle";
        }
        // The diff flag is read straight from the intent here; loadJSModule reads it again to
        // decide on the splash.
        getRNBundleOption().setRemoteUrl(remoteUrl)
                .setLocalBundleName(localFileName)
                .setJsModuleName(jsModuleName)
                .setDiff(getIntent().getBooleanExtra(INTENT_DIFF, false))
                .setNick(moduleNick)
                .setDebug(isDebug)
                .build();

        /**
         * 将页面信息附加到 bugly 的 userdata
         */
        CrashReport.putUserData(this, "RNActivityName",
                getLocalClassName() + "_session=" + AppConfig.getSessionId() + "_key =" + uri + "_title=" + name + "_url=" + remoteUrl);
        // Paired with removeActivity at the start of onDestroy.
        CustomApplication.getInstance().addActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page start and end use the same getLocalClassName key, so onPause closes the page
        // opened here.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        CustomApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // Removes the listener added in loadJSModule; this call also runs for screens whose
        // loadJSModule never added it.
        WsManagerController.getInstance().removeWsListener(wsStatusListener);
    }


    /**
     * Fallback when no moduleName parameter is found: fixed module "telderix" and a file named by
     * the URL's MD5. This replaces any local name that was passed in.
     */
    private void setDefaultModuleName(String remoteUrl) {
        jsModuleName = "telderix";
        localFileName = MD5Util.md5Hex(remoteUrl) + ".bundle";
    }

    //删除
    private void deleteTempFile(String localFileName) {
        // The path is joined by plain concatenation, so a name such as "../x.bundle" can resolve
        // outside the folder; isInFolder is checked before deleting.
        String bundlePath = FileUtil.getBundleFilePath(getApplicationContext());
        File file = new File(bundlePath + localFileName);
        L.d("jsModuleName == null " + bundlePath + localFileName + " " + file.exists());
        if (file.exists() && isInFolder(new File(bundlePath), file)) {
            file.delete();
        }
    }

    /**
     * Compares canonical paths after adding a trailing separator to the folder. For folder
     * /data/b, the file /data/b/../c.bundle resolves to /data/c.bundle and fails. /data/bx/a fails
     * because "/data/b/" is not its prefix, and the folder itself fails too. Any IOException while
     * resolving counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Scans '&'-separated pairs for the first whose key is exactly moduleName and returns the text
     * between the first and second '='. For "a=1&moduleName=order" it returns "order".
     * "moduleName=" gives "", which the caller treats as not found. No URL decoding is done, and
     * no match returns "".
     */
    private String getModuleName(String remote) {
        String[] split = new String[]{remote};
        if (remote.contains("&")) {
            split = remote.split("&");
        }
        for (String str : split) {
            if (str.contains("=") && str.split("=")[0].equals("moduleName")) {
                return str.split("=", -1)[1];
            }
        }
        return "";
    }

    /**
     * 获取数据的方法，1，该方法默认使用 getIntent().getBundleExtra 方法获取 Bundle 数据
     * 2，如果传输的是 Map 集合，默认使用 INTENT_MAPS 作为 key 获取到传入的 Map 集合的实例
     * 3，使用遍历方式将 Map 中的数据存入 Bundle 中，获取时注意转换类型
     *
     * @return Bundle
     */
    private Bundle getBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        try {
            // A map extra of any other type makes the cast throw. The catch logs it and keeps
            // whatever entries were already copied, and the defaults below are still added.
            HashMap<String, Object> infoMaps =
                    (HashMap<String, Object>) getIntent().getSerializableExtra(INTENT_MAPS);
            if (infoMaps != null && !infoMaps.isEmpty()) {
                Set<Map.Entry<String, Object>> entries = infoMaps.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    L.d("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else {
                        // Values of other types, Double included, are stored as their Gson JSON
                        // text, so 1.5 arrives as "1.5" and a list as a JSON array string.
                        bundle.putString(key, GsonHelper.getInstance().toJson(value));
                    }
                }
            }
        } catch (Exception e) {
            L.e("类型转换出错！");
        }
        //以下线分割路由内的参数与默认的参数
        if (bundle.containsKey(INTENT_MAPS)) {
            // Removes an INTENT_MAPS entry that came inside the caller's bundle extra, so
            // JavaScript gets the copied entries and not the raw map.
            bundle.remove(INTENT_MAPS);
        }
        //默认参数
        bundle.putString("sessionId", AppConfig.getSessionId());
        // These defaults are written after the caller's entries, so a caller value under the same
        // key, such as uri or sessionId, is replaced.
        bundle.putString("envId", AppConfig.getEnvId());
        bundle.putString("role", AppConfig.getRoleBName());
        bundle.putString("roleName", AppConfig.getRoleName());
        bundle.putString("username", AppConfig.getUserName());
        bundle.putString("sceneName", AppConfig.getSceneBName());
        bundle.putString("longitude", AppConfig.getLng());
        bundle.putString("latitude", AppConfig.getLat());
        bundle.putString("uri", uri);
        bundle.putString("remote",remoteUrl);
        // serverStatus is the socket status at launch; later changes arrive only as ServerState
        // events.
        bundle.putInt("serverStatus", WsManagerController.getInstance().getCurrentStatus());
        //----门店映射id----
        bundle.putString("adminId", AppConfig.getStoreId());
        bundle.putString("sceneBName", AppConfig.getSceneBName());
        // custom is passed as 1 or 0 rather than as a boolean.
        bundle.putInt("custom", CustomApplication.getInstance().isCustomFlag() ? 1 : 0);
        bundle.putString("ticketId", AppConfig.getTicketId());
        L.d(">>>>> uri : " + uri);
        // This also sets the router's current uri, a side effect each time a launch bundle is
        // built.
        RouterManager.getInstance().setCurrentUri(uri);
        //返回数据
        return bundle;
    }


    @Override
    protected void loadJSModule() {
        // The splash is shown only for non-debug, non-diff launches when the application's project
        // id is not 3; the listener is registered in every case.
        if (!getIntent().getBooleanExtra(INTENT_DEBUG, false) &&
                3 != CustomApplication.getInstance().getProjectId() &&
                !getIntent().getBooleanExtra(INTENT_DIFF, false)) {
            SplashScreen.show(this, false, name);
        }
        WsManagerController.getInstance().addWsListener(wsStatusListener);
    }

    @Override
    protected Bundle getLaunchBundle() {
        return getBundle();
    }

    /**
     * Returns a list of {@link ReactPackage} used by the {@link ReactInstanceManager}.
     * 使用 ReactInstanceManager 加载的 ReactPackage 集合
     */
    @Override
    protected List<ReactPackage> getReactPackages() {
        // Arrays.asList gives a fixed-size list, so callers can replace entries but cannot add
        // packages.
        return Arrays.asList(
                new QMReactPackage(),
                new UmengReactPackage(),
                new SplashScreenReactPackage(),
                new ScanCodePackage(),
                new WoyouPrinterPackage(),
                new BluetoothPrinterPackage(),
                new DsdPackage(),
                new SunmiInnerScannerPackage(),
                new NLPaymentPackage(),
                new SfPaymentPackage(),
                new SPRTPrintPackage(),
                new BluetoothPackage(),
                new LklPaymentPackage()
        );
    }

    /**
     * Holds the last listener passed to setPermissionListener; it is not cleared after a result,
     * so the next call replaces it.
     */
    private PermissionListener listener;

    @Override
    public void setPermissionListener(@NonNull PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The stored listener sees the result before the base class does.
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only open, reconnect, close and failure reach JavaScript; messages and closing are only
     * logged.
     */
    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            Log.d(TAG, "WsManager-----onOpen");
            nativeCallRn(WsManagerController.CONNECTED);
        }

        @Override
        public void onMessage(String text) {
            Log.d(TAG, "WsManager-----onMessage");
            //消息监听回调

        }

        @Override
        public void onMessage(ByteString bytes) {
            Log.d(TAG, "WsManager-----onMessage");
        }

        @Override
        public void onReconnect() {
            Log.d(TAG, "WsManager-----onReconnect");
            nativeCallRn(WsManagerController.RECONNECT);

        }

        @Override
        public void onClosing(int code, String reason) {
            Log.d(TAG, "WsManager-----onClosing");
        }

        @Override
        public void onClosed(int code, String reason) {
            Log.d(TAG, "WsManager-----onClosed");
            nativeCallRn(WsManagerController.DISCONNECTED);

        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Log.d(TAG, "WsManager-----onFailure");
            nativeCallRn(WsManagerController.DISCONNECTED);

        }

    };


    /**
     * Public and overridable; events are dropped while the React instance manager or its current
     * context is null.
     */
    public void nativeCallRn(int state){
        WritableMap map = Arguments.createMap();
        map.putInt("state",state);
        if(getReactInstanceManager()!=null && getReactInstanceManager().getCurrentReactContext()!=null){
            getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ServerState", map);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When Cache.string returns true the event counts as handled and the normal dispatch is
        // skipped.
        return Cache.string(this,event)||super.dispatchKeyEvent(event);
    }

}
