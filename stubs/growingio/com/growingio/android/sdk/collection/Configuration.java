/*
 * Stand-in for the GrowingIO SDK's start configuration (builder calls only).
 */
package com.growingio.android.sdk.collection;

/**
 * Nothing reads these flags here, unlike the SDK, where they steer tracking.
 */
public class Configuration {
    private boolean useId;
    private boolean trackAllFragments;
    private boolean debugMode;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
