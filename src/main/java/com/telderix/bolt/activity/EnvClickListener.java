/*
 * Shows a list dialog of environment descriptions and applies the picked one. A listener built for
 * LoginActivity reloads the environment itself and puts the returned label on btnEnv. A listener
 * built for LoginPadActivity hands the pick to EnvItemClickListener, which receives this listener.
 */
package com.telderix.bolt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.base.CustomApplication;

/**
 * Environment picker dialog; the position chosen in envDesc is passed to loadAPPEnv as the
 * environment index. On LoginPadActivity the pick goes through EnvItemClickListener.
 */
class EnvClickListener implements View.OnClickListener {

    /**
     * Exactly one of activity and padActivity is non-null, depending on which constructor was
     * used; onClick tests padActivity to choose the branch.
     */
    final LoginActivity activity;
    final LoginPadActivity padActivity;
    final String[] envDesc;

    EnvClickListener(LoginActivity activity, String[] envDesc) {
        this.activity = activity;
        this.padActivity = null;
        this.envDesc = envDesc;
    }

    EnvClickListener(final LoginPadActivity activity, final String[] envDesc) {
        this.activity = null;
        this.padActivity = activity;
        this.envDesc = envDesc;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener itemListener = padActivity != null ? new EnvItemClickListener(this)
                : new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // loadAPPEnv gets the list position, true and a null SV, and its return
                        // value becomes the button text.
                        activity.btnEnv.setText(CustomApplication.getInstance().loadAPPEnv(which, true, null));
                        dialog.dismiss();
                    }
                };
        // The dialog's context is whichever activity this listener was built for.
        AlertDialog.Builder builder = new AlertDialog.Builder(padActivity != null ? padActivity : activity)
                .setTitle("切换环境")
                .setIcon(R.drawable.logo_login)
                .setItems(envDesc, itemListener);
        VdsAgent.showAlertDialogBuilder(builder);
    }
}
