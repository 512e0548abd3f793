/*
 * Runs a phone-number sign-up screen. Tapping the verify control first asks the SSO server whether
 * the number is free, and only then requests a code through sendVerifyCodeV2. The register button
 * runs addUser, which checks the fields locally, posts the number, code and RSA-encrypted
 * password, and hands the reply to the application's shared login-entry routine. The verify input
 * widget is kept in step with these requests through startSend, startSendSuccess and reset. When
 * the application's custom flag is set, the slogan, outside-site link, divider and protocol row
 * are hidden, and registrations are tagged with a source value.
 */
package com.telderix.bolt.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.LoginLogic;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MD5Util;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.pad.PadWebViewActivity;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;

/**
 * <p>
 * 1.手机注册
 */
public class RegisterAdminActivity extends BaseActivity {

    @BindView(R.id.input_phone)
    CommonInputAccount inputPhone;
    @BindView(R.id.input_verify)
    CommonInputVerify inputVerify;
    @BindView(R.id.slogan)
    TextView mSlogan;
    @BindView(R.id.input_password)
    CommonInputPassword inputPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.btn_enter_net)
    TextView netView;
    @BindView(R.id.vertical_line)
    TextView verticalLine;
    @BindView(R.id.logo)
    ImageView mLogo;

    @BindView(R.id.lv_protocol)
    LinearLayout lvProtocol;

    /**
     * Assigned only inside addUser's enter callback, and only when the project id is not 9. It is
     * kept as a field so the store-list check can outlive that callback.
     */
    private LoginLogic mLoginLogic;

    private final String protocol = "http://login.example/reg/m/agreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before initView and checkCustom, because both dereference the bound
        // view fields.
        ButterKnife.bind(this);

        initView();
        checkCustom();
    }

    private void checkCustom() {
        if (CustomApplication.getInstance().isCustomFlag()) {
            mSlogan.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Sets the phone field to a numeric input type.
        inputPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
        inputVerify.setOnVerifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes a null type, while the call-verify button passes "voice". The type
                // travels unchanged through actionVerifyCode into the send request.
                checkoutMobile(null);
            }
        });

        if (CustomApplication.getInstance().isCustomFlag()) {
            netView.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
            lvProtocol.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the first-version send endpoint. It handles the reply exactly as sendVerifyCodeV2
     * does, but sends no device id, timestamp or signature.
     */
    private void sendVerifyCode(final String phone, final String type) {

        LoginFormRequest requestBody = new LoginFormRequest();
        // The mobile value is the RSA-encrypted phone with six random characters appended, so the
        // string sent is not fixed for a given number.
        requestBody.setMobile(RSAUtils.getEncryptPwd(phone) + StrUtils.getRandomString(6));
        requestBody.setType(type);

        showLoadingDialog();

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(AppConfig.SSO_URL + "reg/m/send", requestBody, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse resp) {
                dismissLoadingDialog();
                // A status above zero counts as sent. A zero or negative status, or a null reply,
                // resets the widget and shows the server message, or the poor-network text when
                // there is no reply.
                if (resp != null && resp.getStatus() > 0) {
                    inputVerify.startSendSuccess();
                    // Voice requests also show an informational dialog once the send succeeds.
                    if (type != null && type.equals("voice")) {
                        showAlertDialog();
                    }
                } else {
                    inputVerify.reset();
                    if (resp != null) {
                        Toast.makeText(CustomApplication.getInstance(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomApplication.getInstance(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // A network failure is logged with all of the error's descriptions and resets the
                // widget, like a rejected send.
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                Toast.makeText(CustomApplication.getInstance(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                inputVerify.reset();
            }
        });
        startRequest(request);
    }

    /**
     * Used by actionVerifyCode. It adds a device id, a millisecond timestamp and a signature built
     * from both.
     */
    private void sendVerifyCodeV2(final String phone, final String type) {

        LoginFormRequest requestBody = new LoginFormRequest();
        requestBody.setMobile(RSAUtils.getEncryptPwd(phone) + StrUtils.getRandomString(6));
        requestBody.setType(type);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String deviceId = AppUtils.getUniqueId(this);
        requestBody.setDeviceId(deviceId);
        requestBody.setTimestamp(timestamp);
        // The signature is the MD5 hex of the device id followed by the timestamp minus its first
        // four characters. For example, device "abc" with timestamp "123456789" hashes "abc56789".
        requestBody.setDeviceSign(MD5Util.md5Hex(deviceId + timestamp.substring(4)));

        showLoadingDialog();

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(AppConfig.SSO_URL + "reg/m/v2/send", requestBody, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse resp) {
                dismissLoadingDialog();
                if (resp != null && resp.getStatus() > 0) {
                    inputVerify.startSendSuccess();
                    if (type != null && type.equals("voice")) {
                        showAlertDialog();
                    }
                } else {
                    inputVerify.reset();
                    if (resp != null) {
                        Toast.makeText(CustomApplication.getInstance(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomApplication.getInstance(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                Toast.makeText(CustomApplication.getInstance(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                inputVerify.reset();
            }
        });
        startRequest(request);
    }

    /**
     * Shown only after a successful voice-code send. It has an empty title and a single button
     * that just dismisses it.
     */
    private void showAlertDialog() {
       new AlertDialog.Builder(RegisterAdminActivity.this).setTitle("")
                .setMessage(R.string.ver_code_message)
                .setCancelable(true).setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks the inputs in order: the phone is non-empty, then its format, then the code, then the
     * password. The first failure shows a toast and returns before any request is made.
     */
    private void addUser() {

        final String mobile = inputPhone.getContent().trim();
        String password = inputPassword.getContent().trim();
        String smsCode = inputVerify.getContent().trim();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StrUtils.checkPhone(mobile)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(CustomApplication.getInstance(), R.string.login_error_verify, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(CustomApplication.getInstance(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // A 5-character password hits the first branch. A 21-character one reaches the second
        // branch, so only lengths 6 to 20 go on.
        int length = password.length();
        if (length < 6) {
            Toast.makeText(CustomApplication.getInstance(), "密码至少包含6个字符", Toast.LENGTH_SHORT).show();
            return;
        } else if (length > 20 || length < 6) {
            Toast.makeText(CustomApplication.getInstance(), "密码长度保持在6-20个字符之间", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginFormRequest requestBody = new LoginFormRequest();
        // Unlike the code-send requests, the phone is sent as typed here. Only the password is
        // RSA-encrypted.
        requestBody.setMobile(mobile);
        requestBody.setSmsCode(smsCode);
        requestBody.setPassword(RSAUtils.getEncryptPwd(password));
        // Only custom-flag builds set a source; otherwise the field is left unset.
        if (CustomApplication.getInstance().isCustomFlag()) {
            requestBody.setSource("RegDisClient");
        }

        showLoadingDialog();

        GsonRequest<LoginSSOFormResponse> request = new GsonRequest<LoginSSOFormResponse>(AppConfig.SSO_URL + "reg/m/adduser",
                requestBody, LoginSSOFormResponse.class, new Response.Listener<LoginSSOFormResponse>() {
            @Override
            public void onResponse(final LoginSSOFormResponse resp) {
                // The raw reply is handed to proceedEnterFirstPage with the mobile number and an
                // empty string. The callback below runs only when that routine calls onEnter.
                CustomApplication.getInstance().proceedEnterFirstPage(resp, mobile, "", RegisterAdminActivity.this,new CustomApplication.LoginOrRegisterEnter() {
                    @Override
                    public void onEnter(LoginSSOFormResponse loginSSOFormResponse) {
                        // Project id 9 opens the PC shop page in the pad web view and closes this
                        // screen. Any other id hands the mobile number to LoginLogic, which checks
                        // the store list.
                        if (CustomApplication.getInstance().getProjectId() == 9) {
                            Intent intent = new Intent(CustomApplication.getInstance(), PadWebViewActivity.class);
                            intent.putExtra("intent_url", AppConfig.PC_SHOP_URL);
                            startActivity(intent);
                            finish();
                        } else {
                            mLoginLogic = new LoginLogic(RegisterAdminActivity.this, mobile);
                            mLoginLogic.checkStoreList();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network errors are handled here. Server-side rejections arrive through
                // onResponse.
                dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
            }
        });

        startRequest(request);
    }

    @Override
    @OnClick({R.id.btn_enter_net, R.id.btn_register, R.id.btn_call_verify, R.id.btn_protocol, R.id.btn_login_back})
    public void onClick(View v) {
        // Dispatches every click bound in the annotation. Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.btn_enter_net:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "https://m.example/");
                mContext.startActivity(intent);
                break;
            case R.id.btn_register:
                addUser();
                break;
            case R.id.btn_call_verify:
                // A voice code is requested only when inputVerify.isRun() is false. It goes
                // through the same number check as the text-code path.
                if (!inputVerify.isRun()) {
                    checkoutMobile("voice");//打电话验证码
                }
                break;
            case R.id.btn_protocol:
                // The protocol page is opened through the dispatcher key "regprotocol", not
                // through the protocol field.
                Dispatcher.getInstance().dispatcher(mContext, "regprotocol");
                break;
            case R.id.btn_login_back:
                RegisterAdminActivity.this.finish();
                break;
        }
    }

    /**
     * Checks whether the number can register before any code is sent. The type argument is only
     * carried through to actionVerifyCode.
     */
    private void checkoutMobile(final String type) {
        final String phone = inputPhone.getContent().trim();

        // Uri.encode escapes characters such as "+" so that they survive as part of the query
        // string.
        String path = "reg/check/mobile?mobile=" + Uri.encode(phone.trim());
        showLoadingDialog();

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.GET,
                AppConfig.SSO_URL + path, new BaseRequest(), BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse resp) {
                dismissLoadingDialog();
                // A positive status continues to sending the code. Any other status, and also a
                // null reply, shows the account-exists dialog.
                if (resp != null && resp.getStatus() > 0) {
                    actionVerifyCode(type);

                } else {
                    showAlreadyHaveDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
            }
        });
        startRequest(request, true);
    }

    /**
     * Both buttons dismiss the dialog. Only "直接登录" also finishes this activity, returning to
     * whichever screen launched it.
     */
    private void showAlreadyHaveDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle("账号已存在").setMessage("该手机号已经注册过，是否直接登录？").setCancelable(true);

        dialog.setPositiveButton("直接登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RegisterAdminActivity.this.finish();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Re-reads and re-checks the phone, because the server check used the raw trimmed text without
     * a format check. startSend runs before the request, so the widget changes state immediately;
     * the send listeners later confirm or reset it.
     */
    public void actionVerifyCode(String type) {
        String phone = inputPhone.getContent().trim();

        if (StrUtils.checkPhone(phone)) {
            inputVerify.startSend();
            sendVerifyCodeV2(phone, type);
        } else {
            // An invalid format only shows a hint toast. The widget is left untouched, since
            // startSend was never called.
            Toast.makeText(CustomApplication.getInstance(), R.string.login_number_input_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
