/*
 * Drives two native modules the way an RN page calls them, on a page opened fresh for each test
 * after AppRun.server() has run once for the class. Scanning starts the scanner screen for a
 * result and answers with the text read from the returned barcode. The date picker shows a dialog
 * limited by a max time and answers with the confirmed date.
 */
package com.telderix.rn.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.telderix.ares.biz.widget.scan.ScanQrCodeActivity;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.rn.QMReactActivity;
import com.telderix.bolt.rn.RnPage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/** The scanner ("util") and the date picker that RN pages open. */
@RunWith(RobolectricTestRunner.class)
public class D2PReactPackageTest {
    private QMReactActivity page;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void openPage() {
        page = RnPage.open(RnPage.host(), "supplierinfo", null);
    }

    @Test
    public void scanOpensTheScannerAndAnswersWithTheCodeItRead() {
        // Map.of() gives the scan call no options; the reply is only filled in once a result
        // reaches the page.
        RnPage.Reply reply = RnPage.call(page, "util", "scan", Map.of());
        ShadowActivity.IntentForResult scanner = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        assertFalse(scanner.intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));

        // A cancelled scan leaves the reply without args, so the page gets no answer for it.
        shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        assertNull(reply.args);
        Result read = new Result("6901234567892", null, null, BarcodeFormat.EAN_13);
        // CaptureManager.resultIntent builds the data the scanner screen returns for a read EAN-13
        // code.
        shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_OK,
                CaptureManager.resultIntent(new BarcodeResult(read, null), null));
        assertEquals("6901234567892", reply.result());
    }

    @Test
    public void thePickerAnswersWithTheChosenDateWithinItsLimits() {
        Calendar last = Calendar.getInstance();
        // Calendar months start at 0, so month 5 here and in the picker is the sixth month.
        last.set(2024, 5, 30, 23, 0);
        RnPage.Reply reply = new RnPage.Reply();
        // The max time goes over as a decimal string of its milliseconds, not as a number.
        RnPage.js(page, "DatePickerModule", "show", 2024, 4, 6, String.valueOf(last.getTimeInMillis()), "0", reply);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals("2024-4-6", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        assertEquals(last.getTimeInMillis(), picker.getMaxDate());
        picker.updateDate(2024, 5, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The date comes back as three doubles, with the month still zero-based.
        assertEquals("[2024.0, 5.0, 1.0]", Arrays.toString(reply.args));
    }
}
