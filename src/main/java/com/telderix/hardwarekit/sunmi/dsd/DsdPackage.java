/*
 * Another empty React Native package: both factory methods return immutable empty lists, so
 * registering it contributes no native module and no view manager to the bridge.
 */
package com.telderix.hardwarekit.sunmi.dsd;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 商米副屏的 RN 包：本项目中没有它的原生模块
 */
public class DsdPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
