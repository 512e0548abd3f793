/*
 * Stand-in for React Native's JavaScriptModule: marks an interface of JS code native code calls.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
