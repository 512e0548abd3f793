/*
 * Boots the app process: SDKs start in a fixed order, and one of several server environments is
 * picked from string-array resources and its URLs are written into AppConfig. It also downloads a
 * front-end route map and keeps a single Volley queue, with a global tag so pending requests can
 * be cancelled together. Activity lifecycle callbacks count started activities to track foreground
 * and background and to refresh the route map. A name-keyed map of weak activity references
 * supports finding the top activity and finishing all of them. It also offers shared helpers for
 * logout, navigation, update checks and the post-login flow.
 */
package com.telderix.bolt.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xiaoneng.uiapi.Ntalker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.anupcowkur.reservoir.Reservoir;
import com.growingio.android.sdk.collection.GrowingIO;
import com.liulishuo.filedownloader.FileDownloader;
import com.telderix.ares.Ares;
import com.telderix.ares.douban.intercept.InterceptUtil;
import com.telderix.ares.router.manager.OnRouteTaskListener;
import com.telderix.ares.router.manager.RouterDownloadTask;
import com.telderix.bolt.BuildConfig;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.model.User;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MyVolley;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.rn.RNPackages.map.QMServiceLocationController;
import com.telderix.bolt.service.DownloadTtfService;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.CustomCrashHandler;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.viewController.mainPage.update.UpdateActivity;
import com.telderix.bolt.viewController.mainPage.update.UpdateController;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;
import com.telderix.bolt.viewController.mainPage.update.domain.net.VersionResonse;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.NetWorkWindowView;
import com.telderix.bolt.wxapi.WXEntryActivity;
import com.telderix.rn.rootviewManager.RNManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per process is kept in the static instance field once onCreate runs, so
 * getInstance() returns null before that point.
 */
public class CustomApplication extends Application {
    /**
     * Keyed by activity class name, so a second live instance of the same class replaces the
     * first, and the weak references let finished activities be collected without an explicit
     * removal.
     */
    private HashMap<String, WeakReference<Activity>> activityList = new HashMap<>();

    private RouterDownloadTask routerDownloadTask;
    /**
     * True while a RouterDownloadTask is running; either listener callback resets it.
     */
    private boolean isDownloadRouter = false;
    /**
     * Set true when the started-activity count rises from 0 and false when it drops back to 0.
     */
    private boolean isRunForeground = false; //app是切到前台还是切到后台

    private static CustomApplication instance;

    private String topActivityName = "";
    /**
     * Number of activities currently between onStart and onStop.
     */
    private int count = 0;

    /**
     * Class names in addActivity order, used by getTopActivity to scan newest first; unlike the
     * map it keeps duplicates, and removeActivity drops only the first matching entry.
     */
    private ArrayList<String> activityListNames = new ArrayList<>(); //用于维护ActivityList

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Starts as "3"; onCreate replaces it with getSupportVersion(), and loadAPPEnv replaces it
     * again when given a non-empty sv.
     */
    public static String SV = "3";

    /**
     * Static in-memory map, so values live only as long as the process; a missing key reads as
     * null.
     */
    private static HashMap<String, String> sessionStorage = new HashMap<>();

    // 前端路由
    private String routerPath;

