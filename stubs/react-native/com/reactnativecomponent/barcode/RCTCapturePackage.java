/*
 * Stand-in for the RN barcode capture view's ReactPackage. No JS runs here and no caller reaches
 * its modules or views, so it brings none.
 */
package com.reactnativecomponent.barcode;

import com.facebook.react.ReactPackage;

public class RCTCapturePackage implements ReactPackage {
}
