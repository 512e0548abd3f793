/*
 * Registers one native module, QMExtraModule, and no view managers with the React Native host that
 * adds this package. The module is built from the React context it is given.
 */
package com.telderix.bolt.rn.RNPackages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.telderix.bolt.bridge.dispatch.QMExtraModule;

import java.util.Collections;
import java.util.List;

/**
 * 应用的原生能力（extra）
 */
public class QMReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a new module, wrapped in an immutable one-element list.
        return Collections.<NativeModule>singletonList(new QMExtraModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty: this package adds no native UI components.
        return Collections.emptyList();
    }
}
