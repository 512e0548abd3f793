/*
 * Read-only identity of the signed-in session: the shop (admin) id and name, the operator id and
 * name, a duserId, the role id list, and the scene id and name.
 */
package com.telderix.bolt.domain.model;

import java.util.List;

/**
 * 当前登录身份：店铺、操作员与场景
 */
public class Principal {
    private String adminId;
    private String adminName;
    private String optId;
    private String optName;
    private String duserId;
    /**
     * Stays null, not empty, when the reply has no such field.
     */
    private List<String> roleIds;
    private String sceneId;
    private String sceneName;

    public String getAdminId() {
        return adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getOptId() {
        return optId;
    }

    public String getOptName() {
        return optName;
    }

    public String getDuserId() {
        return duserId;
    }

    public List<String> getRoleIds() {
        return roleIds;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }
}
