/*
 * Singleton supplying the fallback home-page layout: every call builds a fresh FunctionPage with
 * empty lists and null single panels.
 */
package com.telderix.bolt.viewController.mainPage.model;

import com.telderix.bolt.viewController.mainPage.bean.FunctionPage;

/**
 * 菜单未加载时工作台使用的默认面板：没有报表、横幅与功能项
 */
public class DefaultMainPanelData {
    private static final DefaultMainPanelData sInstance = new DefaultMainPanelData();

    public static DefaultMainPanelData getInstance() {
        return sInstance;
    }

    public FunctionPage getFunctionPage() {
        // A new object on each call, so a caller that fills its lists does not change the default
        // that others receive.
        return new FunctionPage();
    }
}
