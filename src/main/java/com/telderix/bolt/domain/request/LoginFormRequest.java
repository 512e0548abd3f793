/*
 * Collects the string fields used by the login, registration, SMS-code and phone-binding steps;
 * each field has its own setter and no getter, so a caller fills only the fields its step uses.
 */
package com.telderix.bolt.domain.request;

/**
 * 登录、注册、发送验证码与绑定手机的表单；未设置的项不发送
 */
public class LoginFormRequest {
    private String nickname;
    private String empName;
    private String subNickname;
    private String password;
    private String smsCode;
    private String mobile;
    private String type;
    private String deviceId;
    /**
     * The timestamp is kept as a String here, while LiveActionRequest keeps its time t as a long.
     */
    private String timestamp;
    /**
     * This class only stores deviceSign; it computes nothing from deviceId or timestamp.
     */
    private String deviceSign;
    private String source;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setSubNickname(String subNickname) {
        this.subNickname = subNickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceSign(String deviceSign) {
        this.deviceSign = deviceSign;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
