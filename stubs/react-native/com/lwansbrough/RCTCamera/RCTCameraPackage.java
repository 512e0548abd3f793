/*
 * Stand-in for the RN camera's ReactPackage. No JS runs here and no caller reaches its modules or
 * views, so it brings none.
 */
package com.lwansbrough.RCTCamera;

import com.facebook.react.ReactPackage;

public class RCTCameraPackage implements ReactPackage {
}
