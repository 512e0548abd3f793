/*
 * Overrides getRouteKey so the inherited route fragment uses the key "tabmsg".
 */
package com.telderix.bolt.fragment.root;

/**
 * “消息”标签（tabmsg）
 */
public class RootMessageFragment extends RouteWebFragment {

    @Override
    protected String getRouteKey() {
        return "tabmsg";
    }
}
