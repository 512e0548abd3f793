package com.telderix.ares.biz.widget.dialog.bean;

import com.telderix.ares.biz.bean.BaseBridgeBean;

/**
 * Parameters of biz.util.chosen: the rows to choose from and the key of the row chosen at first.
 */
public class ChoosenBridgeBean extends BaseBridgeBean {
    private Source[] source;
    private String selectedKey;

    public Source[] getSource() {
        return source;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * Index of the row whose key is the given one; the first row when none is.
     */
    public int indexOfKey(String key) {
        String[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return 0;
    }

    public String[] getKeys() {
        String[] keys = new String[source == null ? 0 : source.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(source[i].key);
        }
        return keys;
    }

    public static class Source {
        private String key;
        private String value;
    }
}
