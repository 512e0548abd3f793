/*
 * Stand-in for React Native's MainReactPackage (the core modules and views). No JS runs here and
 * no caller reaches a core module, so it brings none.
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
