/*
 * Stand-in for React Native's ViewManager, the type of a package's native views. Nothing renders
 * here, so it has no members.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
