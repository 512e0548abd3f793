/*
 * Shows a short or long toast, optionally centred on screen, built from the application context
 * instead of the caller's.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 界面小工具
 */
public class ViewUtils {

    public static void showToast(Context context, String text, boolean center, boolean longTime) {
        // The application context keeps the toast from holding a reference to the calling screen.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        VdsAgent.showToast(toast);
    }
}
