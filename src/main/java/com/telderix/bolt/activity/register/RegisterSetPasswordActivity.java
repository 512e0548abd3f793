/*
 * Final registration step: reads the phone and sms_code extras, checks them and the typed
 * password, and creates the account on the SSO server. addUser stops and finishes the screen when
 * an extra is missing or the phone format fails, but keeps the screen open for password errors.
 * The password must be 6 to 20 characters, is encrypted with RSAUtils and sent with the mobile and
 * code to reg/m/adduser. On success the returned session id is stored and gotoStorePage sends the
 * user to the store creation page through Dispatcher.
 */
package com.telderix.bolt.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.widget.CommonInputPassword;
import com.umeng.analytics.MobclickAgent;

public class RegisterSetPasswordActivity extends BaseActivity {

    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.input_password)
    CommonInputPassword inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_finish})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                addUser();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the multistore module at the store creation route with the supplier id from resources,
     * then finishes so back does not return to the password form.
     */
    private void gotoStorePage() {
        Bundle bundle = new Bundle();
        bundle.putString("supId", getResources().getString(R.string.dinghuo_custom_supid));
        bundle.putString(Constant.CHILD_ROUTE, "#/store/createStoreInfo");
        Dispatcher.getInstance().dispatcher(this, "multistore", bundle, "");
        finish();
    }

    private void addUser() {
        // Phone and code come from the caller's extras; only the password is typed on this screen.
        String mobile = getIntent().getStringExtra("phone");
        String password = inputPassword.getContent().trim();
        String smsCode = getIntent().getStringExtra("sms_code");

        // A missing or badly formatted phone, or a missing code, finishes the screen because the
        // user cannot correct them here.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_phone, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!StrUtils.checkPhone(mobile)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_verify, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Password errors only show a message and keep the screen open for another try.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(CustomApplication.getInstance(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // A 5-character password gets the minimum-length message, a 21-character one the range
            // message, and 6 to 20 characters go on to the request.
            int len = password.length();
            if (len < 6) {
                Toast.makeText(CustomApplication.getInstance(), "密码至少包含6个字符", Toast.LENGTH_SHORT).show();
            } else if (len > 20 || len < 6) {
                Toast.makeText(CustomApplication.getInstance(), "密码长度保持在6-20个字符之间", Toast.LENGTH_SHORT).show();
            } else {
                LoginFormRequest requestBody = new LoginFormRequest();
                requestBody.setMobile(mobile);
                requestBody.setSmsCode(smsCode);
                // Only the password is encrypted, through RSAUtils.getEncryptPwd; the mobile and
                // code go as typed.
                requestBody.setPassword(RSAUtils.getEncryptPwd(password));
                showLoadingDialog();
                GsonRequest<LoginSSOFormResponse> request = new GsonRequest<>(
                        AppConfig.SSO_URL + "reg/m/adduser",
                        requestBody,
                        LoginSSOFormResponse.class,
                        new Response.Listener<LoginSSOFormResponse>() {
                            @Override
                            public void onResponse(LoginSSOFormResponse resp) {
                                dismissLoadingDialog();
                                // A status above zero counts as success; otherwise the server's
                                // message is shown, or the poor network text when the reply is
                                // null.
                                if (resp != null && resp.getStatus() > 0) {
                                    MobclickAgent.onEvent(mContext, "register");
                                    // The session id is stored before gotoStorePage, so the store
                                    // page opens with the new account's session.
                                    AppConfig.setSessionId(resp.sessionId);
                                    Toast.makeText(CustomApplication.getInstance(), R.string.login_register_success, Toast.LENGTH_SHORT).show();
                                    gotoStorePage();
                                } else if (resp != null) {
                                    Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoadingDialog();
                                // Logs the error's string form, message, cause and localized
                                // message, one per line, then shows the poor network text.
                                L.e(error.toString() + "\n"
                                        + error.getMessage() + "\n"
                                        + error.getCause() + "\n"
                                        + error.getLocalizedMessage());
                                Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                            }
                        });
                startRequest(request);
            }
        }
    }
}
