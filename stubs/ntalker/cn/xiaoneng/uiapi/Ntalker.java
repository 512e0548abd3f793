/*
 * Stand-in for the Xiaoneng (Ntalker) customer-service SDK: its sign-in service is not reachable
 * here. It keeps the site it was set up for and the signed-in user; logout clears the user.
 */
package cn.xiaoneng.uiapi;

import android.content.Context;

public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();

    private String siteId;
    private String userId;
    private String userName;
    private int userLevel;

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
    }

    public void login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        this.userLevel = userLevel;
    }

    public void logout() {
        userId = null;
        userName = null;
        userLevel = 0;
    }

    public String getUserId() {
        return userId;
    }
}
