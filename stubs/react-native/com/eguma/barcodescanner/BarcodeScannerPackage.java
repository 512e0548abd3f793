/*
 * Stand-in for the RN barcode scanner's ReactPackage. No JS runs here and no caller reaches its
 * modules or views, so it brings none.
 */
package com.eguma.barcodescanner;

import com.facebook.react.ReactPackage;

public class BarcodeScannerPackage implements ReactPackage {
}
