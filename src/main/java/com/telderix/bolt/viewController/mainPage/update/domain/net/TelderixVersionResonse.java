/*
 * Response wrapper whose UpgradeInfo payload says whether to show a prompt to switch to a new app,
 * the prompt text, and whether it is forced.
 */
package com.telderix.bolt.viewController.mainPage.update.domain.net;

import com.telderix.bolt.domain.BaseResponse;

/**
 * api/version/appUpgrade 的应答：是否提示改用新应用、提示文字、是否强制
 */
public class TelderixVersionResonse extends BaseResponse<TelderixVersionResonse.UpgradeInfo> {

    /**
     * The fields have no setters and are filled from the response, so absent keys read as false or
     * null.
     */
    public static class UpgradeInfo {
        private boolean show;
        private String message;
        private boolean force;

        public boolean getShow() {
            return show;
        }

        public String getMessage() {
            return message;
        }

        public boolean getForce() {
            return force;
        }
    }
}
