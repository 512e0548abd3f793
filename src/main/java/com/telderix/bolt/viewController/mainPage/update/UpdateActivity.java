/*
 * Activity that parses a LastestVersion from the JSON "versionInfo" extra and hands it, together
 * with the "needForce" flag, to an UpdateController bound to itself.
 */
package com.telderix.bolt.viewController.mainPage.update;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;

/**
 * 在没有前台页面时承载新版本提示框的透明页面；提示框关闭后页面结束
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String versionInfo = getIntent().getStringExtra("versionInfo");
        LastestVersion version = versionInfo == null ? null : new Gson().fromJson(versionInfo, LastestVersion.class);
        // A missing extra, or JSON that Gson maps to null (such as an empty string), ends the
        // activity at once.
        if (version == null) {
            finish();
            return;
        }
        // needForce defaults to false when the caller did not set it.
        new UpdateController(this).handleNewVersionItem(version, getIntent().getBooleanExtra("needForce", false));
    }
}
