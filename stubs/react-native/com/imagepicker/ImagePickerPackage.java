/*
 * Stand-in for the RN image picker's ReactPackage. No JS runs here and no caller reaches its
 * modules or views, so it brings none.
 */
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
