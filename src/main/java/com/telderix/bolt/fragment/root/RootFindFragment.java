/*
 * Uses the "finder" route and adds a public loadBBS, which just reruns the protected load.
 */
package com.telderix.bolt.fragment.root;

/**
 * “发现”标签（finder）：社区 BBS 页面
 */
public class RootFindFragment extends RouteWebFragment {

    @Override
    protected String getRouteKey() {
        return "finder";
    }

    public void loadBBS() {
        load();
    }
}
