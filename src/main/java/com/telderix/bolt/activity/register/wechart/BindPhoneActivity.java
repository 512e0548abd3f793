/*
 * Lets a user bind a phone number through two calls to the SSO service: "bind/send" requests a
 * verification code, then "bind/check" submits the code the user typed. The mode button switches
 * between ADMIN and EMP forms, and EMP shows an extra parent-account field. Which nicknames are
 * sent depends on whether that field is visible, not on mBindType. Both steps run the same input
 * checks in the same order, encrypt the phone number with RSAUtils and append six random
 * characters before sending. The bind button stays disabled until a code send succeeds, and
 * isBinding refuses a second bind while one is pending.
 */
package com.telderix.bolt.activity.register.wechart;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.activity.register.wechart.net.BindPhoneRequest;
import com.telderix.bolt.activity.register.wechart.net.QuickLoginResponse;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;
import com.telderix.bolt.widget.FloatMessageTipView;

/**
 * 微信登录并且绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.btn_mode)
    TextView btnMode;
    @BindView(R.id.input_phone)
    CommonInputAccount inputPhone;
    @BindView(R.id.input_father_account)
    CommonInputAccount inputFatherAccount;
    @BindView(R.id.input_password)
    CommonInputPassword inputPassword;
    @BindView(R.id.floatMessage)
    FloatMessageTipView floatMessage;
    @BindView(R.id.input_account)
    CommonInputAccount inputAccount;
    @BindView(R.id.input_verify)
    CommonInputVerify inputVerify;
    @BindView(R.id.btn_bind)
    Button btnBind;
    /**
     * Records which form is showing; only the toggle in onViewClicked reads it, while the request
     * code checks the parent field's visibility instead.
     */
    private enum BindType {
        ADMIN,
        EMP
    }

    /**
     * Starts as ADMIN, so the first tap on the mode button switches to EMP.
     */
    private BindType mBindType = BindType.ADMIN;
    /**
     * Set just before a bind request starts, and cleared in both of its callbacks and in onResume,
     * so toBind refuses repeat taps while a request is pending.
     */
    private boolean isBinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A bind needs a code, so this button stays off until sendVerifyCode receives a positive
        // status.
        btnBind.setEnabled(false);
        inputPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The verify widget's own button triggers the code request directly; it does not go
        // through onViewClicked.
        inputVerify.setOnVerifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendCode();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.btn_bind, R.id.btn_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                toBind();
                break;
            case R.id.btn_mode:
                // Each tap flips to the other mode, so repeated taps alternate ADMIN, EMP, ADMIN.
                switch (mBindType) {
                    case ADMIN:
                        changeToEmp();
                        break;
                    case EMP:
                        changeToAdmin();
                        break;
                }
                break;
        }
    }

    private void changeToAdmin() {
        // The label always shows the other mode's title, which is the mode a tap would switch to.
        btnMode.setText(getString(R.string.login_emp_title));
        inputFatherAccount.setVisibility(View.GONE);
        mBindType = BindType.ADMIN;
    }

    private void changeToEmp() {
        btnMode.setText(getString(R.string.login_admin_title));
        inputFatherAccount.setVisibility(View.VISIBLE);
        mBindType = BindType.EMP;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pending-bind flag when the screen comes back into view, for example after
        // returning from the LoginActivity started on success.
        isBinding = false;
    }

    private void toSendCode() {
        String mobile = inputPhone.getContent().trim();
        String password = inputPassword.getContent().trim();
        String nickname = inputAccount.getContent().trim();
        // Stays null unless the EMP parent field is visible.
        String fatherNickName = null;
        // An empty parent field in EMP mode stops the request before any other check runs.
        if (inputFatherAccount.getVisibility() == View.VISIBLE) {
            fatherNickName = inputFatherAccount.getContent().trim();
            if (TextUtils.isEmpty(fatherNickName)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_input_account_admin, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        // Only the first failing check shows a toast. The all-digits nickname test comes before
        // the emptiness test, so a nickname such as "12345" gets register_account_error.
        if (StrUtils.isDigital(nickname)) {
            Toast.makeText(getApplicationContext(), R.string.register_account_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_input_account, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_phone, Toast.LENGTH_SHORT).show();
        } else if (!StrUtils.checkPhone(mobile)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.login_password_hint_nickname, Toast.LENGTH_SHORT).show();
        } else if (!StrUtils.checkPassword(password)) {
            Toast.makeText(getApplicationContext(), R.string.pwd_length_6_20, Toast.LENGTH_SHORT).show();
        } else {
            // The arguments swap with the mode. In ADMIN mode with nickname "alice", subNickname
            // is null and nickname is "alice". In EMP mode with nickname "bob" and parent "alice",
            // subNickname is "bob" and nickname is "alice".
            if (TextUtils.isEmpty(fatherNickName)) {
                // The password and the phone number are encrypted separately; the phone ciphertext
                // gets six random characters appended after encryption.
                sendVerifyCode(fatherNickName, nickname, RSAUtils.getEncryptPwd(password), RSAUtils.getEncryptPwd(mobile) + StrUtils.getRandomString(6));
            } else {
                sendVerifyCode(nickname, fatherNickName, RSAUtils.getEncryptPwd(password), RSAUtils.getEncryptPwd(mobile) + StrUtils.getRandomString(6));
            }
        }
    }

    /**
     * Posts a LoginFormRequest to the SSO "bind/send" endpoint. Success enables the bind button
     * and marks the verify widget as sent; any failure resets that widget so the user can ask
     * again.
     */
    private void sendVerifyCode(String subNickname, String nickname, String password, String mobile) {
        LoginFormRequest bodyBean = new LoginFormRequest();
        bodyBean.setNickname(nickname);
        bodyBean.setPassword(password);
        bodyBean.setMobile(mobile);
        bodyBean.setSubNickname(subNickname);
        // The dialog is shown before the request starts, and each callback dismisses it.
        showLoadingDialog();
        GsonRequest<BaseResponse> request = new GsonRequest<>(
                AppConfig.SSO_URL + "bind/send",
                bodyBean,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        dismissLoadingDialog();
                        // Only a non-null response with a positive status counts as success. A
                        // null response falls back to the poor-network message, and a non-positive
                        // status shows the server's message.
                        if (resp != null && resp.getStatus() > 0) {
                            btnBind.setEnabled(true);
                            inputVerify.startSendSuccess();
                        } else {
                            inputVerify.reset();
                            if (resp != null) {
                                Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Logs every error detail in one entry before showing the generic network toast.
                L.e(error.toString() + "\n" +
                        error.getMessage() + "\n" +
                        error.getCause() + "\n" +
                        error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(),
                        R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                inputVerify.reset();
            }
        });
        startRequest(request);
    }

    private void toBind() {
        // A tap while a bind is pending only shows the loading text and sends nothing.
        if (isBinding) {
            Toast.makeText(getApplicationContext(), R.string.dialog_common_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        String mobile = inputPhone.getContent().trim();
        String smsCode = inputVerify.getContent().trim();
        String nickName = inputAccount.getContent().trim();
        // Parent-field handling matches toSendCode, including the early return when the field is
        // empty in EMP mode.
        String fatherNickName = null;
        if (inputFatherAccount.getVisibility() == View.VISIBLE) {
            fatherNickName = inputFatherAccount.getContent().trim();
            if (TextUtils.isEmpty(fatherNickName)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_input_account_admin, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Uses the same check order as toSendCode, but with no password checks. The password is
        // not part of this request, and the SMS code is checked last.
        if (StrUtils.isDigital(nickName)) {
            Toast.makeText(getApplicationContext(), R.string.register_account_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_input_account, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_phone, Toast.LENGTH_SHORT).show();
        } else if (!StrUtils.checkPhone(mobile)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getApplicationContext(), R.string.login_error_verify, Toast.LENGTH_SHORT).show();
        } else {
            // Nicknames are swapped between the two modes exactly as in toSendCode.
            if (TextUtils.isEmpty(fatherNickName)) {
                bindPhone(fatherNickName, nickName, RSAUtils.getEncryptPwd(mobile) + StrUtils.getRandomString(6), smsCode);
            } else {
                bindPhone(nickName, fatherNickName, RSAUtils.getEncryptPwd(mobile) + StrUtils.getRandomString(6), smsCode);
            }
        }
    }

    /**
     * 根据校验码绑定手机号码
     *
     * @param mobile
     */
    private void bindPhone(String subNickname, String nickName, String mobile, String captcha) {
        // Takes the same nickname order as sendVerifyCode: subNickname is null for an admin bind
        // and holds the employee's nickname otherwise. Mobile arrives already encrypted with its
        // random suffix.
        BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();
        bindPhoneRequest.setMobile(mobile);
        bindPhoneRequest.setCaptcha(captcha);
        bindPhoneRequest.setNickname(nickName);
        bindPhoneRequest.setSubNickname(subNickname);
        GsonRequest<QuickLoginResponse> request = new GsonRequest<>(
                AppConfig.SSO_URL + "bind/check",
                bindPhoneRequest,
                QuickLoginResponse.class,
                new Response.Listener<QuickLoginResponse>() {
                    @Override
                    public void onResponse(QuickLoginResponse resp) {
                        // The flag is cleared before anything else, so every outcome of this
                        // callback allows another attempt.
                        isBinding = false;
                        dismissLoadingDialog();
                        // On success the user is sent to LoginActivity with a long toast.
                        if (resp != null && resp.getStatus() > 0) {
                            Toast.makeText(getApplicationContext(), R.string.bind_success, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(BindPhoneActivity.this, LoginActivity.class));
                        } else if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
                            Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Clearing the flag on error too keeps toBind from staying locked after a failed
                // request.
                isBinding = false;
                L.e(error.toString() + "\n" +
                        error.getMessage() + "\n" +
                        error.getCause() + "\n" +
                        error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
            }
        });
        // The flag is set before the request starts, so a second tap arriving while the request is
        // pending is refused by toBind.
        showLoadingDialog();
        isBinding = true;
        startRequest(request);
    }

}
