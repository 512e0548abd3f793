/*
 * React Native module, exposed to JavaScript as util, that opens a ZXing scan screen and returns
 * the decoded text. scan stores the JS callback and launches ScanQrCodeActivity through
 * IntentIntegrator. The activity event listener registered in the constructor parses the returned
 * result and invokes the stored callback with a null error and the scanned contents.
 */
package com.telderix.rn.react.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telderix.ares.biz.widget.scan.ScanQrCodeActivity;

/**
 * scan bridge
 */
public class RNScanModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext mReactApplicationContext;
  /**
   * Holds the callback from the most recent scan call; each call replaces it.
   */
  private Callback mCallBack;

  @Override
  public String getName() {
      return "util";
  }

  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
          // A cancelled scan (any result code other than RESULT_OK) or empty contents never
          // invokes the callback, so JavaScript gets no reply in those cases.
          if (resultCode == Activity.RESULT_OK) {
              // parseActivityResult returns null when the request code is not the integrator's,
              // which filters out results from unrelated activities.
              IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
              if (result != null && !TextUtils.isEmpty(result.getContents())) {
                  Log.v("RNScanModule activity", "result content = " + result.getContents());
                  if (mCallBack != null) {
                      // Arguments follow the error-first pattern: null for the error, then the
                      // scanned text.
                      mCallBack.invoke(null, result.getContents());
                  }
              }
          }
      }
  };

  @ReactMethod
  public void scan(ReadableMap data, Callback callback) {
      mCallBack = callback;
      // With no current activity, nothing is launched and the stored callback is never invoked by
      // this call.
      Activity activity = getCurrentActivity();
      if (activity != null) {
          mCallBack = callback;
          IntentIntegrator integrator = new IntentIntegrator(activity);

          // 设置自定义的activity是ScanQrCodeActivity
          integrator.setCaptureActivity(ScanQrCodeActivity.class);
          // 设置扫码格式
          integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

          integrator.setPrompt("");
          integrator.addExtra("data", "");
          // Set to true if new screen rotation (portrait <-> landscape) should be locked
          integrator.setOrientationLocked(false);
          // Disable the beep sound
          integrator.setBeepEnabled(false);
          integrator.initiateScan();
      }
  }


  public RNScanModule(ReactApplicationContext reactContext) {
      super(reactContext);
      mReactApplicationContext = reactContext;
      // Registering here is what routes the scan activity's result back to mActivityEventListener.
      reactContext.addActivityEventListener(mActivityEventListener);
  }
}
