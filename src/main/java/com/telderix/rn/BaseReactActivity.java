/*
 * Hosts a React Native root view whose bundle may have to be downloaded first. onCreate installs
 * an empty ReactRootView, and a subclass then configures RNBundleOption and calls build(), which
 * runs load(). load() either starts React from the local file at once, or registers a broadcast
 * receiver and asks DownloadManagerService for the file, starting React when a broadcast names
 * that path. mResumed records the lifecycle state so that a manager built later starts in the
 * right state. Lifecycle, activity-result and back events are forwarded only once a manager
 * exists.
 */
package com.telderix.rn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.eguma.barcodescanner.BarcodeScannerPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnativecomponent.barcode.RCTCapturePackage;
import com.telderix.rn.react.D2PReactPackage;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * RN 页面的宿主。子类在 onCreate 里经 getRNBundleOption()...build() 给出包的地址与名字，build 开始加载：
 * 本地已有的包（<包目录><本地包名>）直接启动；没有的或差分包（名字固定，每次重新取）先经
 * DownloadManagerService 下载，下载完成后启动。
 */
public abstract class BaseReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private RNBundleOption mBundleOption;
    /**
     * Non-null only while a download broadcast is awaited; stopListening clears it so the receiver
     * is unregistered at most once.
     */
    private BroadcastReceiver mDownloadReceiver;
    /**
     * True between onResume and onPause; it is needed because the manager may be built after
     * onResume has already run.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        setContentView(mReactRootView);
    }

    /**
     * Creates the options lazily, once per activity, so repeated calls configure the same object
     * that build() later reads.
     */
    protected RNBundleOption getRNBundleOption() {
        if (mBundleOption == null) {
            mBundleOption = new RNBundleOption();
        }
        return mBundleOption;
    }

    /**
     * 开始加载时调用
     */
    protected void loadJSModule() {
    }

    /**
     * Initial props handed to the JS component; null unless a subclass overrides this.
     */
    protected Bundle getLaunchBundle() {
        return null;
    }

    /**
     * Extra packages a subclass wants, added after the built-in ones; none by default.
     */
    protected List<ReactPackage> getReactPackages() {
        return Collections.emptyList();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    private void load() {
        loadJSModule();
        // getBundleFilePath already ends with a separator, so the name is appended directly; a
        // name index.bundle gives <files dir>/react/index.bundle.
        String path = FileUtil.getBundleFilePath(this) + mBundleOption.localBundleName;
        // Both conditions must hold to skip the download: with diff set, an existing file does not
        // prevent a fresh request.
        if (!mBundleOption.diff && new File(path).exists()) {
            startReactApplication(path);
            return;
        }
        // The receiver is registered before the service starts, so a completion broadcast that
        // arrives quickly is not missed.
        listenForDownload(path);
        startService(new Intent(this, DownloadManagerService.class)
                .putExtra(DownloadManagerService.REMOTE_FILE, mBundleOption.remoteUrl)
                .putExtra(DownloadManagerService.LOCAL_FILE, path)
                .putExtra(DownloadManagerService.KEY_NEED_REFRESH, true));
    }

    private void listenForDownload(final String path) {
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String file = intent.getStringExtra(DownloadManagerService.LOCAL_FILE);
                // Broadcasts naming other files are ignored and the receiver stays registered;
                // only this path, "error" or an empty value ends the wait.
                if (path.equals(file)) {
                    stopListening();
                    startReactApplication(path);
                } else if ("error".equals(file) || "".equals(file)) {
                    stopListening();
                    Toast.makeText(BaseReactActivity.this, R.string.rn_load_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManagerService.DOWNLOAD_ACTION));
    }

    /**
     * The null guard lets onDestroy call this after the receiver has already removed itself; a
     * second unregisterReceiver would throw IllegalArgumentException.
     */
    private void stopListening() {
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    private void startReactApplication(String bundleFile) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .addPackage(new MainReactPackage())
                .addPackage(new ImagePickerPackage())
                .addPackage(new BarcodeScannerPackage())
                .addPackage(new D2PReactPackage())
                .addPackage(new VectorIconsPackage())
                .addPackage(new RCTCameraPackage())
                .addPackage(new RCTCapturePackage())
                .setJSBundleFile(bundleFile)
                .setUseDeveloperSupport(mBundleOption.debug)
                .setInitialLifecycleState(mResumed ? LifecycleState.RESUMED : LifecycleState.BEFORE_RESUME);
        // Subclass packages come after the fixed list, so a subclass can add to the set but not
        // remove built-in packages.
        for (ReactPackage reactPackage : getReactPackages()) {
            builder.addPackage(reactPackage);
        }
        mReactInstanceManager = builder.build();
        // The onResume forwarding ran while the manager was still null, so a manager built after
        // resume is told onHostResume here, with this activity as back handler.
        if (mResumed) {
            mReactInstanceManager.onHostResume(this, this);
        }
        // jsModuleName must match the component name the bundle registers, and getLaunchBundle()
        // supplies its initial props.
        mReactRootView.startReactApplication(mReactInstanceManager, mBundleOption.jsModuleName, getLaunchBundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the null check so that a manager built later still starts resumed.
        mResumed = true;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending receiver so that a download finishing after destruction cannot start
        // React on a dead activity.
        stopListening();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // With a manager, back goes to JavaScript first and returns through
            // invokeDefaultOnBackPressed when JS does not handle it.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly; going through this.onBackPressed would hand the press
        // back to React again.
        super.onBackPressed();
    }

    /**
     * 包的加载参数；build() 开始加载
     */
    public class RNBundleOption {
        private String remoteUrl;
        private String localBundleName;
        private String jsModuleName;
        private String nick;
        private boolean diff;
        private boolean debug;

        public RNBundleOption setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public RNBundleOption setLocalBundleName(String localBundleName) {
            this.localBundleName = localBundleName;
            return this;
        }

        public RNBundleOption setJsModuleName(String jsModuleName) {
            this.jsModuleName = jsModuleName;
            return this;
        }

        public RNBundleOption setNick(String nick) {
            this.nick = nick;
            return this;
        }

        public RNBundleOption setDiff(boolean diff) {
            this.diff = diff;
            return this;
        }

        public RNBundleOption setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Must run after onCreate has created mReactRootView and after the setters, because load()
         * reads remoteUrl, localBundleName, diff, debug and jsModuleName from this object.
         */
        public void build() {
            load();
        }
    }
}
