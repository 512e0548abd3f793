/*
 * Handles a pick in the environment dialog by loading the chosen environment through the
 * application object, then closing the dialog.
 */
package com.telderix.bolt.activity;

import android.content.DialogInterface;

import com.telderix.bolt.base.CustomApplication;

/**
 * 切换环境点击listener处理类，动态更换平台环境配置
 */
class EnvItemClickListener implements DialogInterface.OnClickListener {

    final EnvClickListener listener;

    EnvItemClickListener(final EnvClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface di, int i) {

        // The tapped index goes to loadAPPEnv unchanged, and its return value becomes the
        // environment button's text on the activity that EnvClickListener holds.
        listener.padActivity.btnEnv.setText(CustomApplication.getInstance().loadAPPEnv(i, false, null));
        di.dismiss();
    }

}
