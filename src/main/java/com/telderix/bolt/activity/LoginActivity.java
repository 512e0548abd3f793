/*
 * Login screen that swaps three forms inside one frame: owner phone plus password, employee with
 * owner account, employee name and password, and phone plus SMS code. mLoginType is the shared
 * state: the click handler changes it, updateView shows the matching form, and proceedLogin picks
 * the validator, which on success calls loginSSORequest to post to the SSO path for that type. A
 * successful response goes to CustomApplication.proceedEnterFirstPage, whose entry callback opens
 * the pad web view or starts LoginLogic's store check. An intent flagged regSuccess is forwarded
 * to RootActivity instead, and a WeChat button sends an OAuth request through the WeChat SDK.
 */
package com.telderix.bolt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.register.RegisterAdminActivity;
import com.telderix.bolt.activity.register.wechart.model.MsgTipBean;
import com.telderix.bolt.activity.register.wechart.net.MessageTipResponse;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.pad.PadWebViewActivity;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.mainPage.update.UpdateController;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;
import com.telderix.bolt.widget.FloatMessageTipView;
import com.telderix.bolt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import javax.annotation.Nullable;

public class LoginActivity extends BaseActivity {
    /**
     * ADMIN is the phone-and-password form, EMP the employee form and NUMBER the SMS-code form;
     * the value also decides which SSO path loginSSORequest posts to.
     */
    private enum LoginType {
        ADMIN, EMP, NUMBER
    }

