/*
 * Both ReactPackage factories return immutable empty lists, so including this package in a
 * ReactInstanceManager adds no module or view callable from JavaScript.
 */
package com.telderix.mpos;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 新大陆 mPOS 支付的 RN 包：本项目中没有它的原生模块
 */
public class NLPaymentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
