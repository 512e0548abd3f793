/*
 * Stand-in for CodePush's ReactPackage (over-the-air bundle updates). No JS runs here, so there is
 * no bundle to update and no module a caller reaches: the deployment key is not used.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }
}