    @BindView(R.id.btn_forget)
    TextView btnForget;
    @BindView(R.id.btn_number)
    TextView btnNumber;
    @BindView(R.id.btn_mode)
    TextView btnMode;
    @BindView(R.id.frame)
    FrameLayout mFrame;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.btn_enter_net)
    TextView netView;
    @BindView(R.id.toolbar_env)
    TextView btnEnv;
    @BindView(R.id.toolbar_sv)
    TextView btnSv;
    @BindView(R.id.vertical_line)
    TextView verticalLine;
    @BindView(R.id.slogan)
    TextView mSlogan;
    @Nullable
    @BindView(R.id.floatMessage)
    FloatMessageTipView floatMessage;
    @BindView(R.id.weChartLogin)
    RelativeLayout weChartLogin;

    /**
     * Created only after a successful login outside project 9, with the account that was
     * submitted.
     */
    private LoginLogic mLoginLogic;

    private LinearLayout mViewAdmin;
    private LinearLayout mViewEmp;
    private LinearLayout mViewNumber;
    private LayoutInflater mInflater;
    /**
     * Starts as ADMIN; onCreate switches it to EMP when the launching intent carries isEmp=true.
     */
    private LoginType mLoginType = LoginType.ADMIN;
    private boolean isEmp = false;
    /**
     * Account from the most recent loginSSORequest call, read back in its entry callback to build
     * LoginLogic.
     */
    private String mName = "";

    private UpdateController mUpdateController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // A missing isEmp extra counts as false, which keeps the owner form.
        isEmp = getIntent().getBooleanExtra("isEmp", false);
        if (isEmp) {
            mLoginType = LoginType.EMP;
        }
        // All three forms are inflated once with no parent, so updateView can detach and re-add
        // the same instances. Text typed into a form survives switching, except the phone fields
        // that updateView refills from AppConfig.getName().
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewAdmin = (LinearLayout) mInflater.inflate(R.layout.include_login_admin, null, false);
        mViewEmp = (LinearLayout) mInflater.inflate(R.layout.include_login_emp, null, false);
        mViewNumber = (LinearLayout) mInflater.inflate(R.layout.include_login_number, null, false);

        // Applied here for the initial state; updateView applies it again whenever the ADMIN form
        // is shown.
        setWXLoginVisibility();

        Intent intent = getIntent();
        // After a successful registration the same intent, with all its extras such as
        // WeChartUserInfo, is retargeted to RootActivity and this screen finishes. finish() does
        // not end onCreate, so the setup calls below still run.
        if (intent != null &&
                intent.hasExtra("regSuccess") &&
                intent.getBooleanExtra("regSuccess", false)) {
            intent.setClass(this, RootActivity.class);
            if (intent.hasExtra("WeChartUserInfo")) {
                L.d("WECHART_USER_RESPONSE exist");
            } else {
                L.d("WECHART_USER_RESPONSE null");
            }
            startActivity(intent);
            // Zero for both animations makes the hand-off to RootActivity appear instant.
            overridePendingTransition(0, 0);
            finish();
        }

        initEnv();
        updateView();
        checkCustom();
    }

    @Override
    public boolean cancelRequestOnStop() {
        return false;
    }

    private void checkCustom() {
        if (CustomApplication.getInstance().isCustomFlag()) {
            mSlogan.setVisibility(View.GONE);
        }
    }

    /**
     * The WeChat button, the store link and the divider between them are hidden together when the
     * custom flag is set or the project id is 2 or 9, and shown otherwise.
     */
    private void setWXLoginVisibility() {
        if (CustomApplication.getInstance().isCustomFlag() ||
                CustomApplication.getInstance().getProjectId() == 2 ||
                CustomApplication.getInstance().getProjectId() == 9) {
            weChartLogin.setVisibility(View.GONE);
            netView.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        } else {
            weChartLogin.setVisibility(View.VISIBLE);
            netView.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same forwarding as in onCreate, for a registration result delivered to an instance that
        // is already running.
        if (intent != null &&
                intent.hasExtra("regSuccess") &&
                intent.getBooleanExtra("regSuccess", false)) {
            intent.setClass(this, RootActivity.class);
            if (intent.hasExtra("WeChartUserInfo")) {
                L.d("WECHART_USER_RESPONSE exist");
            } else {
                L.d("WECHART_USER_RESPONSE null");
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }


    private void updateView() {
        // Removing first keeps exactly one form in the frame; a view that still has a parent
        // cannot be added again.
        mFrame.removeAllViews();

        switch (mLoginType) {
            case ADMIN:
                mFrame.addView(mViewAdmin);
                CommonInputAccount inputMainPhone = (CommonInputAccount) mViewAdmin.findViewById(R.id.input_phone);
                // A number input type limits the keyboard to digits for the phone field.
                inputMainPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                // Each time the owner form is shown, the phone field is reset to the stored name,
                // which overwrites any edit.
                inputMainPhone.getInput().setText(AppConfig.getName());
                btnMode.setText(getString(R.string.login_emp_title));
                btnNumber.setText(getString(R.string.login_phone_entry));
                // Restores the WeChat visibility that the EMP branch hides.
                setWXLoginVisibility();
                break;
            case EMP:
                mFrame.addView(mViewEmp);
                btnMode.setText(getString(R.string.login_admin_title));
                // Hidden only here; switching back to ADMIN restores it through
                // setWXLoginVisibility.
                weChartLogin.setVisibility(View.GONE);
                break;
            case NUMBER:
                // NUMBER can be reached only from ADMIN through btn_number, so the WeChat row
                // keeps the visibility the ADMIN branch gave it.
                mFrame.addView(mViewNumber);
                btnMode.setText(getString(R.string.login_emp_title));
                btnNumber.setVisibility(View.VISIBLE);
                btnForget.setVisibility(View.VISIBLE);
                btnNumber.setText(getString(R.string.login_password_entry));
                CommonInputAccount inputPhone = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
                inputPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                inputPhone.getInput().setText(AppConfig.getName());
                final CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                // The verify button's listener is installed again on every switch to NUMBER.
                inputVerify.setOnVerifyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone is read at tap time, so edits made after the form was shown
                        // are used.
                        CommonInputAccount input = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
                        String phone = input.getContent().trim();
                        if (StrUtils.checkPhone(phone)) {
                            // startSend runs before the request, and the response handler in
                            // sendVerifyCode then calls startSendSuccess or reset on the same
                            // view.
                            inputVerify.startSend();
                            sendVerifyCode(phone);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.login_number_input_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }

    }

    @Override
    @OnClick({R.id.btn_number, R.id.btn_register, R.id.btn_mode, R.id.btn_login, R.id.btn_enter_net, R.id.btn_forget, R.id.weChartLogin})
    public void onClick(View v) {
        // Every bound button is dispatched by id. btn_number and btn_mode change mLoginType and
        // redraw; the others start a flow or open a screen.
        switch (v.getId()) {
            case R.id.weChartLogin:
                sendAuthRequest();
                break;
            case R.id.btn_enter_net:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("intent_url", "https://m.store.example/");
                mContext.startActivity(intent);
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterAdminActivity.class));
                break;
            case R.id.btn_login:
                proceedLogin();
                break;
            // btn_number toggles between ADMIN and NUMBER; pressed from EMP, it returns to ADMIN.
            case R.id.btn_number:
                if (mLoginType == LoginType.ADMIN) {
                    mLoginType = LoginType.NUMBER;
                } else {
                    mLoginType = LoginType.ADMIN;
                }
                updateView();
                break;
            case R.id.btn_forget:
                // The reset screen is told whether the employee form was active.
                startActivity(new Intent(this, ForgetActivity.class).putExtra("isEmp", mLoginType == LoginType.EMP));
                break;
            case R.id.btn_mode:
                // The owner/employee toggle does nothing on the SMS form.
                if (mLoginType == LoginType.NUMBER) {
                    return;
                }
                if (mLoginType == LoginType.ADMIN) {
                    mLoginType = LoginType.EMP;
                } else {
                    mLoginType = LoginType.ADMIN;
                }
                updateView();
                break;
        }
    }

    /**
     * Created lazily on the first WeChat tap and reused afterwards.
     */
    private IWXAPI api;
    /**
     * One request object is shared by all taps; its scope and state are set again before each
     * send.
     */
    final SendAuth.Req req = new SendAuth.Req();

    /**
     * Only ever goes from 0 to 1, so the starting-WeChat toast appears at most once per activity
     * instance.
     */
    private int weChatCount = 0;

    public void sendAuthRequest() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);
        }
        if (api.isWXAppInstalled()) {
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            if (weChatCount == 0) {
                weChatCount++;
                Toast.makeText(getApplicationContext(), R.string.start_we_chart_ing, Toast.LENGTH_SHORT).show();
            }
        } else {
            // When WeChat is missing, the app-market page for its package is opened. If no app
            // handles market: links, startActivity throws and the catch shows a not-installed
            // toast instead.
            try {
                Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.do_not_install_wechart, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void initEnv() {
        String[] envDesc = getResources().getStringArray(R.array.env_desc);
        String enId = AppConfig.getEnvId();
        int envId;
        if (!enId.equals("0") && !TextUtils.isEmpty(enId)) {
            envId = Integer.parseInt(enId);
        }

        // Both toolbar switchers end up hidden whatever environment id is stored.
        btnEnv.setVisibility(View.GONE);
        btnSv.setVisibility(View.GONE);

    }

    /**
     * 拉取信息
     */
    private void getMessage() {
        // Fetches a notice with a plain GET. Only a response with positive status and non-null
        // data shows the floating message; failures are only logged.
        String url = "http://api.store.example/api/notify";
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                url, baseRequest, MessageTipResponse.class,
                new Response.Listener<MessageTipResponse>() {
                    @Override
                    public void onResponse(MessageTipResponse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null) {
                            final MsgTipBean msgTipBean = resp.getData();
                            floatMessage.setVisibility(View.VISIBLE);
                            // The message and its highlight are both passed to StrUtils.msgToHtml
                            // to build the displayed text.
                            floatMessage.addMessage(getApplicationContext(), "",
                                    StrUtils.msgToHtml(msgTipBean.getMessage(), msgTipBean.getHighlight()));
                            // The banner becomes clickable only when the notice carries a URI,
                            // which is then handed to Dispatcher together with this activity.
                            if (!TextUtils.isEmpty(msgTipBean.getUri())) {
                                floatMessage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Dispatcher.getInstance().dispatcher(LoginActivity.this, msgTipBean.getUri());
                                    }
                                });
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString() + "\n"
                                + error.getMessage() + "\n"
                                + error.getCause() + "\n"
                                + error.getLocalizedMessage());
                    }
                });
        startRequest(request);
    }

    /**
     * proceed login
     */
    private void proceedLogin() {
        // Routes the login button to the validator for the current form. Each validator stops at
        // its first failing check with a toast, and only when all checks pass does it call
        // loginSSORequest.
        switch (mLoginType) {
            case ADMIN:
                loginAsAdmin();
                break;
            case EMP:
                loginAsEmp();
                break;
            case NUMBER:
                loginAsNumber();
                break;
        }
    }

    /**
     * 手机快捷登录
     */
    private void loginAsNumber() {
        // The phone must be non-empty and pass checkPhone, then the SMS code must be non-empty.
        // The phone goes in as the account, with no employee name or password.
        if (mViewNumber != null) {
            CommonInputAccount inputPhone = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
            CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);

            String phone = inputPhone.getContent().trim();
            String verify = inputVerify.getContent().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StrUtils.checkPhone(phone)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(verify)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_verify, Toast.LENGTH_SHORT).show();
                return;
            }

            loginSSORequest(phone, null, null, verify, LoginType.NUMBER);
        }
    }


    private void sendVerifyCode(String phone) {
        LoginFormRequest requestBody = new LoginFormRequest();
        requestBody.setNickname(phone);
        // The phone is sent in the nickname field to the SMS endpoint under SSO_URL.
        GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "appLogin/send/sms", requestBody, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        dismissLoadingDialog();
                        // A positive status means success, as elsewhere in this class; a null
                        // response falls into the failure branch.
                        if (resp != null && resp.getStatus() > 0) {
                            // The verify view is looked up again because this callback runs later,
                            // outside the NUMBER branch that held the local reference.
                            CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                            inputVerify.startSendSuccess();
                        } else {
                            CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                            inputVerify.reset();
                            // A non-null failure shows the server's own message; only a null
                            // response gets the generic network text.
                            if (resp != null) {
                                Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n"
                                + error.getMessage() + "\n"
                                + error.getCause() + "\n"
                                + error.getLocalizedMessage());
                        Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                });
        startRequest(request);
    }

    /**
     * app 员工登录
     */
    private void loginAsEmp() {
        // Checks run in order: owner account, employee name, password presence, then password
        // format through checkPassword. The owner account and the employee name both reach
        // loginSSORequest.
        if (mViewEmp != null) {
            CommonInputAccount inputAdmin = (CommonInputAccount) mViewEmp.findViewById(R.id.input_admin);
            CommonInputAccount inputAccount = (CommonInputAccount) mViewEmp.findViewById(R.id.input_account);
            CommonInputPassword inputPassword = (CommonInputPassword) mViewEmp.findViewById(R.id.input_password);

            String username = inputAdmin.getContent().trim();
            String employeeName = inputAccount.getContent().trim();
            String password = inputPassword.getContent().trim();

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(getApplicationContext(), R.string.login_admin_hint, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(employeeName)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_input_account, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), R.string.login_password_hint_nickname, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StrUtils.checkPassword(password)) {
                Toast.makeText(getApplicationContext(), R.string.login_password_hint, Toast.LENGTH_SHORT).show();
                return;
            }

            loginSSORequest(username, employeeName, password, null, LoginType.EMP);
        }
    }

    /**
     * 店长登录
     */
    private void loginAsAdmin() {
        // The owner form requires a phone that passes checkPhone and a password that passes
        // checkPassword; the phone becomes the account.
        if (mViewAdmin != null) {
            CommonInputAccount inputPhone = (CommonInputAccount) mViewAdmin.findViewById(R.id.input_phone);
            CommonInputPassword inputPassword = (CommonInputPassword) mViewAdmin.findViewById(R.id.input_password);

            String username = inputPhone.getContent().trim();
            String password = inputPassword.getContent().trim();

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(getApplicationContext(), R.string.input_bind_phone, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!StrUtils.checkPhone(username)) {
                Toast.makeText(getApplicationContext(), R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), R.string.login_password_hint_nickname, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StrUtils.checkPassword(password)) {
                Toast.makeText(getApplicationContext(), R.string.login_password_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            loginSSORequest(username, null, password, null, LoginType.ADMIN);
        }
    }

    /**
     * @param adminName 账号（手机号或昵称）
     * @param empName   员工登录的用户名
     * @param password  密码
     * @param smsCode   短信验证
     * @param type      登录类型（老板，员工，手机验证码）
     */
    private void loginSSORequest(final String adminName, final String empName,
                                 final String password, final String smsCode, final LoginType type) {
        // Logged on every attempt that reaches this method, before any response arrives.
        MobclickAgent.onEvent(mContext, "login");

        LoginFormRequest loginRequest = new LoginFormRequest();
        loginRequest.setNickname(adminName);
        // Stored in a field so that onEnter can build LoginLogic with the account of the latest
        // attempt.
        mName = adminName;
        // Employee name, password and SMS code are each set only when non-empty, so the form type
        // decides which fields the request carries.
        if (!TextUtils.isEmpty(empName)) {
            loginRequest.setEmpName(empName);
        }
        if (!TextUtils.isEmpty(password)) {
            // The password is encrypted with RSAUtils.getEncryptPwd before it is placed in the
            // request.
            loginRequest.setPassword(RSAUtils.getEncryptPwd(password));
        }
        if (!TextUtils.isEmpty(smsCode)) {
            loginRequest.setSmsCode(smsCode);
        }
        // ADMIN and EMP share appLogin/login.php, and NUMBER uses appLogin/sms/login.php; for
        // example, an SMS login posts to SSO_URL + "appLogin/sms/login.php".
        String path = "";
        switch (type) {
            case ADMIN:
            case EMP:
                path = "appLogin/login.php";
                break;
            case NUMBER:
                path = "appLogin/sms/login.php";
                break;
        }
        // The non-cancellable loading dialog stays up until a callback runs; both the success path
        // and the error path call dismissLoadingDialog.
        showLoadingDialogUnCancel();
        GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + path, loginRequest, LoginSSOFormResponse.class,
                new Response.Listener<LoginSSOFormResponse>() {
                    @Override
                    public void onResponse(LoginSSOFormResponse resp) {
                        dismissLoadingDialog();
                        // Handling of the response is left to proceedEnterFirstPage, which gets
                        // the submitted account and employee name and receives the onEnter
                        // callback below.
                        CustomApplication.getInstance().proceedEnterFirstPage(resp, adminName, empName, LoginActivity.this, new CustomApplication.LoginOrRegisterEnter() {
                            @Override
                            public void onEnter(LoginSSOFormResponse response) {
                                // Project 9 goes straight to the pad web view at PC_SHOP_URL and
                                // closes this screen; other projects let LoginLogic check the
                                // store list.
                                if (CustomApplication.getInstance().getProjectId() == 9) {
                                    Intent intent = new Intent(CustomApplication.getInstance(), PadWebViewActivity.class);
                                    intent.putExtra("intent_url", AppConfig.PC_SHOP_URL);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    mLoginLogic = new LoginLogic(LoginActivity.this, mName);
                                    mLoginLogic.checkStoreList();
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n"
                                + error.getMessage() + "\n"
                                + error.getCause() + "\n"
                                + error.getLocalizedMessage());
                        // Any transport or server error shows the same network toast, and the
                        // details go only to the log.
                        Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                });
        startRequest(request, true);
    }
}