    /**
     * Runs before onCreate, so multidex is installed before classes from secondary dex files are
     * loaded; a failure is only printed and startup continues.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //安装tinker
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before getSupportVersion() on the next line, because that method
        // reaches getProjectId() through getInstance().
        instance = this;

        SV = getSupportVersion();
        //友盟统计：关闭默认的Activity页面统计
        MobclickAgent.openActivityDurationTrack(false);
        Ntalker.getInstance().initSDK(this, "YOUR_NTALKER_SITE_ID", "YOUR_NTALKER_SDK_KEY");

        // The shared request queue has to exist before fetchRequest or onTerminate use
        // MyVolley.getRequestQueue().
        MyVolley.init(this);

        CustomCrashHandler crashHandler = CustomCrashHandler.getInstance();
        crashHandler.setCustomCrashHanler(getApplicationContext());

        L.i(">>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<");
        Configuration config = getResources().getConfiguration();
        int smallestScreenWidth = config.smallestScreenWidthDp;
        L.i("smallest width : " + smallestScreenWidth);

        // Ares is initialized first; the debug flags, webview class and intercept rules below are
        // set on it afterwards.
        Ares.initialize(this);
        Ares.setDebug(false);
        Ares.SHOWERROR = false;
        RNManager.setDEBUG(false);
        Ares.WebviewClass = WebViewActivity.class;
        // Turns interception on with the file-size comparison off, and registers pairs of a URL
        // prefix and a second string such as js, css, html or html#/.
        InterceptUtil.getInstance().setUseIntercept(true)
                .setCompareFileSize(false)
                .addInterceptStr("http://a", "js")
                .addInterceptStr("http://a", "css")
                .addInterceptStr("http://appci.vendor.example/", "html#/")
                .addInterceptStr("http://appci.vendor.example/", "html")

                .addInterceptStr("http://vendor", "html")
                .addInterceptStr("http://vendor", "html#/")

                                .addInterceptStr("http://vendor", "js")
                                .addInterceptStr("http://vendor", "css")
        ;
        // A stored "0" and an empty value both lead to index 0; any other value is parsed as an
        // int and used as the row index into the env array.
        String envId = AppConfig.getEnvId();
        if (envId.equals("0")) { //默认返回值是0，要用 equals 判断
            loadAPPEnv(0, false, null);
        } else if (!TextUtils.isEmpty(envId)) {
            loadAPPEnv(Integer.parseInt(envId), false, null);
        }else{ //初始化
            loadAPPEnv(0, false, null);
        }

        try {
            // 1048576 bytes is 1024 × 1024, so the Reservoir cache is capped at 1 MiB.
            Reservoir.init(this, 1048576L);  //in bytes
        } catch (IOException e) {
            L.e("Reservoir init failed: " + e);
        }

        // 下载
        FileDownloader.init(getApplicationContext());
        // 图标字体更新
        startService(new Intent(this, DownloadTtfService.class));

        /**
         * Bugly 崩溃上报
         */
        if (2 == getProjectId()) {
            // Crash reporting starts only for project ids 1, 2 and 3, each with its own app id;
            // any other id skips it.
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_2", false);
        } else if (1 == getProjectId()) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_1", false);
        } else if (3 == getProjectId()) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_3", false);
        }

        // 关闭视频直播日志
        if (!Build.CPU_ABI.contains("x86") && getProjectId() != 2) {
            // Live-video console logging is turned off and the log level set to 1, unless the CPU
            // ABI string contains x86 or the project id is 2.
            TXLiveBase.setConsoleEnabled(false);
            TXLiveBase.setLogLevel(1);
        }

        // Registered at the end of onCreate, so the foreground count only starts with activities
        // that start after this point.
        initLifecycle();

        // One string resource feeds both WXEntryActivity classes and Ares.wxKey, so all three
        // always hold the same key.
        WXEntryActivity.APP_ID = getString(R.string.wxkey);
        com.telderix.wxapi.WXEntryActivity.APP_ID = WXEntryActivity.APP_ID;
        Ares.wxKey = WXEntryActivity.APP_ID;
        Ares.qqKey=getString(R.string.qqkey);
        Ares.qqSecret=getString(R.string.qqsecret);
        GrowingIO.startWithConfiguration(this, new com.growingio.android.sdk.collection.Configuration().useID().trackAllFragments().setDebugMode(false));
    }

    /**
     * Needs `which` to be a valid index into R.array.env, and every other array here must have a
     * row at the resulting id, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public String loadAPPEnv(int which, boolean needClean, String sv) {
        String envs[] = getResources().getStringArray(R.array.env);
        String envsdescs[] = getResources().getStringArray(R.array.env_desc);
        String eids[] = getResources().getStringArray(R.array.eid);
        String admin_apis[] = getResources().getStringArray(R.array.admin_api);
        String sso_apis[] = getResources().getStringArray(R.array.sso_api);
        String crm_apis[] = getResources().getStringArray(R.array.crm_api);
        String oms_apis[] = getResources().getStringArray(R.array.oms_api);
        String acct_api[] = getResources().getStringArray(R.array.acct_api);
        String d2p_api[] = getResources().getStringArray(R.array.d2p_api);
        String d2c_api[] = getResources().getStringArray(R.array.d2c_api);
        String cash_pad_api[] = getResources().getStringArray(R.array.cash_pad_api);
        String image_url[] = getResources().getStringArray(R.array.image_url);
        String ws_urls[] = getResources().getStringArray(R.array.ws_url);
        String pc_shop_urls[] = getResources().getStringArray(R.array.pc_shop_url);
        String upload_apis[] = getResources().getStringArray(R.array.upload_api);
        // The env entry is itself an index: if env[2] held "1", all URLs, eid and ws URL would
        // come from row 1 of each array, while the description returned at the end still comes
        // from row 2.
        int id = Integer.parseInt(envs[which]);

        AppConfig.ADMIN_URL = admin_apis[id];
        AppConfig.SSO_URL = sso_apis[id];
        AppConfig.CRM_URL = crm_apis[id];
        AppConfig.OMS_URL = oms_apis[id];
        AppConfig.ACCT_URL = acct_api[id];
        AppConfig.IMAGE_URL = image_url[id];
        AppConfig.D2P_URL = d2p_api[id];
        AppConfig.D2C_URL = d2c_api[id];
        AppConfig.CASH_API_URL = cash_pad_api[id];
        AppConfig.setEnvId(envs[id]);
        AppConfig.setEID(eids[id]);
        AppConfig.setWsUrl(ws_urls[id]);
        AppConfig.PC_SHOP_URL = pc_shop_urls[id];

        // The scan-login URL that follows is built from SSO_URL, so it must be set after SSO_URL
        // has been assigned above.
        AppConfig.UPLOAD_URL = upload_apis[id];
        // 扫码登录接口
        AppConfig.SCAN_CODE_LOGIN_URL = AppConfig.SSO_URL + "qr/login.php?t=";

        String platform = "android";
        // A null or empty sv keeps the current SV, so the route URL below uses whatever value SV
        // already holds.
        if (!TextUtils.isEmpty(sv)) {
            SV = sv;
        }
        // 前端路由
        routerPath = "http://aresapi.vendor.example/api/map?pid=" + (3 == getProjectId() ? 1 : getProjectId()) + "&eid=" + eids[id] + "&platform=" + platform + "&sv=" + SV;

        // routerPath sends pid=1 when the project id is 3 and the real id otherwise, plus this
        // environment's eid, platform and SV; HTML preloading is on and bundle preloading is off.
        startRequestRouter(routerPath, true, false);
        // 启动Websocket
        if (2 == getProjectId()) {
            // The old socket is torn down before reconnecting, so switching environments connects
            // to the ws URL just stored in AppConfig.
            WsManagerController.getInstance().onDestory();
            WsManagerController.getInstance().onStartConnect(this, AppConfig.getWSUrl());
        }
        // With needClean the login state is wiped too, so a user signed in on one environment does
        // not carry over to another.
        if (needClean)
        this.clearCache();
        return envsdescs[which];
    }

    /**
     * 前端路由
     */
    public void startRequestRouter(String path, final boolean preLoadHtml, final boolean preLoadBundle) {
        // The flag is set before execute() and cleared only in a callback, so calls made while a
        // download runs are dropped, not queued, and their path and preload flags are lost.
        if (!isDownloadRouter) { // 防止同一时间重复下载路由
            routerDownloadTask = new RouterDownloadTask(path, new OnRouteTaskListener() {
                @Override
                public void onSuccess() {
                    isDownloadRouter = false;
                    // Both callbacks log the routerPath field, not the path argument given to this
                    // call.
                    L.d("success " + routerPath);
                }

                @Override
                public void onFailed() {
                    L.e("download routes failed, then retry");
                    isDownloadRouter = false;
                    L.d("fail " + routerPath);
                }
            }, preLoadHtml, preLoadBundle);
            isDownloadRouter = true;
            routerDownloadTask.execute();
        }
    }

    /**
     * Maps project ids 1, 2, 3 and 7 to rows 0 to 3 of R.array.sv; any other id uses row 0, so the
     * array needs at least four entries.
     */
    public String getSupportVersion(){
        String SVs[] = getResources().getStringArray(R.array.sv);
        String s;
        switch (getInstance().getProjectId()) {
            case 1:
                s = SVs[0];
                break;
            case 2:
                s = SVs[1];
                break;
            case 3:
                s = SVs[2];
                break;
            case 7:
                s = SVs[3];
                break;
            default:
                s = SVs[0];
                break;
        }
        return s;
    }

    /***
     * 获取项目ID，未配置时为1
     */
    public int getProjectId() {
        // BuildConfig.PID is boxed to Integer; if it is null the method returns 1. Each call logs
        // the value.
        Integer pid = BuildConfig.PID;
        L.d("pid=" + pid);
        return pid == null ? 1 : pid;
    }

    private void initLifecycle() {
        // Counts start/stop across all activities: the 0→1 start marks the app as foreground, and
        // the 1→0 stop marks it background and requests the route map again.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                L.v("viclee", activity + "onActivityStopped");
                // A stop that brings the count to 0 means no activity is visible any more.
                count--;
                if (count == 0) {
                    L.v("viclee", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isRunForeground = false;
                    // 前端路由
                    startRequestRouter(routerPath, true, false);
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                L.v("viclee", activity + "onActivityStarted");
                // Checked before the increment, so only the first activity to start after a
                // background period takes this branch.
                if (count == 0) {
                    L.v("viclee", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isRunForeground = true;
                    // The network tip is shown only when the socket controller is running and the
                    // project id is not 2.
                    if (WsManagerController.getInstance().isRunning() && 2 != getProjectId())
                        NetWorkWindowView.setNetworkViewTip(getApplicationContext());
                }
                count++;
                // The name recorded on each start is what getTopActivity tries first.
                topActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                L.v("viclee", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.v("viclee", activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                L.v("viclee", activity + "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                L.v("viclee", activity + "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                L.v("viclee", activity + "onActivityCreated");
            }
        });
    }

    public boolean isRunForeground() {
        return isRunForeground;
    }

    /**
     * Lets callers override the flag; the next lifecycle transition sets it again.
     */
    public void setRunForeground(boolean runForeground) {
        isRunForeground = runForeground;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        WsManagerController.getInstance().onDestory();
        // Works because fetchRequest tags every request with this Application, so cancelAll(this)
        // reaches all of them before the queue stops.
        MyVolley.getRequestQueue().cancelAll(this);
        MyVolley.getRequestQueue().stop();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
        // 释放定位资源
        QMServiceLocationController.getInstance().stopLocate();
    }

    /**
     * Null is ignored. Only activities passed here can be returned by getTopActivity or finished
     * by exit.
     */
    public void addActivity(Activity act) {
        if (act != null) {
            L.d("********* add Activity " + act.getClass().getName());
            activityList.put(act.getClass().getName(), new WeakReference<>(act));
            activityListNames.add(act.getClass().getName());
        }
    }

    public void removeActivity(Activity act) {
        if (act != null) {
            L.d("********* remove Activity " + act.getClass().getName());
            // Removal goes by class name, so removing one instance also drops the map entry of any
            // other live instance of that class.
            activityList.remove(act.getClass().getName());
            activityListNames.remove(act.getClass().getName());
        }
    }

    /**
     * Returns the last-started activity when it is still referenced and not finishing; otherwise
     * it scans activityListNames from newest to oldest for one that is. Returns null when none
     * qualifies.
     */
    public Activity getTopActivity() {
        Activity activity = null;

        //先取最近启动的Activity，不可用时从后往前找未结束的Activity
        if (!TextUtils.isEmpty(topActivityName)) {
            WeakReference<Activity> ref = activityList.get(topActivityName);
            if (ref != null && ref.get() != null && !ref.get().isFinishing()) {
                return ref.get();
            }
        }
        for (int i = activityListNames.size() - 1; i >= 0; i--) {
            String key = activityListNames.get(i);
            WeakReference<Activity> ref = activityList.get(key);
            if (ref != null && ref.get() != null && !ref.get().isFinishing()) {
                activity = ref.get();
                break;
            }

        }

        return activity;
    }

    public void exit() {
        printActivityStackInfo();
        Activity act;
        // Finishes every activity still referenced in the map; HashMap iteration order is not
        // start order, so they finish in no set sequence.
        for(String key : activityList.keySet()) {
            WeakReference<Activity> ref = activityList.get(key);
            if (ref != null && ref.get() != null) {
                act = ref.get();
                L.d("********* Exit " + act.getClass().getSimpleName());
                act.finish();
            }
        }
    }

    /**
     * Returns each live activity's simple class name followed by its title, joined with no
     * separator; entries follow HashMap order, not stack order.
     */
    public String printActivityStackInfo() {
        L.d(" -- bottom --");
        Activity act;
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : activityList.keySet()) {
            WeakReference<Activity> ref = activityList.get(key);
            if (ref != null) {
                act = ref.get();
                if (act != null) {
                    L.d(" -- " + act.getClass().getSimpleName() + " --");
                    stringBuilder.append(act.getClass().getSimpleName());
                    stringBuilder.append(act.getTitle());
                }
            }
        }
        L.d(" -- top --");
        return stringBuilder.toString();
    }

    public void goTop() {
        Intent intent = new Intent(instance.getApplicationContext(), LoginActivity.class);
        // NEW_TASK is required to start from the application context, and CLEAR_TASK removes every
        // activity in the task, so only the login screen is left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // Failure to start is only printed, so the caller is not told.
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Order matters: the chat session ends first, then local credentials are wiped, then the
        // task is replaced by the login screen.
        Ntalker.getInstance().logout();
        clearCache();
        goTop();
    }

    public void clearCache() {
        // Resets the login flags and user, token, session, admin, role and store fields in
        // AppConfig, so later checks see a signed-out state.
        AppConfig.setIsLogin(false);
        AppConfig.setPerLogin(false);
        AppConfig.setIsSup(false);
        AppConfig.setUserId("");
        AppConfig.setUserName("");
        AppConfig.setToken("");
        AppConfig.setSessionId("");
        AppConfig.setUserName("");
        AppConfig.setAdminId("");
        AppConfig.setRoleId("");
        AppConfig.setStoreName("");
        AppConfig.setStoreId("");

        // The stored encrypted password is overwritten with an empty string instead of removed,
        // while the three keys below are deleted outright.
        SPUtils.put(instance.getApplicationContext(), Constant.ENCRYPT_PWD, "");
        SPUtils.remove(instance.getApplicationContext(), "employeeShare");
        SPUtils.remove(instance.getApplicationContext(), "warehouseName");
        SPUtils.remove(instance.getApplicationContext(), "warehouseId");
    }

    public void gotoMainPage() {
        Intent startMain = new Intent(instance.getBaseContext(), RootActivity.class);
        // CLEAR_TOP brings an existing RootActivity forward and finishes the activities above it
        // instead of stacking a new copy.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.getBaseContext().startActivity(startMain);
    }

    public void gotoUpdatePage() {
        Intent startMain = new Intent(instance.getBaseContext(), UpdateActivity.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.getBaseContext().startActivity(startMain);
    }

    public void putSession(String key, String value) {
        sessionStorage.put(key, value);
    }

    public String getSession(String key) {
        return sessionStorage.get(key);
    }

    public boolean isCustomFlag() {
        String customFlagRes = getResources().getString(R.string.dinghuo_custom_flag);
        // True only when the resource is exactly "1"; any other text, including an empty string,
        // gives false.
        return "1".equals(customFlagRes);
    }

    public String getGuideVisibleKey() {
        // Project 1 uses the bare key; every other project adds its package name as a prefix, so
        // builds sharing storage keep separate flags.
        return 1 == getProjectId() ? "key_version_name" : getApplicationContext().getPackageName() + "key_version_name";
    }

    //检查新版本更新
    UpdateController mUpdateController;
    /**
     * The controller is created on the first call and reused after that, and the response listener
     * uses this same instance.
     */
    public void checkNewVersion() {
        if (mUpdateController == null) {
            mUpdateController = new UpdateController(this);
        }
        String url = UpdateController.getUpdateVersionUrl();
        BaseRequest requestBody = new BaseRequest();
        GsonRequest<VersionResonse> request = new GsonRequest<VersionResonse>(
                Request.Method.GET,
                url,
                requestBody,
                VersionResonse.class,
                new com.android.volley.Response.Listener<VersionResonse>() {
                    @Override
                    public void onResponse(VersionResonse response) {
                        // Acts only when status is positive and data and latest version are both
                        // present; e.g. a server versionCode of 120 against an installed 118 is
                        // passed on with the force flag, while 118 or lower is ignored.
                        if (response.getStatus() > 0 && response.getData() != null && response.getData().getLastestVersion() != null) {
                            LastestVersion versionItem = response.getData().getLastestVersion();
                            if (versionItem != null && versionItem.getVersionCode() > AppUtils.getVersionCode(getApplicationContext())) {
                                //检测是否有新版本，如果有新版本，渲染UI
                                mUpdateController.handleNewVersionItem(versionItem, response.getData().isNeedforceUpdate());
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and parse failures are only logged; the user gets no prompt.
                        L.e("VolleyError +" + error.getMessage());
                    }
                });
        L.d("url = : " + url);
        fetchRequest(request);
    }

    public void fetchRequest(Request request) {
        // A single shared tag lets onTerminate cancel every outstanding request at once.
        request.setTag(this); //设置tag为app，便于全局取消。比finish取消方便。
        L.d("###################### start tag : " + request.getTag());
        MyVolley.getRequestQueue().add(request);
    }


    /**
     * @param response  登录或注册返回的信息
     * @param adminName 管理员名称
     * @param empName   员工名称
     * @param activity
     */
    public void proceedEnterFirstPage(LoginSSOFormResponse response, String adminName, String empName, Activity activity, LoginOrRegisterEnter enterHook) {
        // Success needs a non-null response with status above 0: the token, session id, admin name
        // and (if a user is present) ticket id are stored, then the hook runs.
        if (response != null && response.getStatus() > 0) {
            User user = response.getData();
            AppConfig.setToken(response.token);
            AppConfig.setSessionId(response.sessionId);
            AppConfig.setName(adminName);
            if (user != null) {
                AppConfig.setTicketId(user.getTicketId());
            }
            // 友盟统计SDK
            MobclickAgent.onProfileSignIn(!TextUtils.isEmpty(empName) ? empName : adminName);

            // 客服系统登录
            Ntalker.getInstance().login(AppConfig.getOptId(), AppConfig.getOptName(), 0);
            AppConfig.setPerLogin(true);


            enterHook.onEnter(response);
        } else {
            ((BaseActivity) activity).dismissLoadingDialog();
            if (response != null) {
                String errMsg = response.getMessage();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            } else {
                // A null response is shown as the poor-network message; otherwise the server's
                // message is shown.
                Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Callback run only on the success branch of proceedEnterFirstPage, after the credentials are
     * stored, to carry on to the first page.
     */
    public interface LoginOrRegisterEnter {
        void onEnter(LoginSSOFormResponse response);
    }
}
