/*
 * Pad login screen that either collects credentials or, when started with a "store_bean" extra,
 * skips the form and loads the user's permissions. Form login passes phone-and-password (EMP) or
 * phone-and-SMS-code (NUMBER) input through validation into loginSSORequest. On success that saves
 * the token, session id and name in AppConfig and hands off to the "multistore" route. Store-bean
 * starts call requestUserInfo, which feeds handleUserInfo; only a cashier or guide role marks
 * AppConfig logged in and moves on to "cashrootbundle". Failures call setLoginView to bring back
 * the form when it was built, and mLoginType decides both the view updateView shows and the path
 * proceedLogin runs.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.xiaoneng.uiapi.Ntalker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Role;
import com.telderix.bolt.domain.model.StoreBean;
import com.telderix.bolt.domain.model.User;
import com.telderix.bolt.domain.model.UserInfo;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.domain.request.UpdateSessionRequest;
import com.telderix.bolt.domain.request.UserFormRequest;
import com.telderix.bolt.domain.request.UserFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginPadActivity extends BaseActivity {

    /**
     * Picks the input form and the login path; ADMIN matches no case in updateView or proceedLogin
     * and falls to their default branches.
     */
    private enum LoginType {
        ADMIN, EMP,NUMBER
    }

    @BindView(R.id.frame)
    FrameLayout mFrame;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.toolbar_env)
    TextView btnEnv;

    @BindView(R.id.toolbar_debug)
    TextView btnDebug;

    @BindView(R.id.btn_number)
    TextView btnNumber;

    @BindView(R.id.btn_forget)
    TextView btnForget;

    /**
     * Starts as EMP, so the first updateView shows the phone-and-password form.
     */
    private LoginType mLoginType = LoginType.EMP;
    /**
     * Both input views are inflated once in onCreate and swapped in and out of mFrame; they stay
     * null when the activity starts with a store bean, which the login methods check for.
     */
    private LinearLayout mViewEmp;
    private LinearLayout mViewNumber;
    private LayoutInflater mInflater;

    /**
     * Kept so setLoginView can restore the form after a failed request; it is null when onCreate
     * took the store-bean branch, and setLoginView then does nothing.
     */
    private View loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "store_bean" extra the full form is built; with one, the form is skipped and
        // user info is requested at once behind a loading layout.
        if(!getIntent().hasExtra("store_bean")){
            loginView = getLayoutInflater().inflate(R.layout.activity_login_pad, null, false);
            setContentView(loginView);
            // Binding must follow setContentView, because ButterKnife finds the @BindView ids in
            // the view tree that was just set.
            ButterKnife.bind(this);

            mToolbarTitle.setText(getTitle());
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            mViewEmp = (LinearLayout) mInflater.inflate(R.layout.include_login_emp, null, false);
            mViewNumber= (LinearLayout) mInflater.inflate(R.layout.include_login_number, null, false);

            // initEnv and updateView use the bound buttons and the inflated views, so they run
            // only after the steps above.
            initEnv();

            updateView();
        }else {
            StoreBean storeBean = (StoreBean) getIntent().getSerializableExtra("store_bean");
            // A null bean skips the loading layout and the request.
            if(storeBean!=null){
                L.d("store id = " + storeBean.getAdminId());
                View view = getLayoutInflater().inflate(R.layout.activity_pad_login_loading, null);
                setContentView(view);
                // The loading layout stays until requestUserInfo's callbacks either leave this
                // activity or call setLoginView.
                requestUserInfo();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A store bean delivered to a running instance is handled as in onCreate; an intent
        // without the extra changes nothing.
        if(intent.hasExtra("store_bean")){
            StoreBean storeBean = (StoreBean) intent.getSerializableExtra("store_bean");
            if(storeBean!=null){
                L.d("store id = " + storeBean.getAdminId());
                View view = getLayoutInflater().inflate(R.layout.activity_pad_login_loading, null);
                setContentView(view);
                requestUserInfo();
            }
        }
    }

    /**
     * Swaps the saved form back in after a failed request; without a built form the current layout
     * stays.
     */
    private void setLoginView(){
        if(loginView!=null){
            setContentView(loginView);
        }
    }

    private void updateView() {
        // Clearing first keeps only one input view in the frame, since adding a view that still
        // has a parent throws IllegalStateException.
        mFrame.removeAllViews();
        switch (mLoginType) {
            case EMP:
                mFrame.addView(mViewEmp);

                btnNumber.setVisibility(View.GONE);

                CommonInputAccount input = (CommonInputAccount) mViewEmp.findViewById(R.id.input_account);
                // The account field takes digits only and is prefilled with the name saved by the
                // last successful loginSSORequest.
                input.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                input.getInput().setText(AppConfig.getName());

                break;

            case NUMBER:
                mFrame.addView(mViewNumber);

                // NUMBER mode shows the toggle and forget buttons, with the toggle labelled for
                // switching back to password entry.
                btnNumber.setVisibility(View.VISIBLE);
                btnForget.setVisibility(View.VISIBLE);
                btnNumber.setText(getString(R.string.login_password_entry));

                CommonInputAccount inputPhone = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
                inputPhone.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);

                final CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                inputVerify.setOnVerifyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The phone is read when the verify button is tapped, not when the
                        // listener is set, so later edits are picked up.
                        CommonInputAccount input = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
                        String phone = input.getContent().trim();

                        // Only a phone that passes StrUtils.checkPhone puts the widget into its
                        // sending state and fires sendVerifyCode; any other input only gets a hint
                        // toast.
                        if (StrUtils.checkPhone(phone)) {
                            inputVerify.startSend();
                            sendVerifyCode(phone);
                        } else {
                            Toast.makeText(mContext, R.string.login_number_input_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            default:
        }

    }


    /**
     * ButterKnife routes taps on these three ids here, and the switch picks the action by view id.
     */
    @OnClick({R.id.btn_forget,
            R.id.btn_number,
            R.id.btn_login})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_number:
                // From ADMIN the type becomes NUMBER, and from EMP or NUMBER it becomes ADMIN; for
                // example, EMP, ADMIN, NUMBER, ADMIN on successive taps.
                if (mLoginType == LoginType.ADMIN) {
                    mLoginType = LoginType.NUMBER;
                } else {
                    mLoginType = LoginType.ADMIN;
                }
                updateView();
                break;
            case R.id.btn_login:
                proceedLogin();
                break;
            case R.id.btn_forget:
                // The isEmp extra tells the forget screen whether the EMP form was active.
                startActivity(new Intent(this, ForgetActivity.class).putExtra("isEmp", mLoginType == LoginType.EMP));
                break;
            default:
        }
    }

    /**
     * Runs the login method for the current type; any other type sends nothing.
     */
    private void proceedLogin() {
        switch (mLoginType) {
            case NUMBER:
                loginAsNumber();
                break;
            case EMP:
                loginAsEmp();
                break;
            default:
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is closed when the activity stops, so it is not left showing while the
        // activity is in the background.
        dismissLoadingDialog();
    }

    private void loginAsNumber() {
        // When the form was never built this view is null, and nothing happens.
        if (mViewNumber != null) {
            CommonInputAccount inputPhone = (CommonInputAccount) mViewNumber.findViewById(R.id.phone);
            CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);

            String phone = inputPhone.getContent().trim();
            String verify = inputVerify.getContent().trim();

            // Checks run in order and stop at the first failure, each with its own toast: empty
            // phone, bad phone format, then empty code.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mContext, R.string.login_error_phone, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!StrUtils.checkPhone(phone)) {
                Toast.makeText(mContext, R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(verify)) {
                Toast.makeText(mContext, R.string.login_error_verify, Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone goes in as the nickname and the code as smsCode; employee name and
            // password are null, so loginSSORequest leaves those fields unset.
            loginSSORequest(phone,null, null, verify);
        }
    }

    /**
     * Asks the SSO sendCode endpoint to text a code, sending the phone as the nickname, and drives
     * the verify widget from the reply.
     */
    private void sendVerifyCode(String phone) {
        LoginFormRequest requestBody = new LoginFormRequest();
        requestBody.setNickname(phone);

        GsonRequest<BaseResponse> request = new GsonRequest<>(
                AppConfig.SSO_URL + "appLogin/sendCode",
                requestBody,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        dismissLoadingDialog();
                        if (resp != null) {
                            // A positive status means the code went out; zero or less is a
                            // refusal, so the widget is reset and the server message is shown.
                            if (resp.getStatus() > 0) {
                                CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                                inputVerify.startSendSuccess();
                            } else {
                                CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                                inputVerify.reset();
                                Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null parsed response is treated like a network failure: the widget
                            // is reset so the user can request again.
                            CommonInputVerify inputVerify = (CommonInputVerify) mViewNumber.findViewById(R.id.verify);
                            inputVerify.reset();
                            Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        startRequest(request);
    }

    /**
     * Validates the employee form and starts password login.
     */
    private void loginAsEmp() {

        if (mViewEmp != null) {
            CommonInputAccount inputAccount = (CommonInputAccount) mViewEmp.findViewById(R.id.input_account);
            CommonInputPassword inputPassword = (CommonInputPassword) mViewEmp.findViewById(R.id.input_password);
            String employeeName = inputAccount.getContent().trim();
            String password = inputPassword.getContent().trim();

            if (TextUtils.isEmpty(employeeName)) {
                Toast.makeText(mContext, R.string.input_bind_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            // The account must also pass the phone check, so employees sign in with a phone
            // number.
            if(!StrUtils.checkPhone(employeeName)){
                Toast.makeText(mContext, R.string.login_error_mobile_format, Toast.LENGTH_SHORT).show();
                return;
            }
            // checkPassword runs before the empty check, so the empty-password toast is reached
            // only if checkPassword accepts an empty string.
            if(!StrUtils.checkPassword(password)){
                Toast.makeText(mContext, R.string.login_password_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(mContext, R.string.login_error_input_password, Toast.LENGTH_SHORT).show();
                return;
            }
            // Employee login sends the phone as the nickname with a password and no SMS code.
            loginSSORequest(employeeName, null, password, null);
        }
    }

    /**
     * Builds the SSO login form with only the non-empty optional fields, so one call serves both
     * password and SMS-code login; adminName is final because the success listener saves it.
     */
    private void loginSSORequest(final String adminName, String empName, String password,String smsCode) {
        LoginFormRequest loginRequest = new LoginFormRequest();
        loginRequest.setNickname(adminName);
        if(!TextUtils.isEmpty(empName)){
            loginRequest.setEmpName(empName);
        }
        if(!TextUtils.isEmpty(password)){
            // The password is set only in the form returned by RSAUtils.getEncryptPwd, not as
            // typed.
            loginRequest.setPassword(RSAUtils.getEncryptPwd(password));
        }
        if(!TextUtils.isEmpty(smsCode)){
            loginRequest.setSmsCode(smsCode);
        }

        // The dialog can't be cancelled, so the user waits for a reply or an error; both listeners
        // dismiss it.
        showLoadingDialogUnCancel();
        GsonRequest<LoginSSOFormResponse> request = new GsonRequest<>(
                AppConfig.SSO_URL + "appLogin/login.php",
                loginRequest,
                LoginSSOFormResponse.class,
                new Response.Listener<LoginSSOFormResponse>() {
                    @Override
                    public void onResponse(final LoginSSOFormResponse resp) {
                        dismissLoadingDialog();
                        if (resp != null) {
                            // Success needs a positive status and a non-null data object, because
                            // the ticket id is read from that object.
                            if(resp.getStatus()>0 && resp.getData()!=null) {
                                // Token, session id and name are saved before the dispatch so the
                                // next screen can read them from AppConfig; the saved name is what
                                // updateView prefills next time.
                                AppConfig.setToken(resp.token);
                                AppConfig.setSessionId(resp.sessionId);
                                AppConfig.setName(adminName);

                                Bundle bundle = new Bundle();
                                bundle.putString("ticketId", resp.getData().getTicketId());
                                bundle.putString("sessionId", resp.sessionId);
                                bundle.putString("from", "login");
                                // Goes to the "multistore" route with the ticket id, the session
                                // id and a from=login marker; this activity is not finished here.
                                Dispatcher.getInstance().dispatcher(LoginPadActivity.this, "multistore", bundle, "");
                            } else {
                                Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        startRequest(request);
    }


    /**
     * Posts shopId to the store updateSession endpoint; a positive status whose data equals true
     * moves on to requestUserInfo, and other replies send the user to "multistore" and finish this
     * activity.
     */
    private void updateSession(final String shopId) {
        String requestUrl = AppConfig.ADMIN_URL + "api/store/updateSession";
        UpdateSessionRequest updateSessionRequest = new UpdateSessionRequest();
        updateSessionRequest.setShopId(shopId);
        L.d(">>>> " + requestUrl);
        GsonRequest<BaseResponse> request = new GsonRequest<>(requestUrl, updateSessionRequest,
                BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse resp) {
                dismissLoadingDialog();

                if (resp != null) {
                    L.d("resp data =" + resp.getData());
                    if (resp.getStatus() > 0) {
                        // equals(true) compares against Boolean.TRUE, so only a Boolean true
                        // passes; a string "true" or a number 1 does not.
                        if (resp.getData() != null && resp.getData().equals(true)) {
                            requestUserInfo();
                        } else {
                            Dispatcher.getInstance().dispatcher(LoginPadActivity.this,"multistore");
                            Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } else {
                        L.d("resp.getStatus < 0");
                        Dispatcher.getInstance().dispatcher(LoginPadActivity.this,"multistore");
                        // The server message is used when present; an empty one falls back to the
                        // store-invalid text.
                        if (!TextUtils.isEmpty(resp.getMessage())){
                            Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT).show();
                        }

                        // Unlike the branch for data that is not true, a non-positive status also
                        // clears the login flag and the store id before finishing.
                        AppConfig.setIsLogin(false);
                        AppConfig.setStoreId("");
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // A network error clears the same state but stays in this activity, restoring the
                // form instead of finishing.
                AppConfig.setIsLogin(false);
                AppConfig.setStoreId("");
                setLoginView();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), R.string.netConnectedError, Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog is shown before the request starts, so it is already up when either callback
        // dismisses it.
        showLoadingDialog();
        startRequest(request, true);
    }

    /**
     * Fetches the current user's permissions; a positive status passes the data on to
     * handleUserInfo, and anything else returns to the form.
     */
    private void requestUserInfo() {
        String url = AppConfig.ADMIN_URL + "api/permission/user";
        // An empty UserFormRequest is sent, so the body carries no user fields.
        UserFormRequest requestBody = new UserFormRequest();

        GsonRequest<UserFormResponse> request = new GsonRequest<>(url, requestBody, UserFormResponse.class,
                new Response.Listener<UserFormResponse>() {
                    @Override
                    public void onResponse(UserFormResponse response) {
                        // The user info is stored in AppConfig before the role check, so it stays
                        // saved even when handleUserInfo then rejects the roles.
                        if (response.getStatus() > 0) {
                            UserInfo user = response.getData();
                            AppConfig.setUserInfo(user);
                            handleUserInfo(user);
                        } else {
                            L.e("api/permission/user: " + response.getMessage());
                            // Refusals and network errors both fall back to the form; after a
                            // store-bean start the loading layout stays, because loginView is null
                            // there.
                            setLoginView();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoginView();
                        Toast.makeText(getApplicationContext(), R.string.netConnectedError, Toast.LENGTH_SHORT).show();
                    }
                });
        startRequest(request);
    }

    /**
     * Lets the user in only with a cashier or guide role, then copies the user's ids and names
     * into AppConfig and signs in to analytics and chat.
     */
    private void handleUserInfo(UserInfo userInfo) {
        if (userInfo != null) {

            List<Role> roles = userInfo.getRoleList();
            boolean valid = false;
            // only cashier and shopping guide roles may log in on the pad
            for (Role role : roles) {
                // Any one matching bname is enough, and the loop stops there; for roles named
                // shopManager and then shopGuide, the second sets valid.
                if(role.getBname().equals("shopCashier")||role.getBname().equals("shopGuide")){
                    valid = true;
                    break;
                }
            }

            // A user with no matching role, or an empty role list, goes back to the form without
            // being marked as logged in.
            if(!valid){
                setLoginView();
                Toast.makeText(mContext, "角色错误，仅收银／导购可登录", Toast.LENGTH_SHORT).show();
                return;
            }

            // The login flag is set even when getUser returns null; only the per-user fields and
            // the two sign-ins are skipped then.
            AppConfig.setIsLogin(true);

            User mUser = userInfo.getUser();
            if (mUser != null) {
                AppConfig.setAdminId(mUser.getAdminId());
                AppConfig.setAdminName(mUser.getAdminName());
                AppConfig.setOptId(mUser.getOptId());
                AppConfig.setOptName(mUser.getOptName());
                AppConfig.setDUserId(mUser.getDuserId());
                MobclickAgent.onProfileSignIn(mUser.getAdminName());
                // Ntalker reads optId and optName back from AppConfig, so the setters above must
                // run first.
                Ntalker.getInstance().login(AppConfig.getOptId(), AppConfig.getOptName(), 0);
            }

            enterMainActivityWithAnim();
        } else {
            Toast.makeText(mContext, "登录失败，获取角色失败", Toast.LENGTH_SHORT).show();
            setLoginView();
        }
    }

    /**
     * Opens the "cashrootbundle" route with no transition animation and finishes, taking the login
     * screen off the back stack.
     */
    private  void enterMainActivityWithAnim(){
        Dispatcher.getInstance().dispatcher(this, "cashrootbundle");
        // overridePendingTransition applies to the transition just started, so it must come right
        // after the dispatch; (0, 0) turns the animation off.
        overridePendingTransition(0, 0);
        finish();
    }

    private void initEnv() {
        getResources().getStringArray(R.array.env_desc);

        String currentEnvId = AppConfig.getEnvId();
        // A non-empty id other than "0" is parsed, so a stored id that is not a number throws
        // NumberFormatException here.
        if (!currentEnvId.equals("0") && !TextUtils.isEmpty(currentEnvId)) {
            Integer.parseInt(currentEnvId);
        }

        // The environment button is always hidden here, and only the debug button gets a listener,
        // which opens DebugActivity.
        btnEnv.setVisibility(View.GONE);
        btnDebug.setOnClickListener(new DebugClickListener(this));
    }

}
