/*
 * Stand-in for Android-PickerView's item interface: the text an option shows.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
