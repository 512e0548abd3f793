/*
 * Stand-in for the RN vector icons' ReactPackage. No JS runs here and no caller reaches its
 * modules or views, so it brings none.
 */
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

public class VectorIconsPackage implements ReactPackage {
}
