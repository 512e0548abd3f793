/*
 * Lets the user pick a minimum-compatible SV and reloads the current environment with it. The
 * dialog lists every integer from the app's support version down to 1, and the pick goes to
 * loadAPPEnv with the stored environment id.
 */
package com.telderix.bolt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;

import java.util.ArrayList;
import java.util.List;

class SvClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SvClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        final List<String> data = new ArrayList<>();
        // Counts down, so a support version of "3" gives the items 3, 2, 1. A value of 0 or below
        // gives an empty list, and a non-numeric value throws NumberFormatException.
        for (int i = Integer.parseInt(CustomApplication.getInstance().getSupportVersion()); i > 0; i--) {
            data.add(String.valueOf(i));
        }

        // toArray uses the SV-sized array only when it holds at least data.size() entries;
        // otherwise it allocates one of exact size.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("切换SV(最低兼容版本)")
                .setIcon(R.mipmap.ic_launcher)
                .setItems(data.toArray(new String[Integer.parseInt(CustomApplication.SV)]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The position maps straight into data, so with the list 3, 2, 1,
                                // tapping the second row gives sv "2".
                                String sv = data.get(which);
                                String envId = AppConfig.getEnvId();
                                // Without a stored environment id, nothing is reloaded and the
                                // label is left unchanged.
                                if (!TextUtils.isEmpty(envId)) {
                                    CustomApplication.getInstance().loadAPPEnv(Integer.parseInt(envId), true, sv);
                                    // The label is read from CustomApplication.SV after loadAPPEnv
                                    // has run, not from the picked value.
                                    activity.btnSv.setText(String.format(activity.getString(R.string.sv), CustomApplication.SV));
                                }
                            }
                        });
        VdsAgent.showAlertDialogBuilder(builder);

    }
}
