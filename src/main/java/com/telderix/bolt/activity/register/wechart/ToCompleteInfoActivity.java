/*
 * Collects a phone number, SMS code and password to create a new account for the user passed in
 * the "WeChartUserInfo" extra, or passes that user on to BindAccountActivity to link an existing
 * account instead. The verify button checks the phone and switches the verify widget into its
 * sending state. It then posts to the SSO "reg/m/send" endpoint, and the reply either starts the
 * widget's countdown or resets it. The complete button runs local checks in a fixed order and then
 * posts the encrypted password with the user's union id to "reg/m/adduser". A positive status
 * stores the returned session id in AppConfig, dispatches to "multistore" and finishes this
 * activity.
 */
package com.telderix.bolt.activity.register.wechart;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.register.wechart.net.ToCompleteAccountRequest;
import com.telderix.bolt.activity.register.wechart.net.UserInfoResponse;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;
import com.telderix.bolt.widget.FloatMessageTipView;

/**
 * 首次绑定不存在的账号
 */
public class ToCompleteInfoActivity extends BaseActivity {

    @BindView(R.id.input_account)
    CommonInputAccount inputAccount;
    @BindView(R.id.input_verify)
    CommonInputVerify inputVerify;
    @BindView(R.id.input_password)
    CommonInputPassword inputPassword;
    @BindView(R.id.floatMessage)
    FloatMessageTipView floatMessage;

