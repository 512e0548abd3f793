package com.telderix.bolt.bridge.dispatch;

import java.util.Map;

/**
 * Parameters of extra.openUri: the route key and the values handed to the opened screen.
 */
public class GoToRequestBean {
    private String key;
    private Map<String, Object> value;

    public String getKey() {
        return key;
    }

    public Map<String, Object> getValue() {
        return value;
    }
}
