/*
 * FullGridView subclass with no added behaviour, so it also expands to show all its rows.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * “我的”页的角色格子
 */
public class RoleGridView extends FullGridView {

    public RoleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
