/*
 * Stand-in for React Native's ReactInstanceManager. No JS runs: the first root view started on it
 * builds the React context and its packages' native modules; the host activity's life cycle,
 * results and back presses reach the context; and a run calls a module's @ReactMethod by module
 * and method name as the JS bridge would (callNativeModule).
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final @Nullable String mJSBundleFile;
    private final Map<String, NativeModule> mModules = new HashMap<>();
    private LifecycleState mLifecycleState;
    private @Nullable Activity mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mBackBtnHandler;
    private @Nullable ReactContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages,
                         @Nullable String jsBundleFile, LifecycleState initialLifecycleState) {
        mApplication = application;
        mPackages = packages;
        mJSBundleFile = jsBundleFile;
        mLifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The bundle it was given: "assets://name" or a file path. */
    public @Nullable String getJSBundleFile() {
        return mJSBundleFile;
    }

    /**
     * Builds the context at once on the caller's thread from only the given packages' modules.
     * React Native builds it on a background thread, adds its own core modules and loads the JS
     * bundle; none of that happens here, and no package is asked for view managers.
     */
    void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (mModules.put(module.getName(), module) != null) {
                    throw new IllegalStateException("Two native modules are named " + module.getName());
                }
            }
        }
        mCurrentReactContext = context;
        if (mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
    }

    /**
     * Every call reaches the context's onHostResume here. React Native resumes the context only
     * when it moves from a created or paused state into the resumed one.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mBackBtnHandler = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    /**
     * React Native also calls the context's onHostPause here, so its lifecycle listeners hear the
     * pause; this only changes the recorded state.
     */
    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /**
     * React Native pauses a resumed context before destroying it; here only onHostDestroy reaches
     * the context.
     */
    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** No JS listens for the back press here, so the host's own handling runs. */
    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Calls moduleName.methodName(args) as JS would, on the caller's thread. Arguments are JS-like
     * values (String, Number, Boolean, null, Map, List, Bundle) or a Callback; numbers reach int
     * parameters cut as the bridge does, and each Callback may be invoked once.
     */
    public void callNativeModule(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                invoke(module, method, args);
                return;
            }
        }
        throw new IllegalArgumentException(moduleName + "." + methodName + " is not a @ReactMethod");
    }

    private static void invoke(NativeModule module, Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        if (args.length != types.length) {
            throw new IllegalArgumentException(module.getName() + "." + method.getName() + " got "
                    + args.length + " arguments, expected " + types.length);
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = fromJS(types[i], args[i]);
        }
        try {
            method.invoke(module, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    private static Object fromJS(Class<?> type, Object arg) {
        if (type == Callback.class) {
            return arg == null ? null : once((Callback) arg);
        }
        Object value = Arguments.makeNativeObject(arg);
        if (value instanceof Double && (type == int.class || type == Integer.class)) {
            return (int) (double) (Double) value;
        }
        return value;
    }

    private static Callback once(Callback callback) {
        AtomicBoolean invoked = new AtomicBoolean();
        return args -> {
            if (invoked.getAndSet(true)) {
                throw new IllegalStateException("A JS callback can only be invoked once");
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = Arguments.makeNativeObject(args[i]);
            }
            callback.invoke(values);
        };
    }
}
