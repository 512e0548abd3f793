/*
 * Parameters of biz.navigation.setMenu: the menu entries, filled by Gson.
 */
package com.telderix.ares.biz.bean;

import java.util.List;

public class MenuItemList {
    private List<MenuItem> items;

    public List<MenuItem> getItems() {
        return items;
    }
}
