/*
 * Resets a password after the phone has been verified. The phone number and the employee flag come
 * from the intent. Tapping OK checks the two password fields, sends the encrypted phone and
 * passwords to one of two reset endpoints, and shows a loading dialog until the reply arrives. On
 * success it clears the stored login state and restarts at the login screen as a new task.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.xiaoneng.uiapi.Ntalker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.FindPwdRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.widget.CommonInputPassword;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述	      重置密码activity
 */

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.input_new_password)
    CommonInputPassword inputNewPassword;
    @BindView(R.id.input_duplicated)
    CommonInputPassword inputDuplicated;

    /**
     * Both values are filled in onCreate from intent extras. isEmp chooses the endpoint and is
     * passed on to the login screen.
     */
    private String phone = "";
    private boolean isEmp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);

        isEmp = getIntent().getBooleanExtra("isEmp", false);
        phone = getIntent().getStringExtra("phone");
    }

    /**
     * Bound to the OK button through its annotation. The id check keeps other views from
     * triggering a reset.
     */
    @Override
    @OnClick(R.id.btn_ok)
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ok:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        // Records the reset event for analytics even when validation later fails.
        MobclickAgent.onEvent(mContext, "reset_password");

        // Inputs are trimmed before validation, so length and equality checks apply to the trimmed
        // text.
        String password = inputNewPassword.getContent().trim();
        String dup = inputDuplicated.getContent().trim();
        if (validate(password, dup)) {
            FindPwdRequest requestBody = new FindPwdRequest();
            // The phone, the password and the confirmation are each encrypted separately with
            // RSAUtils before sending.
            requestBody.setOm(RSAUtils.getEncryptPwd(phone));
            requestBody.setNewpwd(RSAUtils.getEncryptPwd(password));
            requestBody.setChknewpwd(RSAUtils.getEncryptPwd(dup));

            // Employees use the emp reset path. Everyone else uses the standard path.
            String url = isEmp ? AppConfig.SSO_URL + "findpwd/emp/m/resetpwd" : AppConfig.SSO_URL + "findpwd/m/resetpwd";

            showLoadingDialog();
            GsonRequest request = new GsonRequest<BaseResponse>(
                    url,
                    requestBody,
                    BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse resp) {
                            // The dialog is dismissed first on every response path, including
                            // errors, so it never stays open.
                            dismissLoadingDialog();

                            // A positive status means success. Any other reply shows the server
                            // message, and a null reply shows the poor-network text.
                            if (resp != null && resp.getStatus() > 0) {
                                resetSuccess();
                            } else if (resp != null) {
                                Toast toast = Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            } else {
                                Toast toast = Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                            Toast toast = Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                            VdsAgent.showToast(toast);
                        }
                    });

            this.startRequest(request);
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast each: empty, then
     * length, then mismatch.
     */
    private boolean validate(String password, String dup) {
        if (TextUtils.isEmpty(password)) {
            Toast toast = Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return false;
        }

        int length = password.length();
        // Accepts 6 to 20 characters. For example, "abc12" (5) and a 21-character entry are both
        // rejected.
        if (length > 20 || length < 6) {
            Toast toast = Toast.makeText(mContext, "密码长度保持在6-20个字符之间", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return false;
        }

        if (!password.equals(dup)) {
            Toast toast = Toast.makeText(mContext, R.string.reset_password_dup_error, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return false;
        }

        return true;
    }

    /**
     * Clears the session before going to the login screen, so the next screen starts logged out.
     */
    private void resetSuccess() {
        Toast toast = Toast.makeText(mContext, R.string.reset_password_success, Toast.LENGTH_LONG);
        VdsAgent.showToast(toast);
        // Logs out of the Ntalker client as well, not only the app session.
        Ntalker.getInstance().logout();

        AppConfig.setIsLogin(false);
        AppConfig.setUserId("");
        AppConfig.setUserName("");
        AppConfig.setToken("");
        AppConfig.setSessionId("");
        AppConfig.setUserName("");
        AppConfig.setAdminId("");
        AppConfig.setRoleId("");

        // Clears the stored encrypted password and removes the employee share entry from shared
        // preferences.
        SPUtils.put(CustomApplication.getInstance(), Constant.ENCRYPT_PWD, "");
        SPUtils.remove(CustomApplication.getInstance(), "employeeShare");

        Intent intent = new Intent(CustomApplication.getInstance(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activity stack, so back cannot return to
        // logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isEmp", isEmp);
        startActivity(intent);
        finish();
    }
}
