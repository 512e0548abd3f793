/*
 * Registers a fresh phone straight at the server, puts its session into AppConfig, and opens
 * CompanyInfoActivity with a job type and a scene. The test types the company name, picks both
 * scales from list dialogs, submits, and then reads the new store back from the stub's account
 * record. The account must exist before the screen opens, since the submit attaches the store to
 * that session.
 */
package com.telderix.bolt.activity.register;

import static com.telderix.bolt.activity.LoginRun.click;
import static com.telderix.bolt.activity.LoginRun.started;
import static com.telderix.bolt.activity.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.LoginRun;
import com.telderix.bolt.base.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store guide's last step: the company's name and scales open the store. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Opens the list dialog behind the view, checks the item at index, confirms with the positive
     * button, and idles the main looper so the choice is applied before the next step.
     */
    private static void pick(CompanyInfoActivity info, int id, int index) {
        click(info, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void companyInfoOpensTheStoreWithItsScales() {
        String phone = LoginRun.newPhone();
        AppConfig.setSessionId(LoginRun.register(phone, "pass1234"));
        // The id extra FMCG must come back as the store's jobType.
        Intent intent = new Intent().putExtra("id", "FMCG").putExtra("name", "快消品").putExtra("sid", "2");
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, intent).setup().get();
        type(info, R.id.input_company_name, "星辰贸易");
        // Index 2 of the staff scale list is stored as 100 and index 3 of the sales scale as 5000,
        // as the final assertions check.
        pick(info, R.id.select_company_scale, 2);
        pick(info, R.id.select_sale_scale, 3);
        click(info, R.id.btn_next);

        // The finished guide returns to LoginActivity with regSuccess set to true.
        assertTrue(started(LoginActivity.class).getBooleanExtra("regSuccess", false));
        JsonObject store = LoginRun.account(phone).getAsJsonArray("stores").get(0).getAsJsonObject();
        assertEquals("星辰贸易", store.get("storeName").getAsString());
        assertEquals("FMCG", store.get("jobType").getAsString());
        assertEquals("100", store.get("staffingSize").getAsString());
        assertEquals("5000", store.get("annualSales").getAsString());
    }
}
