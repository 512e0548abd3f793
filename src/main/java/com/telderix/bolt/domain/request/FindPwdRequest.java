/*
 * Write-only request body for resetting a password: the phone, the account, a mobileCode, the new
 * password and its repeat, all strings set through setters.
 */
package com.telderix.bolt.domain.request;

/**
 * 找回密码；om 为 RSA 加密的手机号，un 为商家账号
 */
public class FindPwdRequest {
    private String om;
    private String un;
    private String mobileCode;
    private String newpwd;
    private String chknewpwd;

    public void setOm(String om) {
        this.om = om;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setChknewpwd(String chknewpwd) {
        this.chknewpwd = chknewpwd;
    }
}
