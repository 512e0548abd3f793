/*
 * Response wrapper whose VersionInfo payload carries the newest LastestVersion and a force-update
 * flag.
 */
package com.telderix.bolt.viewController.mainPage.update.domain.net;

import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;

/**
 * 版本检查的应答
 */
public class VersionResonse extends BaseResponse<VersionResonse.VersionInfo> {

    /**
     * The fields have no setters and are filled from the response, so lastestVersion is null and
     * needforceUpdate is false when they are absent.
     */
    public static class VersionInfo {
        private LastestVersion lastestVersion;
        private boolean needforceUpdate;

        public LastestVersion getLastestVersion() {
            return lastestVersion;
        }

        public boolean isNeedforceUpdate() {
            return needforceUpdate;
        }
    }
}
