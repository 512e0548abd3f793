package com.telderix.ares.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of JS methods: one widget per name of onSaveMethodNames(); a name without a widget is skipped.
 */
public abstract class BridgeWidgetList {
    public abstract String[] onSaveMethodNames();

    public abstract BridgeWidget addWidget(String methodName);

    public List<BridgeWidget> getBridgeWidgets() {
        List<BridgeWidget> widgets = new ArrayList<>();
        for (String name : onSaveMethodNames()) {
            BridgeWidget widget = addWidget(name);
            if (widget != null) {
                widgets.add(widget);
            }
        }
        return widgets;
    }
}
