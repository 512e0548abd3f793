/*
 * Holds app-wide settings in two forms. Service base URLs and the WeChat binding state are static
 * fields that last only while the process lives. The user's session is stored as SharedPreferences
 * entries reached through SPUtils with the application instance. Each getter and setter pair
 * shares one literal key. Every string read goes through getString and every write through put,
 * which together turn null into an empty string.
 */
package com.telderix.bolt.base;

import com.google.gson.Gson;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.bolt.domain.model.UserInfo;
import com.telderix.bolt.util.SPUtils;

/**
 * 全局配置：各环境的服务地址（由 CustomApplication.loadAPPEnv 填写），以及保存在 SharedPreferences 中的登录状态。
 * 取值从不为 null：未保存时为 ""，环境编号为 "0"。
 */
public class AppConfig {
    /**
     * These URLs are not persisted, so after a process restart they are empty again until filled,
     * and readers may see an empty base URL.
     */
    public static String ADMIN_URL = "";
    public static String SSO_URL = "";
    public static String CRM_URL = "";
    public static String OMS_URL = "";
    public static String ACCT_URL = "";
    public static String IMAGE_URL = "";
    public static String D2P_URL = "";
    public static String D2C_URL = "";
    public static String CASH_API_URL = "";
    public static String PC_SHOP_URL = "";
    public static String UPLOAD_URL = "";
    public static String SCAN_CODE_LOGIN_URL = "";
    /** 微信授权换来的凭证，绑定微信时使用 */
    public static String WECHART_CERT = "";
    /** H5 页面发起微信绑定时的回调，绑定结果经它返回页面 */
    public static CallBackFunction callBackFunction;

    /**
     * Reads with an empty default; a stored value that is not a string comes back through
     * toString, so a stored Boolean true reads as the text true.
     */
    private static String getString(String key) {
        Object value = SPUtils.get(CustomApplication.getInstance(), key, "");
        return value == null ? "" : value.toString();
    }

    private static void put(String key, Object value) {
        // Stores null as the empty string, so a cleared value reads back the same as one never
        // written.
        SPUtils.put(CustomApplication.getInstance(), key, value == null ? "" : value);
    }

    public static String getEnvId() {
        String envId = getString("envId");
        // An unset or empty envId reads as 0: on a fresh install nothing is stored, getString
        // returns the empty string, and this returns 0.
        return envId.isEmpty() ? "0" : envId;
    }

    public static void setEnvId(String envId) {
        put("envId", envId);
    }

    public static String getWSUrl() {
        return getString("wsUrl");
    }

    public static void setWsUrl(String wsUrl) {
        put("wsUrl", wsUrl);
    }

    public static long getExpireTime() {
        // The cast relies on expireTime having been written as a long, as setExpireTime does; when
        // nothing is stored it returns the default 0L.
        return (Long) SPUtils.get(CustomApplication.getInstance(), "expireTime", 0L);
    }

    public static void setExpireTime(long expireTime) {
        put("expireTime", expireTime);
    }

    public static void setUserInfo(UserInfo userInfo) {
        // Stored as JSON text from Gson; a null userInfo becomes the text null rather than an
        // empty string, because put only sees the JSON string, which is not null.
        put("userInfo", new Gson().toJson(userInfo));
    }

    public static void setIsLogin(boolean isLogin) {
        // Booleans pass through put unchanged; only null values are replaced.
        put("isLogin", isLogin);
    }

    public static void setIsSup(boolean isSup) {
        put("isSup", isSup);
    }

    public static void setPerLogin(boolean perLogin) {
        put("perLogin", perLogin);
    }

    /**
     * Every read goes back to SharedPreferences with no copy kept in memory, so a value written
     * through a setter is seen by the next read.
     */
    public static String getAdminId() {
        return getString("adminId");
    }

    public static void setAdminId(String adminId) {
        put("adminId", adminId);
    }

    public static String getAdminName() {
        return getString("adminName");
    }

    public static void setAdminName(String adminName) {
        put("adminName", adminName);
    }

    public static String getDUserId() {
        return getString("dUserId");
    }

    public static void setDUserId(String dUserId) {
        put("dUserId", dUserId);
    }

    public static String getEID() {
        return getString("eID");
    }

    public static void setEID(String eID) {
        put("eID", eID);
    }

    public static String getHeadUrl() {
        return getString("headUrl");
    }

    public static void setHeadUrl(String headUrl) {
        put("headUrl", headUrl);
    }

    public static String getLat() {
        return getString("lat");
    }

    /**
     * Latitude and longitude are kept as strings and stored without parsing.
     */
    public static void setLat(String lat) {
        put("lat", lat);
    }

    public static String getLng() {
        return getString("lng");
    }

    public static void setLng(String lng) {
        put("lng", lng);
    }

    public static void setAddress(String address) {
        put("address", address);
    }

    public static String getLifecycle() {
        return getString("lifecycle");
    }

    public static void setLifecycle(String lifecycle) {
        put("lifecycle", lifecycle);
    }

    public static String getName() {
        return getString("name");
    }

    public static void setName(String name) {
        put("name", name);
    }

    public static String getOptId() {
        return getString("optId");
    }

    public static void setOptId(String optId) {
        put("optId", optId);
    }

    public static String getOptName() {
        return getString("optName");
    }

    public static void setOptName(String optName) {
        put("optName", optName);
    }

    public static String getRoleBName() {
        return getString("roleBName");
    }

    public static void setRoleBName(String roleBName) {
        put("roleBName", roleBName);
    }

    public static String getRoleId() {
        return getString("roleId");
    }

    public static void setRoleId(String roleId) {
        put("roleId", roleId);
    }

    public static String getRoleName() {
        return getString("roleName");
    }

    public static void setRoleName(String roleName) {
        put("roleName", roleName);
    }

    public static String getSceneBName() {
        return getString("sceneBName");
    }

    public static void setSceneBName(String sceneBName) {
        put("sceneBName", sceneBName);
    }

    public static String getSceneName() {
        return getString("sceneName");
    }

    public static void setSceneName(String sceneName) {
        put("sceneName", sceneName);
    }

    public static void setSceneId(String sceneId) {
        put("sceneId", sceneId);
    }

    /**
     * Reads as empty when no session is saved, so callers should test isEmpty rather than null.
     */
    public static String getSessionId() {
        return getString("sessionId");
    }

    public static void setSessionId(String sessionId) {
        put("sessionId", sessionId);
    }

    public static String getStoreId() {
        return getString("storeId");
    }

    public static void setStoreId(String storeId) {
        put("storeId", storeId);
    }

    public static String getStoreName() {
        return getString("storeName");
    }

    public static void setStoreName(String storeName) {
        put("storeName", storeName);
    }

    /**
     * The key is spelled tTFVersion with a lower-case t first; the getter and setter must keep the
     * same spelling, or the stored value is lost.
     */
    public static String getTTFVersion() {
        return getString("tTFVersion");
    }

    public static void setTTFVersion(String tTFVersion) {
        put("tTFVersion", tTFVersion);
    }

    public static String getTicketId() {
        return getString("ticketId");
    }

    public static void setTicketId(String ticketId) {
        put("ticketId", ticketId);
    }

    public static String getUserName() {
        return getString("userName");
    }

    public static void setUserName(String userName) {
        put("userName", userName);
    }

    public static void setUserId(String userId) {
        put("userId", userId);
    }

    public static void setSupId(String supId) {
        put("supId", supId);
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static void setUserAgent(String userAgent) {
        put("userAgent", userAgent);
    }
}
