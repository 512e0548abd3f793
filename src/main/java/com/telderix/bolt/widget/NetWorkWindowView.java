/*
 * Keeps at most one overlay view in two static fields. setNetworkViewTip removes the view while
 * the websocket controller reports CONNECTED and adds it otherwise. createFloatView does nothing
 * while a view is attached, and removeFloatView detaches it and clears both fields. The
 * application context is used, so the overlay holds no activity.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.telderix.bolt.R;
import com.telderix.bolt.network.WsManagerController;

/**
 * 长连接断开时浮在所有页面顶部的“服务器连接已断开”提示条（系统悬浮窗，同一时间只有一个）
 */
public class NetWorkWindowView {
    private static View sFloatView;
    private static WindowManager sWindowManager;

    public static void createFloatView(Context context) {
        if (sFloatView != null) {
            return;
        }
        Context app = context.getApplicationContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O onward, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the bar still reach
        // the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = LayoutInflater.from(app).inflate(R.layout.view_network_window, null);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            // 没有悬浮窗权限时不显示
            return;
        }
        // Stored only after a successful add, so a refused add leaves both fields null and a later
        // call tries again.
        sFloatView = view;
        sWindowManager = windowManager;
    }

    public static void removeFloatView() {
        if (sFloatView != null) {
            // Removes the view through the same WindowManager that added it.
            sWindowManager.removeView(sFloatView);
            sFloatView = null;
            sWindowManager = null;
        }
    }

    /**
     * 按长连接当前状态显示或去掉提示
     */
    public static void setNetworkViewTip(Context context) {
        if (WsManagerController.getInstance().getCurrentStatus() == WsManagerController.CONNECTED) {
            removeFloatView();
        } else {
            createFloatView(context);
        }
    }
}
