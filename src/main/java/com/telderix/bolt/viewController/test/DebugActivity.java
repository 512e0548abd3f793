/*
 * Builds a single selectable TextView in code that lists the environment id, project id, SV value,
 * app version name and code, and the SSO, admin and websocket addresses read from AppConfig.
 */
package com.telderix.bolt.viewController.test;

import android.os.Bundle;
import android.widget.TextView;

import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.DensityUtils;

/**
 * 开发者页面：显示当前环境、服务地址与版本
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        // 16 dp is converted to pixels so the padding looks the same at every screen density.
        int padding = DensityUtils.dp2px(this, 16);
        info.setPadding(padding, padding, padding, padding);
        // Selectable so the values can be copied from the screen.
        info.setTextIsSelectable(true);
        info.setText("envId: " + AppConfig.getEnvId()
                + "\npid: " + CustomApplication.getInstance().getProjectId()
                + "\nsv: " + CustomApplication.SV
                + "\nversion: " + AppUtils.getVersionName(this) + " (" + AppUtils.getVersionCode(this) + ")"
                + "\nSSO_URL: " + AppConfig.SSO_URL
                + "\nADMIN_URL: " + AppConfig.ADMIN_URL
                + "\nws: " + AppConfig.getWSUrl());
        setContentView(info);
    }
}
