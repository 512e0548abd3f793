/*
 * Immutable picker option: the picker library shows getPickerViewText, while getKey gives the
 * value to submit, e.g. key "1" shown as "Yes".
 */
package com.telderix.bolt.domain.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器的一项：提交的键与显示的文字
 */
public class SelectBean implements IPickerViewData {
    private final String key;
    private final String text;

    public SelectBean(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
