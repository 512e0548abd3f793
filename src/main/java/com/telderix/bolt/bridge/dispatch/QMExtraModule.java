/*
 * Native module that React Native code reaches under the name "extra". It lets that code open
 * native screens through the Dispatcher, finish pages with a result, and read or write stored
 * strings and AppConfig values. It also covers maps, location, navigation, sharing and the soft
 * keyboard. Three methods, openUri, locate and getLocation, store their callback in mCallBack,
 * replacing any earlier one. The activity event listener registered in the constructor later
 * answers that latest callback when an activity started with FINISH_FOR_RESULT or RN_REQUEST_MAP
 * returns. response is a scratch map that most callers rebuild before use.
 */
package com.telderix.bolt.bridge.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.telderix.ares.biz.widget.share.Share;
import com.telderix.ares.utils.L;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.base.SceneBName;
import com.telderix.bolt.domain.model.IntentSerialBean;
import com.telderix.bolt.domain.model.MarkLocation;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.rn.RNPackages.map.MapDirUtil;
import com.telderix.bolt.rn.RNPackages.map.MapViewActivity;
import com.telderix.bolt.rn.RNPackages.map.POIMapActivity;
import com.telderix.bolt.rn.RNPackages.map.QMLocation;
import com.telderix.bolt.rn.ReactCommon;
import com.telderix.bolt.rn.splash.SplashScreen;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.PlayAudioUtil;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMExtraModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactApplicationContext;
    /**
     * A result under this request code sends its intent extras back to mCallBack.
     * GoToBridge.locate also starts its map with this code.
     */
    public  static final int FINISH_FOR_RESULT = 1005;
    /**
     * Request code that locate uses; its result is turned into a map of coordinates and address
     * fields in the listener.
     */
    public static final int RN_REQUEST_MAP =1004;
    /**
     * Holds the latest callback from openUri, locate or getLocation, and it is read only when a
     * result arrives, so a newer call redirects an older pending answer.
     */
    private Callback mCallBack;
    private WritableMap response;
    /**
     * Created lazily on the first playBeep with the activity current at that moment, and reused
     * afterwards.
     */
    private PlayAudioUtil playAudioUtil;

    @Override
    public String getName() {
        // JavaScript sees this module as "extra", with each @ReactMethod as a member, for example
        // extra.openUri.
        return "extra";
    }

    public QMExtraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
        // The listener is a field initializer, which runs after super() returns and before this
        // line, so it is already non-null when registered.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     *
     * 跳原生 title 是可选字段
     *
     * @param arg 格式 key:{"k1":"v1","k2":2,"k3":false}
     *            如{"key":"materialExtra.scanQrCode","value":{"aaa":[{"a":[1,2,3]}]},"title":""}
     * @param cb  Callback
     */
    @ReactMethod
    public void openUri(ReadableMap arg, Callback cb) {
        // The callback is stored rather than invoked on success, so a dispatched screen that
        // returns through FINISH_FOR_RESULT can answer it.
        mCallBack = cb;
        Activity activity = getCurrentActivity();
        // With no current activity nothing is dispatched and cb is never invoked.
        if (activity != null) {
            Bundle bundle = null;
            try {
                // For {"key":"materialExtra.scanQrCode","value":{"aaa":[...]}} only the value map
                // becomes the bundle; without "value" the whole map, key included, is converted.
                if (arg.hasKey("value")){
                    bundle = ReactCommon.toBundle(arg.getMap("value"));
                }else
                {
                    bundle = ReactCommon.toBundle(arg);
                }
                Dispatcher.getInstance().dispatcher(activity, arg.getString("key"), bundle, "");
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from conversion or dispatch answers cb once in error-first form,
                // with the error map first and null second.
                response = Arguments.createMap();
                response.putString("error", "信息不对");
                cb.invoke(response, null);
            }
        }
    }

    /**
     * RN关闭界面
     */
    @ReactMethod
    public void close() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void logout() {
        CustomApplication.getInstance().logout();
    }

    /**
     * 数据存储
     */
    @ReactMethod
    public void setAndGetString(ReadableMap options, Callback callback) {
        try {
            String KEY = "key";
            String VALUE = "value";
            String TYPE = "type";

            // Type is checked before key, so a request missing both reports only "no type".
            if (!options.hasKey(TYPE)) {
                response = Arguments.createMap();
                response.putString("error", "no type");
                if (callback != null) {
                    callback.invoke(response, null);
                }
                return;
            }

            if (!options.hasKey(KEY)) {
                response = Arguments.createMap();
                response.putString("error", "no key");
                if (callback != null) {
                    callback.invoke(response, null);
                }
                return;
            }

            String type = options.getString(TYPE);
            String key = options.getString(KEY);

            String result = "";
            // Example: {"type":"get","key":"k"} answers the stored string, or "" when absent.
            // "set" writes only when value is present, and any other type stores and returns
            // nothing.
            if ("get".equals(type)) {
                result = String.valueOf(SPUtils.get(getReactApplicationContext(), key, ""));
            } else if ("set".equals(type) && options.hasKey(VALUE)) {
                SPUtils.put(getReactApplicationContext(), key, options.getString(VALUE));
            }
            response = Arguments.createMap();
            response.putString("error", "no key");
            if (callback != null) {
                // A "set" request is also answered, with the empty result string.
                callback.invoke(null, result);
            }

        } catch (Exception e) {
            // Exceptions are only printed, and the callback is not invoked.
            e.printStackTrace();
        }
    }

    /**
     * RN给调用RN的当前页面回传数据
     */
    @ReactMethod
    public void setResult(ReadableMap arg) {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            Intent intent = new Intent();
            try {
                // If conversion fails, setResult is skipped but finish still runs, so the caller
                // gets RESULT_CANCELED.
                intent.putExtras(ReactCommon.toBundle(arg));
                activity.setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.finish();
        }
    }

    /**
     * 返回应用版本名
     */
    @ReactMethod
    public void getEnvId(ReadableMap arg,Callback cb) {
        // Answers with the app version name from AppUtils; getVersion below answers with
        // AppConfig.getEnvId().
        cb.invoke(null,AppUtils.getVersionName(getReactApplicationContext()));
    }


    /**
     * 返回环境ID
     */
    @ReactMethod
    public void getVersion(ReadableMap arg, Callback cb) {
        cb.invoke(null, AppConfig.getEnvId());
    }

    @ReactMethod
    public void backToHome() {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            Intent intent = new Intent(activity, RootActivity.class);//回首页
            // CLEAR_TASK with NEW_TASK removes every activity in the task, leaving RootActivity
            // alone, so back navigation cannot return to the React screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 返回长连接的当前状态
     */
    @ReactMethod
    public void getServerStatus(ReadableMap arg, Callback callBack) {
        if (null != callBack) {
            callBack.invoke(null, WsManagerController.getInstance().getCurrentStatus());
        }
    }

    @ReactMethod
    public void getUserInfo(ReadableMap arg, Callback callBack) {
        // Every value is read from AppConfig at call time, so it reflects the latest setStore or
        // setSupplier call; roleName is put twice with the same value.
        L.d("shop name = " + AppConfig.getStoreName());
        if (null != callBack) {
            WritableMap params = Arguments.createMap();
            params.putString("adminId", AppConfig.getStoreId());
            params.putString("adminName", AppConfig.getAdminName());
            params.putString("optId", AppConfig.getOptId());
            params.putString("optName", AppConfig.getOptName());
            params.putString("duserId", AppConfig.getDUserId());
            params.putString("roleId", AppConfig.getRoleId());
            params.putString("roleName", AppConfig.getRoleName());
            params.putString("shopName",AppConfig.getStoreName());
            params.putString("role",AppConfig.getRoleBName());
            params.putString("roleName",AppConfig.getRoleName());
            params.putString("sceneBName",AppConfig.getSceneBName());
            params.putString("ticketId",AppConfig.getTicketId());
            params.putString("headUrl", AppConfig.getHeadUrl());
            params.putString("nickName", AppConfig.getUserName());
            callBack.invoke(null, params);
        }
    }


    /**
     * 获取当前设备的型号
     */
    @ReactMethod
    public void getModel(ReadableMap arg, Callback cb) {
        cb.invoke(null,Build.MODEL);
    }

    /**
     * 播放刷卡声音
     */
    @ReactMethod
    public void playBeep(){
        Activity activity = getCurrentActivity();
        if (null != activity) {
            // Built only once, so later beeps use the activity captured on the first call.
            if(playAudioUtil == null){
                playAudioUtil = new PlayAudioUtil(activity);
            }
            playAudioUtil.playBeep();
        }
    }

    /**
     * 进入地图
     */
    @ReactMethod
    public void locate(ReadableMap arg,Callback callback){
        // Stored so that the RN_REQUEST_MAP branch of the listener can answer with the picked
        // place.
        mCallBack = callback;
        Activity activity = getCurrentActivity();
        if (null != activity) {
         try{
             Intent intent = new Intent(getCurrentActivity(), POIMapActivity.class);
             // Coordinates are forwarded only when both keys exist. Going through JSONObject and
             // toString turns a number or a string into a string extra, for example 31.2 becoming
             // "31.2".
             if(arg != null && arg.hasKey("latitude")&&arg.hasKey("longitude")){
                 JSONObject object = ReactCommon.convertReadableToJsonObject(arg);
                 if(object != null) {
                     String lat = object.get("latitude").toString();
                     String lng = object.get("longitude").toString();
                     intent.putExtra("intent_lat",lat);
                     intent.putExtra("intent_lon",lng);
                 }
             }
             if(arg.hasKey("address")){
                 intent.putExtra("intent_address", arg.getString("address"));
             }
             // The result comes back to mActivityEventListener under RN_REQUEST_MAP.
             getCurrentActivity().startActivityForResult(intent,RN_REQUEST_MAP);
         }catch (Exception e){
             e.printStackTrace();
             response = Arguments.createMap();
             response.putString("error", "not find activity");
             callback.invoke(response, null);
         }
        }
    }


    /**
     *RN 调用此方法之前 要先将RN页面解析好
     * 目前此方法交给 业务调用
     * 通知原生隐藏启动动画
     */
    @ReactMethod
    public void hide() {
        SplashScreen.hide(getCurrentActivity());
    }

    /**
     * 定位
     */
    @ReactMethod
    public void getLocation(ReadableMap arg,Callback callback){
        mCallBack = callback;
        Activity activity = getCurrentActivity();
        if (null != activity) {
            // A new locator is created for each call, and its callbacks read mCallBack when they
            // fire, so a later call that sets mCallBack receives this answer.
            QMLocation mQMOnceLocation = new QMLocation();
            mQMOnceLocation.startLocate(getReactApplicationContext(), new QMLocation.LocationCallBack() {
                @Override
                public void success(AMapLocation aMapLocation) {
                    response = Arguments.createMap();
                    response.putDouble("latitude", aMapLocation.getLatitude());
                    response.putDouble("longitude", aMapLocation.getLongitude());
                    response.putString("address",aMapLocation.getAddress());
                    mCallBack.invoke(null, response);
                }

                @Override
                public void fail(String error) {
                    // A failure is sent as the error string, with null as the second argument.
                    mCallBack.invoke(error,null);
                }
            });
        }
    }

    /**
     * 地图增加mark
     */
    @ReactMethod
    public void addMarker(ReadableMap arg,Callback callBack){
        if(arg != null){
            Activity activity = getCurrentActivity();
            if (null != activity) {
                if(arg != null&&arg.hasKey("locations")) {
                    try{
                        ReadableArray locations = arg.getArray("locations");
                        JSONObject object = ReactCommon.convertReadableToJsonObject(arg);
                        // The array is sized from the React array. A location whose latitude or
                        // longitude fails to parse leaves a null slot, for example [m0, null, m2].
                        // A location missing either key throws outside the inner try, so no map
                        // opens at all.
                        MarkLocation[]  watchLocations = new MarkLocation[locations.size()];
                        if(object != null) {
                            JSONArray array = object.getJSONArray("locations");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject location = array.getJSONObject(i);
                                String lat = location.get("latitude").toString();
                                String lng = location.get("longitude").toString();
                                L.d("lat = " + lat + " lon=" + lng);
                                MarkLocation markLocation = new MarkLocation();
                                try {
                                    markLocation.setLatitude(Double.parseDouble(lat));
                                    markLocation.setLongitude(Double.parseDouble(lng));

                                    // The address is optional and is stored as the marker's detail
                                    // text.
                                    if(location.has("address")){
                                        markLocation.setLocationDetail(location.get("address").toString());
                                    }

                                    watchLocations[i] = markLocation;
                                }catch (Exception e){
                                    L.e("error"+e.getMessage());
                                }
                            }
                        }

                        Intent intent = new Intent(activity, MapViewActivity.class);
                        IntentSerialBean<MarkLocation> intentSerialBean = new IntentSerialBean<MarkLocation>();
                        intentSerialBean.setLocations(watchLocations);
                        // The markers are wrapped in IntentSerialBean under "intent_marker", and
                        // the map is started without a request code, so no result comes back.
                        intent.putExtra("intent_marker",intentSerialBean);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        L.e("error"+e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 启动导航
     */
    @ReactMethod
    public void startNavi(ReadableMap arg,Callback callback){
        Activity activity = getCurrentActivity();
        if(activity != null){
            try{
                JSONObject object = ReactCommon.convertReadableToJsonObject(arg);
                String lat = "";
                String lon ="";
                String address = "";
                // Missing keys stay as empty strings and are passed to MapDirUtil unchanged.
                if(object.has("latitude")){
                    lat = object.get("latitude").toString();
                }
                if(object.has("longitude")){
                    lon = object.get("longitude").toString();
                }
                if(object.has("address")){
                    address = object.get("address").toString();
                }
                new MapDirUtil().direction(activity, lat, lon,address);
            }catch(Exception e){
                e.printStackTrace();
                response = Arguments.createMap();
                // The error map is sent only when an exception is thrown; a successful start gives
                // no callback.
                response.putString("error", "地址信息不对");

                if (callback != null) {
                    callback.invoke(response, null);
                }
            }
        }
    }

    @ReactMethod
    public void setStore(ReadableMap arg) {
        try {
            JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(arg);
            if (jsonObject.has("shopId")) {
                String shopId = jsonObject.get("shopId").toString();
                AppConfig.setStoreId(shopId);
            }
            if (jsonObject.has("shopName")) {
                String shopName = jsonObject.get("shopName").toString();
                AppConfig.setStoreName(shopName);
            }
            if (jsonObject.has("sceneBname")) {
                String sceneB = jsonObject.get("sceneBname").toString();
                AppConfig.setSceneBName(sceneB);
                // Any scene name other than the CLOUDSHOP bname clears the supplier flag, while a
                // matching name leaves the flag as it was.
                if (!SceneBName.CLOUDSHOP.getBname().equals(sceneB)) {
                    AppConfig.setIsSup(false);
                }
            }
            // This is set even when none of the keys is present, but it is skipped if an exception
            // is thrown earlier in the block.
            AppConfig.setIsLogin(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void enterRootActivity(){
        Activity activity = getCurrentActivity();
        if (null != activity) {
            Intent intent = new Intent(activity, RootActivity.class);//回首页
            // Unlike backToHome, the task is not cleared; only the current activity is finished
            // after RootActivity starts.
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @ReactMethod
    public void enterRootActivityRefresh() {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            Intent intent = new Intent(activity, RootActivity.class);//回首页
            // Tells RootActivity that it was opened after a store switch.
            intent.putExtra("switch_store", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @ReactMethod
    public void setSupplier(ReadableMap arg) {
        try {
            JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(arg);

            if (jsonObject.has("supId")) {
                String supId = jsonObject.get("supId").toString();
                // The supplier flag turns on only together with a supId; without that key nothing
                // changes.
                AppConfig.setSupId(supId);
                AppConfig.setIsSup(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void share(ReadableMap arg, final Callback callback) {
        Activity activity = getCurrentActivity();
        // Without an activity the call returns silently, and the callback is never invoked.
        if (null == activity) {
            L.d("activity == null");
            return;
        }

        try {
            JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(arg);
            Share.OnShareItemClickListener listener = new Share.OnShareItemClickListener() {
                @Override
                public void onClick(String shareType) {
                    // Only the "sms" choice answers the callback, with empty content; other share
                    // types give no callback here.
                    if ("sms".equals(shareType)) {
                        response = Arguments.createMap();
                        response.putString("type", "sms");
                        response.putString("content", "");
                        callback.invoke(null, response);
                    }
                }
            };
            if(jsonObject != null) {
                // The whole argument map, serialized as JSON text, is what Share.show receives.
                Share.show(activity, jsonObject.toString(), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Arguments.createMap();
            response.putString("error", "信息不对");

            if (callback != null) {
                callback.invoke(response, null);
            }
        }
    }



    @ReactMethod
    public void showKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips visibility, so calling this while the keyboard is shown
                // hides it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @ReactMethod
    public void showKeyboardView() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                View currentFocus = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    // Shows the keyboard for whichever view currently has focus.
                    imm.showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @ReactMethod
    public void hideKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                View currentFocus = activity.getCurrentFocus();
                // Hiding needs the window token of a focused view, so nothing happens when no view
                // has focus.
                if (null != currentFocus) {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void getLifecycle(Callback callback) {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            try {
                response = Arguments.createMap();
                response.putString("lifecycle", AppConfig.getLifecycle());
                // The expiry time is sent as a double, and without a current activity no answer is
                // sent.
                response.putDouble("time", AppConfig.getExpireTime());
                callback.invoke(null, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dispatches results by request code. FINISH_FOR_RESULT passes the returned extras through to
     * mCallBack, and RN_REQUEST_MAP builds a place map. Cancelled results and other request codes
     * are only logged.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (requestCode == FINISH_FOR_RESULT) {
                if (resultCode == Activity.RESULT_OK) {
                    if (mCallBack != null) {
                        response = Arguments.createMap();
                        // A returned intent may be null, and in that case, or with empty extras,
                        // mCallBack is not invoked.
                        Bundle bundle = intent == null ? null : intent.getExtras();
                        if (bundle != null) {
                            try {
                                if (mCallBack != null) {
                                    mCallBack.invoke(null, Arguments.fromBundle(bundle));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("error"+e.getMessage());
                            }
                        }
                    }
                } else {
                    L.d("cancel");
                }
            }else if(requestCode == RN_REQUEST_MAP){
                if (resultCode == Activity.RESULT_OK) {
                   try
                    {
                        response = Arguments.createMap();
                        // A null intent throws here and is only logged. A result without a usable
                        // PoiItem answers latitude 0 and longitude 0 with no other place fields.
                        PoiItem poiItem = intent.getParcelableExtra("intent_poi_item");
                        if(poiItem != null && poiItem.getLatLonPoint() != null){
                            response.putDouble("latitude",poiItem.getLatLonPoint().getLatitude());
                            response.putDouble("longitude",poiItem.getLatLonPoint().getLongitude());
                            response.putString("city",poiItem.getCityName());
                            response.putString("adcode",poiItem.getAdCode());
                            response.putString("province",poiItem.getProvinceName());
                            response.putString("adName",poiItem.getAdName());
                            response.putString("title",poiItem.getTitle());
                        }else
                        {
                            response.putDouble("latitude",0);
                            response.putDouble("longitude",0);
                        }
                        // The detailed address comes from a separate "address" extra and is added
                        // only when it is non-empty.
                        String detailAddr = intent.getStringExtra("address");
                        if(!TextUtils.isEmpty(detailAddr)){
                            response.putString("address",detailAddr);
                        }
                        if(mCallBack != null){
                            mCallBack.invoke(null,response);
                        }
                    }catch (Exception e){
                        L.e("error"+e.getMessage());
                    }
                } else {
                    L.d("cancel");
                }
            }else {
                L.d("fail");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            L.d("fail sssssssssss");
        }
    };
}
