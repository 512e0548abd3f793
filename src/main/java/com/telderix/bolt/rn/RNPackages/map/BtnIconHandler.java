/*
 * Binds a text button to the shared continuous-location controller: each tap toggles locating on
 * or off, then redraws the button's icon from the controller's new state.
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telderix.bolt.util.IconFont;

/**
 * 工具栏的定位按钮：点击开关持续定位；关闭时显示 iconCode，开启时显示 className 中的图标
 */
public class BtnIconHandler {

    /**
     * The icon is drawn once before the listener is set, so the button already matches the current
     * state if locating was started elsewhere.
     */
    public static void handler(final TextView btn, final String iconCode, final String className) {
        showIcon(btn, iconCode, className);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMServiceLocationController controller = QMServiceLocationController.getInstance();
                if (controller.isLocating()) {
                    controller.stopLocate();
                } else {
                    controller.startLocate(btn.getContext());
                }
                // The icon is redrawn after the toggle so that it reflects the controller's new
                // state.
                showIcon(btn, iconCode, className);
            }
        });
    }

    private static void showIcon(TextView btn, String iconCode, String className) {
        // An empty className means the off icon is shown even while locating.
        boolean on = QMServiceLocationController.getInstance().isLocating() && !TextUtils.isEmpty(className);
        IconFont.encodeView(on ? className : iconCode, btn);
    }
}
