/*
 * Click handler for the login pad's debug button: each tap starts DebugActivity, using the held
 * LoginPadActivity as both the context and the starter.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.view.View;

import com.telderix.bolt.viewController.test.DebugActivity;

class DebugClickListener implements View.OnClickListener {
    final LoginPadActivity activity;
    DebugClickListener(final LoginPadActivity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, DebugActivity.class));
    }
}
