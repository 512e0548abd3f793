/*
 * A process-wide static holder: one ReactInstanceManager slot, a debug flag, a mutable package
 * list and a shared Bundle. getReactPackages and getBundle return the live objects themselves, so
 * callers change the shared state in place rather than working on copies.
 */
package com.telderix.rn.rootviewManager;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载用的共享 RN 实例与其设置：调试开关、应用另加的包（向 getReactPackages() 添加）、启动参数
 */
public class RNManager {
    private static final List<ReactPackage> REACT_PACKAGES = new ArrayList<>();
    private static final Bundle BUNDLE = new Bundle();
    /**
     * Null until setReactInstanceManager is called; getReactInstanceManager returns whatever was
     * last stored.
     */
    private static ReactInstanceManager reactInstanceManager;
    private static boolean DEBUG;

    public static ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public static void setReactInstanceManager(ReactInstanceManager manager) {
        reactInstanceManager = manager;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static List<ReactPackage> getReactPackages() {
        return REACT_PACKAGES;
    }

    public static Bundle getBundle() {
        return BUNDLE;
    }
}
