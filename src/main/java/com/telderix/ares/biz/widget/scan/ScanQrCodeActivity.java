package com.telderix.ares.biz.widget.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The code scanner screen that IntentIntegrator.setCaptureActivity starts; the result goes back to
 * the caller's onActivityResult (IntentIntegrator.parseActivityResult).
 */
public class ScanQrCodeActivity extends CaptureActivity {
}
