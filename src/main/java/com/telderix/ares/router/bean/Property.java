package com.telderix.ares.router.bean;

/**
 * Route properties: RN diff bundle, action bar shown (null: the screen's default), usable offline,
 * locked when the store's service has lapsed.
 */
public class Property {
    private boolean diff;
    private Boolean actionbar;
    private boolean offline;
    private boolean lifecyclelock;

    public boolean isDiff() {
        return diff;
    }

    public Boolean getActionbar() {
        return actionbar;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isLifecyclelock() {
        return lifecyclelock;
    }
}
