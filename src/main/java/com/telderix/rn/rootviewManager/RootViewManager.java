/*
 * Keeps one preloaded ReactRootView per component name in a static cache and lazily creates the
 * shared ReactInstanceManager. preLoad builds the instance manager the first time any view is
 * created. It adds a fixed set of packages plus those from RNManager.getReactPackages, and loads
 * the JS bundle from the base.bundle asset. getReactRootView returns cached views, and deatchView
 * removes a view from its parent so it can be attached elsewhere. isRootViewUsing reports whether
 * a view is currently attached.
 */
package com.telderix.rn.rootviewManager;

import android.app.Application;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;

import com.eguma.barcodescanner.BarcodeScannerPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.telderix.hardwarekit.scancode.ScanCodePackage;
import com.telderix.hardwarekit.sunmi.dsd.DsdPackage;
import com.telderix.hardwarekit.sunmi.printer.BluetoothPrinterPackage;
import com.telderix.hardwarekit.sunmi.printer.WoyouPrinterPackage;
import com.telderix.mpos.NLPaymentPackage;
import com.telderix.rn.react.D2PReactPackage;
import com.reactnativecomponent.barcode.RCTCapturePackage;
import com.sunmi.scanner.SunmiInnerScannerPackage;

import java.util.Map;

public class RootViewManager {

  /**
   * Keyed by component name. Entries are only ever added, so a view stays cached after it is
   * detached.
   */
  private final static Map<String, ReactRootView> CACHE = new ArrayMap<>();

  public static void preLoad(final Application application, final String componentName) {


      // A name that is already cached is skipped, so repeated calls for the same component reuse
      // the existing view and do nothing.
      if (CACHE.get(componentName) == null) {
          final ReactRootView rootView = new ReactRootView(application);
          CACHE.put(componentName, rootView);

          // Every root view shares one instance manager, which is built only once; later preLoad
          // calls for new names reuse it.
          if (RNManager.getReactInstanceManager() == null) {

              ReactInstanceManagerBuilder instanceBuilder =
                      ReactInstanceManager.builder().setApplication(application).addPackage(new MainReactPackage()).addPackage(new ImagePickerPackage()).addPackage(new BarcodeScannerPackage()).
                              addPackage(new D2PReactPackage())
                              .addPackage(new VectorIconsPackage())
                              .addPackage(new RCTCameraPackage())
                              .addPackage(new RCTCapturePackage())
                              .addPackage(new ScanCodePackage())
                              .addPackage(new WoyouPrinterPackage())
                              .addPackage(new BluetoothPrinterPackage())
                              .addPackage(new DsdPackage())
                              .addPackage(new SunmiInnerScannerPackage())
                              .addPackage(new NLPaymentPackage())
                              .addPackage(new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", application, false))
                              .setUseDeveloperSupport(RNManager.isDEBUG())
                              .setInitialLifecycleState(LifecycleState.RESUMED);

              // Extra packages supplied through RNManager are added after the fixed list.
              for (ReactPackage reactPackage : RNManager.getReactPackages()) {
                  instanceBuilder.addPackage(reactPackage);
              }

              // The JS bundle is read from the app asset named base.bundle.
              instanceBuilder.setBundleAssetName("base.bundle");
              Log.i("TAG", "load bundle from asset");

              RNManager.setReactInstanceManager(instanceBuilder.build());
          }
          // Each component name gets its own view, but every view starts the same module,
          // telderix, with RNManager.getBundle() as its initial properties. componentName serves
          // only as the cache key.
          rootView.startReactApplication(RNManager.getReactInstanceManager(), "telderix", RNManager.getBundle());
      }
  }

  public static ReactRootView getReactRootView(String componentName) {
      return CACHE.get(componentName);
  }

  /**
   * Removing the view from its current parent lets the cached view be added to another container,
   * since an Android View can have only one parent.
   */
  public static void deatchView(String component) {
      try {
          ReactRootView rootView = getReactRootView(component);
          if (rootView != null) {
              ViewGroup parent = (ViewGroup) rootView.getParent();
              if (parent != null) {
                  parent.removeView(rootView);
              }
          }

      } catch (Throwable throwable) {
          // Errors are logged and swallowed here, for example a parent that cannot be cast to
          // ViewGroup.
          Log.e("ReactNativePreLoader", throwable.getMessage());

      }

  }

  /**
   * A view counts as in use while it has a parent; null returns false.
   */
  public static boolean isRootViewUsing(ReactRootView view) {
      if (view != null) {
          return view.getParent() != null;
      }
      return false;
  }



}
