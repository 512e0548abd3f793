/*
 * Exposes a React Native module named ScanCode. After create is called, it listens for local
 * broadcasts that carry a scanned code and re-emits each one to JavaScript as a "code" event, with
 * the code under "value". The codes come from Cache.string, which sends them on ACTION_SCAN_CODE
 * with the extra KEY_SCAN_CODE. destroy stops the listening.
 */
package com.telderix.hardwarekit.scancode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@SuppressWarnings("deprecation")
public class ScanCodeModule extends ReactContextBaseJavaModule {

    /**
     * Cache uses this action and extra key to send codes, so both classes depend on these exact
     * values.
     */
    public static final String ACTION_SCAN_CODE = "scanCode.action";
    public static final String KEY_SCAN_CODE = "code";

    private ScanCodeReceiver mScanCodeReceiver;

    public ScanCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void create() {
        Log.d(getName(), "create scanner code notify");
        // Each call registers a new receiver and replaces this field, so after two calls without
        // destroy, only the latest receiver is later unregistered.
        mScanCodeReceiver = new ScanCodeReceiver();
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .registerReceiver(mScanCodeReceiver, new IntentFilter(ACTION_SCAN_CODE));
    }

    @ReactMethod
    public void destroy() {
        if (mScanCodeReceiver != null) {
            LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(mScanCodeReceiver);
            // Setting null makes a repeated destroy a no-op.
            mScanCodeReceiver = null;
        }
    }

    @Override
    public String getName() {
        return "ScanCode";
    }

    //发送RN事件
    protected void event(String eventName, @Nullable WritableMap params) {
        if (getReactApplicationContext() == null) {
            return;
        }
        // JavaScript always receives a map, which is empty when none is given.
        if (params == null) {
            params = Arguments.createMap();
        }
        Log.d(getClass().getSimpleName(), "event -> name: " + eventName);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    //接收广播事件
    class ScanCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //接收到扫描数据
            if (intent.getAction().equals(ACTION_SCAN_CODE)) {
                // For intents sent by Cache, this is the collected scanner text, possibly empty.
                String code = intent.getStringExtra(KEY_SCAN_CODE);
                WritableMap param = Arguments.createMap();
                param.putString("value", code);
                event("code", param);//发送扫描数据到RN
                Log.d("ScanCodeModule", "onReceive: " + code);
            }
        }
    }
}
