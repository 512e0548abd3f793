/*
 * Shows the result screen after a scan login. Both the change-account button and the buy button
 * only close it, and init does nothing.
 */
package com.telderix.bolt.activity.scan;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;

public class ScanLoginSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login_success);
        ButterKnife.bind(this);
        init();
    }

    @OnClick({R.id.btn_change_account, R.id.btn_login_succ_get_buy})
    @Override
    public void onClick(View view) {
        // Neither button opens another screen. Finishing returns to whatever is below, since
        // ScanLoginActivity has already finished itself.
        finish();
    }

    private void init() {
    }
}
