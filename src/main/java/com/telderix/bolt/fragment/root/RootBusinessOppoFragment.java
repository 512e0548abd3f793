/*
 * Supplies the "business" route key, so RouteWebFragment loads that page.
 */
package com.telderix.bolt.fragment.root;

/**
 * “商机”标签（business）
 */
public class RootBusinessOppoFragment extends RouteWebFragment {

    @Override
    protected String getRouteKey() {
        return "business";
    }
}