    /**
     * Set only in onCreate, and only when the "WeChartUserInfo" extra is present. toCompleteInfo
     * reads its union id, and the same object is forwarded to BindAccountActivity.
     */
    private UserInfoResponse mUserInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_complete_info);
        ButterKnife.bind(this);
        initView();
        // The float message shows the head image URL and the nickname. The nickname goes through
        // StrUtils.isoToUtf8 before it is formatted into the more_safe_then_bind string.
        if (getIntent().hasExtra("WeChartUserInfo")) {
            mUserInfoResponse = (UserInfoResponse) getIntent().getSerializableExtra("WeChartUserInfo");
            floatMessage.setVisibility(View.VISIBLE);
            floatMessage.addMessage(this,
                    mUserInfoResponse.getHeadimgurl(),
                    String.format(getString(R.string.more_safe_then_bind),
                            StrUtils.isoToUtf8(mUserInfoResponse.getNickname())));
        }
    }

    private void initView() {
        // A number-only input type keeps the account field to digits, which fits the phone check
        // applied both here and on submit.
        inputAccount.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);

        inputVerify.setOnVerifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = inputAccount.getContent().trim();
                // Sending starts only for a phone accepted by StrUtils.checkPhone; otherwise the
                // widget is left untouched and a hint toast is shown. startSend runs before the
                // request, so the widget changes state before any reply arrives.
                if (StrUtils.checkPhone(phone)) {
                    inputVerify.startSend();
                    sendVerifyCode(phone, null);
                } else {
                    Toast.makeText(ToCompleteInfoActivity.this.mContext, R.string.login_number_input_hint,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The type argument goes into the request body unchanged; the only caller passes null.
     */
    private void sendVerifyCode(String phone, String type) {
        LoginFormRequest requestBody = new LoginFormRequest();
        // The mobile field carries the RSA-encrypted phone followed by six random characters from
        // StrUtils.getRandomString, not the plain number.
        requestBody.setMobile(RSAUtils.getEncryptPwd(phone) + StrUtils.getRandomString(6));
        requestBody.setType(type);

        // Both the success listener and the error listener dismiss this dialog.
        showLoadingDialog();

        GsonRequest request = new GsonRequest<BaseResponse>(AppConfig.SSO_URL + "reg/m/send",
                requestBody, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        dismissLoadingDialog();
                        // A null reply, or a status of zero or below, counts as failure. For
                        // example, status 1 starts the countdown, while status 0 resets the widget
                        // and shows the server's message.
                        if (resp != null && resp.getStatus() > 0) {
                            //点击发送成功,开始倒计时
                            inputVerify.startSendSuccess();
                        } else {
                            inputVerify.reset();//失败的话从新初始化
                            if (resp != null) {
                                Toast.makeText(ToCompleteInfoActivity.this.mContext, resp.getMessage(), Toast
                                        .LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ToCompleteInfoActivity.this.mContext, R.string.login_err_poor_network, Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Transport and parse errors arrive here instead of onResponse. The widget is reset so
            // the user can ask for a code again.
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString() + "\n" +
                        error.getMessage() + "\n" +
                        error.getCause() + "\n" +
                        error.getLocalizedMessage()
                );
                Toast.makeText(ToCompleteInfoActivity.this.mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                inputVerify.reset();//失败的话从新初始化
            }
        });
        startRequest(request);
    }

    /**
     * Left empty because the buttons are routed to onViewClicked through the ButterKnife binding.
     */
    @Override
    public void onClick(View view) {
    }

    @OnClick({R.id.btn_protocol, R.id.btn_complete, R.id.btn_to_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_complete://完成
                toCompleteAccount();
                break;
            case R.id.btn_protocol://使用条款
                Dispatcher.getInstance().dispatcher(mContext, "regprotocol");
                break;
            case R.id.btn_to_bind:
                //绑定已有的账号
                startActivity(new Intent(this, BindAccountActivity.class).putExtra("WeChartUserInfo", mUserInfoResponse));
                break;
        }
    }

    /**
     * 校验填写的资料并提交注册
     *
     **/
    private void toCompleteAccount() {
        String mobile = inputAccount.getContent().trim();
        String smsCode = inputVerify.getContent().trim();
        String password = inputPassword.getContent().trim();
        // The checks run in this order and stop at the first failure. For example, an empty code
        // combined with a badly formatted phone reports only the phone format. Values are trimmed
        // first, so a password made only of spaces counts as empty.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, R.string.login_error_phone, Toast.LENGTH_SHORT).show();
        } else if (!StrUtils.checkPhone(mobile)) {
            Toast.makeText(mContext, R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(mContext, R.string.login_error_verify, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.login_password_hint_nickname, Toast.LENGTH_SHORT).show();
        } else if (!StrUtils.checkPassword(password)) {
            Toast.makeText(mContext, R.string.pwd_length_6_20, Toast.LENGTH_SHORT).show();
        } else {
            // Only the password is encrypted before sending; the mobile and the code go out as
            // entered, after trimming.
            toCompleteInfo(mobile, RSAUtils.getEncryptPwd(password), smsCode);
        }

    }

    private void toCompleteInfo(String mobile, String password, String smsCode) {
        ToCompleteAccountRequest requestBody = new ToCompleteAccountRequest();
        // The open id field is filled from getUnionid of the stored user info, and the type is
        // fixed to "6" for this call.
        requestBody.setOpenId(mUserInfoResponse.getUnionid());
        requestBody.setPassword(password);
        requestBody.setMobile(mobile);
        requestBody.setSmsCode(smsCode);
        requestBody.setType("6");

        GsonRequest request = new GsonRequest<LoginSSOFormResponse>(AppConfig.SSO_URL + "reg/m/adduser",
                requestBody, LoginSSOFormResponse.class,
                new Response.Listener<LoginSSOFormResponse>() {
                    @Override
                    public void onResponse(LoginSSOFormResponse resp) {
                        dismissLoadingDialog();
                        // On success the session id from the reply is stored in AppConfig before
                        // the toast and before leaving this screen.
                        if (resp != null && resp.getStatus() > 0) {
                            //登录成功，从LoginSSOFormResponse拿session
                            AppConfig.setSessionId(resp.sessionId);
                            Toast.makeText(ToCompleteInfoActivity.this.mContext, R.string.login_register_success, Toast
                                    .LENGTH_SHORT).show();
                            enterChooseStoreActivity(null);
                        } else {
                            // For a non-positive status, the server's message is shown as a long
                            // toast through the application context. A null reply shows no
                            // message; only the dialog is dismissed.
                            if (resp != null) {
                                Toast.makeText(getApplicationContext(), "" + resp.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString() + "\n" +
                        error.getMessage() + "\n" +
                        error.getCause() + "\n" +
                        error.getLocalizedMessage()
                );
                Toast.makeText(ToCompleteInfoActivity.this.mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog is shown only after both listeners that dismiss it have been built, just
        // before the request is queued.
        showLoadingDialog();
        startRequest(request);
    }

    /**
     * 进入选择门店页面
     *
     */
    private void enterChooseStoreActivity(Bundle bundle) {
        // Routes to "multistore" through Dispatcher with the given bundle, which is null on the
        // success path. The activity then finishes, so Back does not return to this form.
        Dispatcher.getInstance().dispatcher(this, "multistore", bundle, "");
        finish();
    }
}
