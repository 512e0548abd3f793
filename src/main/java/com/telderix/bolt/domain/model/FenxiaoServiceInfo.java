/*
 * Wraps one SceneService: a service name with its remaining-use limit and expiry figures, all
 * read-only and parsed from a reply.
 */
package com.telderix.bolt.domain.model;

/**
 * 分销店铺的服务信息
 */
public class FenxiaoServiceInfo {
    private SceneService sceneService;

    public SceneService getSceneService() {
        return sceneService;
    }

    /**
     * limit：剩余次数；有 expireTime 时按到期天数 expireDay 提示
     */
    public static class SceneService {
        private int limit;
        /**
         * A boxed Long, so an absent expiry stays null; that null is what separates the two prompt
         * styles. limit and expireDay default to 0 when missing.
         */
        private Long expireTime;
        private long expireDay;
        private String serviceName;

        public int getLimit() {
            return limit;
        }

        public Long getExpireTime() {
            return expireTime;
        }

        public long getExpireDay() {
            return expireDay;
        }

        public String getServiceName() {
            return serviceName;
        }
    }
}
