/*
 * Collects the characters of key-down events from a keyboard-style scanner into one static string.
 * On Enter it broadcasts the collected code locally under ScanCodeModule's action and key, then
 * clears the string.
 */
package com.telderix.hardwarekit.scancode;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

public class Cache {

    private static String mScanCode = "";

    /**
     * Returns true only for the Enter key-down that sends the code, so the caller can consume that
     * event; every other event returns false.
     */
    public static boolean string(@NonNull Context context, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//Enter
                Log.d(Cache.class.getSimpleName(), "-------- mScanCode --------" + mScanCode);
                //发送扫描数据
                Intent intent = new Intent(ScanCodeModule.ACTION_SCAN_CODE);
                intent.putExtra(ScanCodeModule.KEY_SCAN_CODE, mScanCode);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Clearing here starts the next code empty, so an Enter with nothing collected
                // broadcasts an empty string.
                mScanCode = "";
                return true;
            } else if (event.getUnicodeChar() != 0) {
                // Keys with no Unicode character, such as Shift, give 0 and are skipped.
                mScanCode += (char) event.getUnicodeChar();
            }
        }
        return false;
    }
}
