/*
 * A vertical, centered tab built from an inflated layout holding an icon glyph, a label and a
 * badge view. refresh() is the one place that picks the glyph and the color from the selected
 * state. It runs after construction, after setIcon and after every setSelected. While selected it
 * shows selectedIconCode in colorPrimary, otherwise iconCode in tab_normal, and the icon and label
 * always share that one color.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.bolt.R;
import com.telderix.bolt.util.IconFont;

/**
 * 底部标签：图标字形、名称与角标；选中时换用选中图标并以主色显示
 */
public class TabView extends LinearLayout {
    private final IconTextView icon;
    private final TextView label;
    private final View badge;
    private String iconCode;
    private String selectedIconCode;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
        icon = (IconTextView) findViewById(R.id.tab_icon);
        label = (TextView) findViewById(R.id.tab_label);
        badge = findViewById(R.id.tab_badge);
        refresh();
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    /**
     * @param code         图标编码，如 "e738"
     * @param selectedCode 选中时的图标编码，为空时沿用 code
     */
    public void setIcon(String code, String selectedCode) {
        iconCode = code;
        // A null or empty selectedCode falls back to code, so a tab given a single icon keeps that
        // glyph when selected.
        selectedIconCode = TextUtils.isEmpty(selectedCode) ? code : selectedCode;
        refresh();
    }

    public void setBadge(int visibility) {
        badge.setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        String code = isSelected() ? selectedIconCode : iconCode;
        // Both codes are null until setIcon runs, so the constructor's refresh leaves the icon
        // text as the layout set it and only applies the color.
        if (!TextUtils.isEmpty(code)) {
            icon.setText(IconFont.encode(code));
        }
        int color = ContextCompat.getColor(getContext(), isSelected() ? R.color.colorPrimary : R.color.tab_normal);
        icon.setTextColor(color);
        label.setTextColor(color);
    }
}
