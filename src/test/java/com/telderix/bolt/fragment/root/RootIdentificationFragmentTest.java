/*
 * Exercises the "me" tab of RootActivity after RootLogin signs a seeded account into a store,
 * waiting with AppRun.until for texts that appear later. For a boss with one store, btn_1 restocks
 * and btn_2 upgrades; for a buyer, btn_1 opens a popup whose buttons restock or create a store. A
 * restock starts an RN page for "ydhbiz" with the supplier id and origin type in its bundle, and
 * the tests check how the chosen supplier is kept in shared preferences. AppRun.settle runs after
 * each test.
 */
package com.telderix.bolt.fragment.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.activity.RootLogin;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.util.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The "me" tab: the user, the store actions by store count, scene and role, restocking and the store popup. */
@RunWith(RobolectricTestRunner.class)
public class RootIdentificationFragmentTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void idle() {
        AppRun.settle();
    }

    @Test
    public void theBossOfOneStoreRestocksFromItsSupplierOrUpgradesTheStore() {
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        Button restock = root.findViewById(R.id.btn_1);
        // Both texts fill in after the tab opens, so the test waits on them before clicking.
        AppRun.until(() -> "补货".equals(restock.getText().toString()));
        AppRun.until(() -> "zhangshop".equals(((TextView) root.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("张三云订货", ((TextView) root.findViewById(R.id.tv_store_name)).getText().toString());

        restock.performClick();
        // The first restock picks supplier P4001 and saves it under the store id in
        // "ydhbiz_quickorder". Writing P7 there makes the next restock use P7, so a saved entry is
        // used for that store.
        Bundle order = started(root).getBundleExtra("bundle");
        assertEquals("P4001", order.getString("supId"));
        assertEquals("order_purchase", order.getString("originType"));
        assertEquals("{\"S3001\":\"P4001\"}", SPUtils.get(root, "ydhbiz_quickorder", ""));
        SPUtils.put(root, "ydhbiz_quickorder", "{\"S3001\":\"P7\"}");
        restock.performClick();
        assertEquals("P7", started(root).getBundleExtra("bundle").getString("supId"));

        Button upgrade = root.findViewById(R.id.btn_2);
        assertEquals("升级店铺", upgrade.getText().toString());
        // Upgrade opens the multistore page with isupgrade "true" and the createStore route under
        // "a".
        upgrade.performClick();
        Intent store = shadowOf(root).getNextStartedActivity();
        assertTrue(store.getStringExtra("intent_url").endsWith("/h5/multistore.html"));
        assertEquals("true", store.getBundleExtra("bundle").getString("isupgrade"));
        assertEquals("#/store/createStore", store.getBundleExtra("bundle").getString("a"));

        root.findViewById(R.id.contact).performClick();
        // The screen for the contact click is only started after pending work runs, hence the
        // settle before reading it.
        AppRun.settle();
        assertTrue(shadowOf(root).getNextStartedActivity().getStringExtra("intent_url").endsWith("/h5/contactsaler.html"));
    }

    @Test
    public void theStorePopupOfABuyerRestocksAndClosesOrCreatesAStore() {
        RootLogin.login("13800000002", "buyer01", "buyer123", "S3002");
        RootActivity root = RootLogin.home(RootLogin.intent());
        Button more = root.findViewById(R.id.btn_1);
        AppRun.until(() -> "切换店铺".equals(more.getText().toString()));
        more.performClick();
        // The popup is the fragment's private "pop" field, read by reflection. While it shows, the
        // window alpha is dimmed to 0.7, and it returns to 1 after the popup is dismissed.
        PopupWindow pop = ReflectionHelpers.getField(root.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RootIdentificationFragment).findFirst().get(), "pop");
        assertTrue(pop.isShowing());
        assertEquals(0.7f, root.getWindow().getAttributes().alpha, 0.01);

        // Quick restock from the popup uses supplier P4002 with origin supplier_purchase and
        // closes the popup.
        pop.getContentView().findViewById(R.id.btn_quick_restock).performClick();
        Bundle order = started(root).getBundleExtra("bundle");
        assertEquals("P4002", order.getString("supId"));
        assertEquals("supplier_purchase", order.getString("originType"));
        AppRun.until(() -> !pop.isShowing());
        assertEquals(1f, root.getWindow().getAttributes().alpha, 0.01);

        more.performClick();
        // The field is read again after the second click rather than reusing the first reference.
        // Create store starts a screen whose bundle type is "app" and closes the popup.
        PopupWindow again = ReflectionHelpers.getField(root.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RootIdentificationFragment).findFirst().get(), "pop");
        again.getContentView().findViewById(R.id.btn_create_store).performClick();
        Intent create = shadowOf(root).getNextStartedActivity();
        assertEquals("app", create.getBundleExtra("bundle").getString("type"));
        assertFalse(again.isShowing());
    }

    private static Intent started(RootActivity root) {
        // Waits until some screen has been started, takes it off the queue and checks that it is
        // the RN page for "ydhbiz", so each call consumes one started intent.
        AppRun.until(() -> shadowOf(root).peekNextStartedActivity() != null);
        Intent rn = shadowOf(root).getNextStartedActivity();
        assertEquals("ydhbiz", rn.getStringExtra(QMReactActivity.INTENT_URI));
        return rn;
    }
}
