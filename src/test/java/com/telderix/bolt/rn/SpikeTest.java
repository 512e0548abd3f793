package com.telderix.bolt.rn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.rn.DownloadManagerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpikeTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void spike() {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.until(() -> RouterManager.getInstance().getRouter("supplierinfo") != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle b = new Bundle();
        b.putString("supId", "SUP1");
        Dispatcher.getInstance().dispatcher(host, "supplierinfo", b, "供应商");
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        System.out.println("SPIKE started " + r.intent + " " + r.requestCode + " " + r.intent.getExtras());
        QMReactActivity page = Robolectric.buildActivity(QMReactActivity.class, r.intent).setup().get();
        System.out.println("SPIKE dialog " + ShadowDialog.getLatestDialog());
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("SPIKE service " + s + " " + s.getExtras());
            if (s.getComponent().getClassName().equals(DownloadManagerService.class.getName())) {
                Robolectric.buildService(DownloadManagerService.class, s).create().startCommand(0, 1);
            }
        }
        AppRun.until(() -> page.getReactInstanceManager() != null);
        ReactRootView root = (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("SPIKE root " + root.getJSModuleName() + " " + root.getAppProperties());
        System.out.println("SPIKE bundle " + page.getReactInstanceManager().getJSBundleFile());
        page.getReactInstanceManager().callNativeModule("extra", "hide");
        AppRun.settle();
        System.out.println("SPIKE dialog showing " + ShadowDialog.getLatestDialog().isShowing());
    }
}
