/*
 * Links third-party user info, received as the "WeChartUserInfo" extra, to an existing
 * phone-number account, or passes that info on to ToCompleteInfoActivity instead. A bind checks
 * the phone and password locally, encrypts the password with RSAUtils and sends a GsonRequest to
 * the appLogin/bindaccount path under AppConfig.SSO_URL. On a successful reply,
 * CustomApplication.proceedEnterFirstPage takes over, and its callback either opens the PC shop
 * page in PadWebViewActivity or starts LoginLogic's store-list check. mUserInfoResponse feeds the
 * banner, the bind request and the hand-off, and stays null when the extra is missing.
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.ForgetActivity;
import com.telderix.bolt.activity.LoginLogic;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.activity.register.wechart.net.BindAccountRequest;
import com.telderix.bolt.activity.register.wechart.net.UserInfoResponse;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.pad.PadWebViewActivity;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.FloatMessageTipView;

/**
 * 绑定已有账号
 */
public class BindAccountActivity extends BaseActivity {
    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.input_phone)
    CommonInputAccount inputPhone;
    @BindView(R.id.input_password)
    CommonInputPassword inputPassword;
    @BindView(R.id.floatMessage)
    FloatMessageTipView floatMessage;

    //微信用户信息
    private UserInfoResponse mUserInfoResponse;
    /**
     * Held in a field so the LoginLogic made inside the login callback stays referenced after that
     * callback returns.
     */
    private LoginLogic mLoginLogic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // Binding must come before initView and the banner code, because both dereference the
        // bound views.
        ButterKnife.bind(this);
        initView();

        // The banner is shown and filled only when the extra is present; otherwise
        // mUserInfoResponse stays null for the rest of the screen's life.
        if (getIntent().hasExtra("WeChartUserInfo")) {
            mUserInfoResponse = (UserInfoResponse) getIntent().getSerializableExtra("WeChartUserInfo");
            floatMessage.setVisibility(View.VISIBLE);
            // An empty avatar url is replaced with a default image before the banner loads it, and
            // the nickname is converted with StrUtils.isoToUtf8 before it is formatted into the
            // message.
            if (TextUtils.isEmpty(mUserInfoResponse.getHeadimgurl())) {
                mUserInfoResponse.setHeadimgurl("http://pic.avatar-cdn.example/ui/img/avatar-default.png");
            }
            floatMessage.addMessage(this, mUserInfoResponse.getHeadimgurl(), String.format(getString(R.string.more_safe_then_bind), StrUtils.isoToUtf8(mUserInfoResponse.getNickname())));
        }
    }

    private void initView() {
        // A number input type brings up a numeric keyboard for the phone field.
        inputPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // This only reports the click to the analytics agent; button actions are handled in
        // onViewClicked.
        VdsAgent.onClick(this, view);
    }

    @OnClick({R.id.btn_forget, R.id.btn_bind, R.id.btn_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_forget:
                startActivity(new Intent(BindAccountActivity.this, ForgetActivity.class).putExtra("isEmp", false));
                break;
            case R.id.btn_bind:
                bindAccount();
                break;
            case R.id.btn_complete:
                Intent intent = new Intent(this, ToCompleteInfoActivity.class);
                // The same user info goes on to the next screen; if none arrived, the extra holds
                // null.
                intent.putExtra("WeChartUserInfo", mUserInfoResponse);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run on trimmed input in a fixed order and stop at the first failure, each with its
     * own toast: empty phone, phone format per StrUtils.checkPhone, empty password, then length.
     * For example, " abc12 " trims to 5 characters and gets the pwd_length_6_20 toast, while
     * "abc123" (6) passes and is encrypted before sending.
     */
    private void bindAccount() {
        final String user = inputPhone.getContent().trim();
        final String pass = inputPassword.getContent().trim();

        if (TextUtils.isEmpty(user)) {
            VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.login_error_phone, Toast.LENGTH_SHORT));
        } else if (!StrUtils.checkPhone(user)) {
            VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT));
        } else if (TextUtils.isEmpty(pass)) {
            VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.login_password_hint_nickname, Toast.LENGTH_SHORT));
        } else if (pass.length() > 20 || pass.length() < 6) {
            VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.pwd_length_6_20, Toast.LENGTH_SHORT));
        } else {
            bindAccount(user, RSAUtils.getEncryptPwd(pass));
        }
    }

    /**
     * The phone number is sent in the nickname field along with the already encrypted password.
     * The loading dialog is shown just before the request is queued, and both listeners dismiss it
     * first.
     */
    private void bindAccount(String UserName, String Password) {
        BindAccountRequest requestBody = new BindAccountRequest();
        // The openId field is filled from the unionid, when this screen received the user info.
        if (mUserInfoResponse != null) {
            requestBody.setOpenId(mUserInfoResponse.getUnionid());
        }
        requestBody.setPassword(Password);
        requestBody.setNickname(UserName);
        GsonRequest<LoginSSOFormResponse> request =
                new GsonRequest<LoginSSOFormResponse>(
                        AppConfig.SSO_URL + "appLogin/bindaccount",
                        requestBody,
                        LoginSSOFormResponse.class,
                        new Response.Listener<LoginSSOFormResponse>() {
                            @Override
                            public void onResponse(LoginSSOFormResponse resp) {
                                dismissLoadingDialog();
                                // Success needs a non-null response, a positive status and
                                // non-null data. The admin name from the data is passed as both
                                // login identifiers to proceedEnterFirstPage.
                                if (null != resp && resp.getStatus() > 0 && null != resp.getData()) {
                                    final String loginNumber = resp.getData().getAdminName();
                                    CustomApplication.getInstance().proceedEnterFirstPage(resp, loginNumber, loginNumber, BindAccountActivity.this, new CustomApplication.LoginOrRegisterEnter() {
                                        @Override
                                        public void onEnter(LoginSSOFormResponse data) {
                                            if (CustomApplication.getInstance().getProjectId() == 9) {//pad平台ID=9，直接进入pc网页
                                                Intent intent = new Intent(CustomApplication.getInstance(), PadWebViewActivity.class);
                                                intent.putExtra("intent_url", AppConfig.PC_SHOP_URL);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // For any other project id, the admin name goes to
                                                // LoginLogic, which then checks the store list.
                                                mLoginLogic = new LoginLogic(BindAccountActivity.this, loginNumber);
                                                mLoginLogic.checkStoreList();
                                            }
                                        }
                                    });
                                } else if (null != resp && !TextUtils.isEmpty(resp.getMessage())) {//url正常，但是返回的错误信息需要弹出
                                    VdsAgent.showToast(Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_LONG));
                                } else {
                                    // A reply that is neither a success nor carries a message gets
                                    // the same poor-network toast as a transport error.
                                    VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoadingDialog();
                                // The Volley error's string, message, cause and localized message
                                // are logged together before the toast.
                                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                                VdsAgent.showToast(Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT));
                            }
                        });
        showLoadingDialog();
        startRequest(request);
    }

    private void enterChooseStoreActivity(Bundle bundle) {
        // Opens the "multistore" route through Dispatcher with the given bundle, then finishes so
        // Back does not return to this screen.
        Dispatcher.getInstance().dispatcher(this, "multistore", bundle, "");
        finish();
    }

    private void enterMainActivityWithAnim() {
        final Intent intent = new Intent(getApplicationContext(), RootActivity.class);
        // The user info is forwarded to RootActivity only when it arrived, and
        // overridePendingTransition(0, 0) suppresses the switch animation before this screen
        // finishes.
        if (mUserInfoResponse != null) {
            intent.putExtra("WeChartUserInfo", mUserInfoResponse);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
