/*
 * Runs a two-step password recovery screen: the icon on the verify widget requests an SMS code for
 * the typed phone, and the next button submits phone plus code for checking. On a passing check it
 * opens ResetPasswordActivity with the phone and finishes itself. The isEmp flag picks between the
 * regular and the employee endpoints for both steps. In the employee flow a reply message of
 * "needUpUserId" reveals an extra account field. From then on, isShowAdmin stays true, and both
 * the send and the check requests carry that field's content as un.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.FindPwdRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputVerify;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity {

    /**
     * Phone number entry; onCreate switches its keyboard to numbers only, and initData may prefill
     * it and lock it.
     */
    @BindView(R.id.input_account)
    CommonInputAccount inputAccount;

    @BindView(R.id.input_verify)
    CommonInputVerify inputVerify;

    /**
     * Extra account entry that is read into requests only once isShowAdmin is true.
     */
    @BindView(R.id.input_admin)
    CommonInputAccount inputAdmin;

    /**
     * Container for the extra account entry; showAdminPane makes it visible.
     */
    @BindView(R.id.dup_frame)
    LinearLayout dupFrame;

    @BindView(R.id.btn_next)
    Button btnNext;


    // 是否是员工
    boolean isEmp = false;
    // 是否显示了账户信息
    boolean isShowAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ButterKnife.bind(this);

        // First source of the flow type, defaulting to the regular flow; initData can overwrite it
        // from the "intentMaps" bundle.
        isEmp = getIntent().getBooleanExtra("isEmp", false);

        inputAccount.getInput().setInputType(InputType.TYPE_CLASS_NUMBER);

        // The verify widget's icon acts as the send button. The widget is put into its sending
        // state before the request starts, and the request callbacks then either confirm it with
        // startSendSuccess or undo it with reset.
        inputVerify.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = inputAccount.getContent().trim();

                if (StrUtils.checkPhone(phone)) {
                    inputVerify.startSend();
                    sendVerifyCode(phone);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.login_number_input_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });
        initData();
    }

    /**
     * Reads an optional "intentMaps" bundle. A "phone" entry there fills the account field,
     * disables editing and hides its icon, so the user can only request a code for that number.
     */
    private void initData() {
        if (getIntent().hasExtra("intentMaps")) {
            try {
                Bundle bundle = getIntent().getBundleExtra("intentMaps");
                if (null != bundle) {
                    Object o = bundle.get("phone");
                    if (null != o){
                        inputAccount.getInput().setText(o.toString());
                        inputAccount.getInput().setEnabled(false);
                        inputAccount.setIconVisibility(View.GONE);

                    }
                    // If the bundle has no "isEmp" entry, unboxing null throws inside the try. The
                    // catch only logs it, so isEmp keeps the value read in onCreate, and any phone
                    // already applied stays in place.
                    isEmp = (boolean) bundle.get("isEmp");
                }

            } catch (Exception e) {
                L.e("error " + e.getMessage());
            }
        }
    }

    /**
     * Sends the code request to one of two endpoints chosen by isEmp. In both, the phone goes
     * through RSAUtils.getEncryptPwd into om.
     */
    private void sendVerifyCode(String phone) {
        if (!isEmp) {
            FindPwdRequest requestBody = new FindPwdRequest();
            requestBody.setOm(RSAUtils.getEncryptPwd(phone));

            GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "findpwd/m/send",
                    requestBody, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse resp) {
                            // A status above zero counts as sent; anything else, including a null
                            // reply, resets the widget so the user can request again.
                            if (resp != null && resp.getStatus() > 0) {
                                inputVerify.startSendSuccess();
                            } else {
                                inputVerify.reset();
                                // A null reply is reported with the same poor-network message used
                                // for transport errors.
                                if (resp != null) {
                                    Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    inputVerify.reset();

                    L.e(error.toString() + "\n" +
                            error.getMessage() + "\n" +
                            error.getCause() + "\n" +
                            error.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                }
            });

            startRequest(request);
        } else {
            FindPwdRequest requestBody = new FindPwdRequest();
            requestBody.setOm(RSAUtils.getEncryptPwd(phone));
            // un is added only after the server has asked for it through "needUpUserId", so the
            // first employee request carries phone only.
            if (isShowAdmin) {
                String admin = inputAdmin.getContent().trim();
                requestBody.setUn(admin);
            }

            GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "findpwd/emp/m/send",
                    requestBody, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse resp) {
                            if (resp != null && resp.getStatus() > 0) {
                                inputVerify.startSendSuccess();
                            } else {
                                inputVerify.reset();
                                if (resp != null) {
                                    String message = resp.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        // "needUpUserId" is not shown as text; it switches the
                                        // screen to ask for the extra account. An empty or null
                                        // message shows no toast at all.
                                        if (message.equals("needUpUserId")) {
                                            showAdminPane();
                                        } else {
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    inputVerify.reset();

                    L.e(error.toString() + "\n" +
                            error.getMessage() + "\n" +
                            error.getCause() + "\n" +
                            error.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

                }
            });

            startRequest(request);
        }
    }

    /**
     * Nothing in this class sets isShowAdmin back to false, so once shown, the extra field stays
     * required for the rest of this screen's life.
     */
    private void showAdminPane() {
        dupFrame.setVisibility(View.VISIBLE);
        isShowAdmin = true;
        Toast.makeText(getApplicationContext(), R.string.login_phone_dup, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_next)
    @Override
    public void onClick(View view) {
        // ButterKnife binds only btn_next to this handler, so any other id falls through.
        switch (view.getId()) {
            case R.id.btn_next:
                checkPhone();
                break;
        }
    }

    /**
     * Validates in order: phone format, non-empty code, then the extra account when required. The
     * first failure shows its toast and returns without any request. For example, a valid phone
     * with an empty code stops at the second check.
     */
    private void checkPhone() {
        final String phone = inputAccount.getContent().trim();
        String verify = inputVerify.getContent().trim();
        String admin = inputAdmin.getContent().trim();

        if (!StrUtils.checkPhone(phone)) {
            Toast.makeText(getApplicationContext(), R.string.reset_password_phone_format_err, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            Toast.makeText(getApplicationContext(), R.string.reset_password_verify_format_err, Toast.LENGTH_SHORT).show();
            return;
        }

        // The extra account is required only in the employee flow and only after the pane has been
        // revealed.
        if (isEmp && isShowAdmin && TextUtils.isEmpty(admin)) {
            Toast.makeText(getApplicationContext(), R.string.login_admin_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isEmp) {
            FindPwdRequest requestBody = new FindPwdRequest();
            requestBody.setOm(RSAUtils.getEncryptPwd(phone));
            requestBody.setMobileCode(verify);

            // Each path out of the request dismisses this dialog in its callback, on success and
            // on transport error alike.
            showLoadingDialog();
            GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "findpwd/m/check",
                    requestBody, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse resp) {
                            dismissLoadingDialog();
                            if (resp != null && resp.getStatus() > 0) {
                                // The plain phone string, not the value passed through
                                // getEncryptPwd, is handed to the next screen under "phone".
                                startActivity(new Intent(ForgetActivity.this,
                                        ResetPasswordActivity.class).putExtra("phone", phone));
                                ForgetActivity.this.finish();
                            } else {
                                // A failed check resets the verify widget, so the user must
                                // request a new code before trying again.
                                inputVerify.reset();
                                if (resp != null) {
                                    Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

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
                            error.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

                }
            });

            startRequest(request);
        } else {
            FindPwdRequest requestBody = new FindPwdRequest();
            requestBody.setOm(RSAUtils.getEncryptPwd(phone));
            requestBody.setMobileCode(verify);
            if (isShowAdmin) {
                requestBody.setUn(admin);
            }

            showLoadingDialog();
            GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "findpwd/emp/m/check",
                    requestBody, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse resp) {
                            dismissLoadingDialog();
                            if (resp != null && resp.getStatus() > 0) {
                                startActivity(new Intent(ForgetActivity.this,
                                        ResetPasswordActivity.class).putExtra("phone", phone).putExtra("isEmp", true));
                                ForgetActivity.this.finish();
                            } else {
                                inputVerify.reset();
                                if (resp != null) {
                                    Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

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
                            error.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();

                }
            });

            startRequest(request);
        }
    }
}
