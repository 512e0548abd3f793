package com.telderix.ares.biz.widget.navigation;

/**
 * Takes over the back key; isAlways() false lets it run once only.
 */
public interface OnBackListener {
    void OnBackPressed();

    boolean isAlways();
}
