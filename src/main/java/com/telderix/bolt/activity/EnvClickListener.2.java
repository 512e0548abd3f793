package com.telderix.bolt.activity;

import android.app.AlertDialog;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;

class EnvClickListener implements View.OnClickListener {
    final LoginPadActivity activity;
    final String[] envDesc;
    EnvClickListener(final LoginPadActivity activity, final String[] envDesc) {
        this.activity = activity;
        this.envDesc = envDesc;
    }
    /**
     * Lists envDesc in a dialog. The tapped position becomes the index EnvItemClickListener passes
     * to loadAPPEnv, so list order must match the environment indexes.
     */
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("切换环境").setIcon(R.drawable.logo_login)
                .setItems(envDesc, new EnvItemClickListener(this));
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }
}
