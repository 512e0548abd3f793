/*
 * Gives JavaScript exactly one native module, a new SPRTPrintModule built on the passed context,
 * inside an immutable single-element list. It registers no view managers, so the package adds no
 * native UI components.
 */
package com.telderix.hardwarekit.sprt;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the SPRT Bluetooth printer module (SprtPrinter).
 */
public class SPRTPrintPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new SPRTPrintModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
