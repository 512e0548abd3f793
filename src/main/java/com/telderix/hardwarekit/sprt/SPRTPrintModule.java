/*
 * Exposes a React Native module named SprtPrinter that drives a Bluetooth receipt printer through
 * the static PrinterInstance.mPrinter, which every method reads and connect replaces. connect
 * builds the instance for a device address, passes mHandler to it, and opens the link on a
 * ConnectThread. Status messages given to mHandler are turned into connect or disconnect events
 * for JavaScript. The align, font and text methods send single commands to the current printer,
 * and printSmallTicket parses a JSON receipt and hands it to PrinterHelper. Every print call is
 * silently skipped while no printer instance exists.
 */
package com.telderix.hardwarekit.sprt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.infer.annotation.SuppressLint;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.printer.sdk.PrinterInstance;
import com.telderix.sunmi.R;

@SuppressWarnings("deprecation")
public class SPRTPrintModule extends ReactContextBaseJavaModule {

    /**
     * Event names JavaScript listens for. Codes -1 and 102 below both arrive as the disconnect
     * event.
     */
    private static final String KEY_CONNECT_CLOSE = "sprt.state.disconnect";
    private static final String KEY_CONNECT_CONNECT = "sprt.state.connect";

    /**
     * Bound to the main looper, so messages are handled and events emitted on the main thread,
     * whichever thread sends them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("LongLogTag")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //打印机连接状态
            Log.d(getClass().getSimpleName(), "连接状态:" + msg.what + "-" + msg.obj);

            WritableMap params = Arguments.createMap();

            // Only codes -1, 101 and 102 emit events: -1 sends disconnect with an empty map, 101
            // sends connect with value 1, and 102 sends disconnect with value -1. Codes -2 and -3
            // are only logged, and 103 sets value 0 but emits nothing.
            switch (msg.what) {
                case -1:
                    event(KEY_CONNECT_CLOSE, params);
                    Log.e(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_exception));
                    break;
                case -2:
                    Log.e(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_no_page));
                    break;
                case -3:
                    Log.e(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_open_box));
                    break;
                case 103:
                    params.putInt("value", 0);
                    Log.d(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_connect_closed));
                    break;
                case 101:
                    Log.d(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_connect_success));
                    params.putInt("value", 1);
                    event(KEY_CONNECT_CONNECT, params);
                    break;
                case 102:
                    Log.e(getClass().getSimpleName(), getReactApplicationContext().getString(R.string.printer_connect_failed));
                    params.putInt("value", -1);
                    event(KEY_CONNECT_CLOSE, params);
                    break;
                default:
                    break;

            }
        }
    };

    public SPRTPrintModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void disconnect(String address) {
        // The address is ignored: whichever printer is current is closed, and mPrinter itself
        // stays set.
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.closeConnection();
        }
    }

    @ReactMethod
    public void connect(String address) {
        // Closing any earlier printer first keeps its connection from staying open once mPrinter
        // is replaced below.
        disconnect(address);
        Log.d(getClass().getSimpleName(), "connect bluetooth:" + address);
        // getRemoteDevice below throws IllegalArgumentException for an address not in the form
        // "00:11:22:AA:BB:CC".
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //蓝牙设备
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        // 获取打印实例对象
        PrinterInstance.mPrinter = PrinterInstance.getPrinterInstance(device, mHandler);

        //开启连接线程
        new ConnectThread().start();

    }

    @ReactMethod
    public void printAlignCenter() {
        Log.d(getClass().getSimpleName(), "-- printAlignCenter --");
        if (PrinterInstance.mPrinter != null) {
            // Only the second argument differs among the three alignment methods: 0 in
            // printAlignLeft, 1 here and 2 in printAlignRight.
            PrinterInstance.mPrinter.setPrinter(13, 1);
        }
    }

    @ReactMethod
    public void printAlignLeft() {
        Log.d(getClass().getSimpleName(), "-- printAlignLeft --");
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.setPrinter(13, 0);
        }
    }

    @ReactMethod
    public void printText(String text) {
        Log.d(getClass().getSimpleName(), "-- printlnText --");
        if (PrinterInstance.mPrinter != null) {
            // Unlike printlnText, no newline is appended.
            PrinterInstance.mPrinter.printText(text);
        }
    }

    @ReactMethod
    public void printlnText(String text) {
        Log.d(getClass().getSimpleName(), "-- printlnText --");
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.printText(text + "\n");
        }
    }

    @ReactMethod
    public void lineWrap(Integer nums) {
        Log.d(getClass().getSimpleName(), "-- printlnText --");
        if (PrinterInstance.mPrinter != null) {
            // The loop runs from nums down to 0 inclusive, so nums 2 prints three newlines and
            // nums 0 prints one. A null nums throws when unboxed.
            for (int index = nums; index >= 0; index--) {
                PrinterInstance.mPrinter.printText("\n");
            }
        }
    }

    @ReactMethod
    public void lineSplit() {
        Log.d(getClass().getSimpleName(), "-- printlnText --");
        if (PrinterInstance.mPrinter != null) {
            // The same dashed rule that PrinterHelper prints between receipt sections.
            PrinterInstance.mPrinter.printText("--------------------------------\n");
        }
    }

    @ReactMethod
    public void printAlignRight() {
        Log.d(getClass().getSimpleName(), "-- printAlignRight --");
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.setPrinter(13, 2);
        }
    }

    @ReactMethod
    public void fontTitle() {
        Log.d(getClass().getSimpleName(), "-- fontTitle --");
        if (PrinterInstance.mPrinter != null) {
            // PrinterHelper uses the same arguments for the store name; fontContent's all-zero
            // call is the body font.
            PrinterInstance.mPrinter.setFont(0, 1, 1, 0, 0);
        }
    }

    @ReactMethod
    public void fontContent() {
        Log.d(getClass().getSimpleName(), "-- fontContent --");
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.setFont(0, 0, 0, 0, 0);
        }
    }

    @ReactMethod
    public void printSmallTicket(String bean) {
        Log.d(getClass().getSimpleName(), "-- printSmallTicket --" + bean);
        TipsBean tb;
        // A null or empty string prints the TipsBean defaults from setDefault instead of parsing;
        // malformed JSON makes Gson throw here.
        if (!TextUtils.isEmpty(bean)) {
            tb = new Gson().fromJson(bean, TipsBean.class);
        } else {
            tb = new TipsBean();
            tb.setDefault();
        }
        // The bean is built even when no printer exists, and is then dropped.
        if (PrinterInstance.mPrinter != null) {
            PrinterHelper.printTips(PrinterInstance.mPrinter, tb);
        }
    }

    private void event(String eventName, @Nullable WritableMap params) {
        if (getReactApplicationContext() == null) {
            return;
        }
        // Emitted events always carry a map, which is empty when none is given.
        if (params == null) {
            params = Arguments.createMap();
        }
        Log.d(getClass().getSimpleName(), "event -> name: " + eventName);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to reach this module through NativeModules.
        return "SprtPrinter";
    }

    /**
     * 打开打印机连接的线程
     */
    private class ConnectThread extends Thread {

        /**
         * Runs openConnection off the calling thread, so connect returns without waiting for the
         * link.
         */
        @Override
        public void run() {
            if (PrinterInstance.mPrinter != null) {
                try {
                    PrinterInstance.mPrinter.openConnection();
                    Log.d(getClass().getSimpleName(), "openConnection()");
                } catch (Exception e) {
                    // After any exception the connection is attempted a second time; an exception
                    // from this second attempt is not caught and ends the thread.
                    PrinterInstance.mPrinter.openConnection();
                    Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                }
            }
        }
    }
}
