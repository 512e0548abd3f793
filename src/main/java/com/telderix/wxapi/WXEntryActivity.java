/*
 * Runs WeChat sign-in on Android and then either logs the user in or binds the WeChat account to a
 * store account. onCreate hands the launching intent to the WeChat SDK, which calls back onReq or
 * onResp. A successful auth reply then runs a chain of requests: getAccessToken exchanges the
 * code, getUserInfo fetches the profile, and then quickLogin or weChartBind runs. Which of those
 * two runs depends on the static AppConfig.WECHART_CERT, and a bind reports its result through
 * AppConfig.callBackFunction; onDestroy clears both. Failure paths show a toast and finish the
 * activity.
 */
package com.telderix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.LoginLogic;
import com.telderix.bolt.activity.register.wechart.BindAccountActivity;
import com.telderix.bolt.activity.register.wechart.net.AccessTokenResponse;
import com.telderix.bolt.activity.register.wechart.net.QuickLoginRequest;
import com.telderix.bolt.activity.register.wechart.net.UserInfoResponse;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.BindWechartResult;
import com.telderix.bolt.domain.request.BindWeChartRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.pad.PadWebViewActivity;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.StrUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Acts as the SDK event handler, and it is also where the asynchronous request chain started from
 * onLoginResp keeps running until a listener finishes the activity or opens another screen.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    /**
     * The same id is used both to create the IWXAPI and to build the refresh_token query in
     * refreshToken.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Holds the LoginLogic created after a successful quick login, so the activity keeps a
     * reference to it after the onEnter callback returns.
     */
    private LoginLogic mLoginLogic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's checkSignature flag. handleIntent parses the intent and
        // calls onReq or onResp on this activity as its handler.
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(this, APP_ID, true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the shared static state matters because getUserInfo picks bind over login
        // whenever WECHART_CERT is non-empty. A value left over would make the next WeChat login
        // run weChartBind instead.
        AppConfig.WECHART_CERT = "";
        AppConfig.callBackFunction = null;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one instead of the
        // launching intent.
        setIntent(intent);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged by type, and the activity is not finished
        // here.
        Log.d("request", baseReq.getType() + "");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth and share replies are handled. A share reply just closes the activity, and any
        // other type leaves it open.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: //微信登录
                onLoginResp(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享到微信
                finish();
                break;
            default:
                break;
        }

    }

    private void onLoginResp(BaseResp resp) {
        // Holds a string resource id for the toast. Every branch that reaches the toast assigns
        // it, while ERR_OK returns before the toast.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast holds because onResp routes only COMMAND_SENDAUTH replies here. The
                // reply's code field is the one-time authorization code sent to the server.
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                getAccessToken(sendResp);
                // Returning skips the toast and finish so the activity stays alive while the
                // network callbacks run. Those callbacks finish it later.
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL://手动取消
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://不支持错误
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        Toast toast = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT);
        // toast is declared as a Toast and Toast.makeText returns one, so this test is false and
        // display always goes through VdsAgent.showToast. The same pattern recurs below.
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
        finish();
    }

    /**
     * 微信绑定
     */
    private void weChartBind(final UserInfoResponse userResp, String openId) {
        // openId here receives the unionid from getUserInfo, not the openid field of the profile.
        BindWeChartRequest requestBody = new BindWeChartRequest();
        requestBody.setOpenid(openId);
        requestBody.setNickname(StrUtils.isoToUtf8(userResp.getNickname()));
        // The server reply is parsed as a BaseResponse. Only its status and message are read.
        GsonRequest request = new GsonRequest<>(AppConfig.ADMIN_URL + "api/store/account/bind/wechat",
                requestBody, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(final BaseResponse resp) {
                // Pairs with showLoadingDialog before startRequest, so both listeners dismiss it
                // before anything else.
                dismissLoadingDialog();
                // A positive status means the bind succeeded. Zero or negative shows the server's
                // message instead. Both branches finish.
                if (resp.getStatus() > 0) {
                    // The callback may be null, since onDestroy clears it, so the result is
                    // delivered only when a caller registered one. The nickname is set only when
                    // the profile has one.
                    if (AppConfig.callBackFunction != null) {
                        BindWechartResult bindWechartResult = new BindWechartResult();
                        bindWechartResult.setBindWeChat(true);
                        if (!TextUtils.isEmpty(userResp.getNickname())) {
                            bindWechartResult.setNikename(StrUtils.isoToUtf8(userResp.getNickname()));
                        }
                        AppConfig.callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(bindWechartResult));
                    }
                    finish();
                } else {
                    Toast toast = Toast.makeText(mContext.getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // finish runs before the toast is made. The toast uses the application context, so
                // it does not depend on this activity staying alive.
                finish();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                        error.getCause() + "\n" + error.getLocalizedMessage());
                Toast toast = Toast.makeText(mContext.getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        });
        // The dialog is shown before the request starts, so a listener that runs later always has
        // a dialog to dismiss.
        showLoadingDialog();
        startRequest(request);
    }


    /**
     * 登录
     * 快速登录（只传openId）
     */
    private void quickLogin(final UserInfoResponse userResp, String openId) {
        // As with binding, the openId argument is the profile's unionid.
        QuickLoginRequest mRequestBody = new QuickLoginRequest();
        mRequestBody.setOpenId(openId);
        String url = AppConfig.SSO_URL + "appLogin/quciklogin";
        GsonRequest<LoginSSOFormResponse> request = new GsonRequest<LoginSSOFormResponse>(url, mRequestBody, LoginSSOFormResponse.class,
                new Response.Listener<LoginSSOFormResponse>() {
                    @Override
                    public void onResponse(LoginSSOFormResponse resp) {
                        dismissLoadingDialog();
                        // Login is treated as successful only when the status is positive and data
                        // is present. Otherwise the message decides what happens next.
                        if (resp.getStatus() > 0 && resp.getData() != null) {
                            final String accountName = resp.getData().getAdminName();
                            // The admin name is passed for both name arguments. Navigation
                            // continues in onEnter once CustomApplication calls it back with the
                            // login response.
                            CustomApplication.getInstance().proceedEnterFirstPage(resp, accountName, accountName, WXEntryActivity.this, new CustomApplication.LoginOrRegisterEnter() {
                                @Override
                                public void onEnter(LoginSSOFormResponse loginSSOFormResponse) {
                                    if (CustomApplication.getInstance().getProjectId() == 9) { //pad 要直接跳转到PC版收银
                                        Intent intent = new Intent(CustomApplication.getInstance(), PadWebViewActivity.class);
                                        intent.putExtra("intent_url", AppConfig.PC_SHOP_URL);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // In this branch the activity does not call finish. It
                                        // hands the account name to LoginLogic, which runs the
                                        // store-list check with this activity as context.
                                        mLoginLogic = new LoginLogic(WXEntryActivity.this, accountName);
                                        mLoginLogic.checkStoreList();
                                    }
                                }
                            });
                        } else {
                            //noRel是特殊处理，绑定微信的账号
                            String message = resp.getMessage();
                            if (!TextUtils.isEmpty(message) && message.equals("noRel")) {
                                // The whole WeChat profile goes to BindAccountActivity as an
                                // extra, which requires UserInfoResponse to be Serializable or
                                // Parcelable for putExtra to accept it.
                                Intent intent = new Intent(WXEntryActivity.this, BindAccountActivity.class);
                                intent.putExtra("WeChartUserInfo", userResp);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                                // An empty message falls back to the generic network-error string.
                                // Otherwise the server's own text is shown.
                                if (TextUtils.isEmpty(message)) {
                                    Toast toast = Toast.makeText(mContext.getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                } else {
                                    Toast toast = Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                }
                            }

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures end the login: the dialog is dismissed, the activity
                        // finishes, the error is logged and a generic toast follows.
                        dismissLoadingDialog();
                        finish();
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                                error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast toast = Toast.makeText(mContext.getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                });
        showLoadingDialog();
        startRequest(request);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Clicks are only reported to the VdsAgent analytics hook, and there is no other behavior.
        VdsAgent.onClick(this, v);
    }

    private void getAccessToken(SendAuth.Resp sendResp) {
        // 用 code 换 access_token 由服务端（持有 AppSecret）向微信完成，应答与微信的相同
        final String url = AppConfig.SSO_URL + "appLogin/wechat/token?code=" + sendResp.code;
        // The GET request still carries an empty BaseRequest because GsonRequest takes a body
        // object in every constructor used in this class.
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, baseRequest,
                AccessTokenResponse.class,
                new Response.Listener<AccessTokenResponse>() {
                    @Override
                    public void onResponse(AccessTokenResponse resp) {
                        dismissLoadingDialog();
                        if (resp != null) {
                            //access_token 接口调用凭证
                            //expires_in access_token接口调用凭证超时时间，单位（秒）
                            //refresh_token 用户刷新access_token
                            //openid 授权用户唯一标识
                            //scope 用户授权的作用域，使用逗号（,）分隔
                            //unionid
                            if (TextUtils.isEmpty(resp.getAccess_token())) {
                                // A reply without access_token is treated as an error body. If
                                // errmsg is null, the concatenation makes the toast read "null"
                                // rather than throwing.
                                Toast toast = Toast.makeText(getApplicationContext(), "" + resp.getErrmsg(), Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                                finish();
                            } else {
                                // The openid from the token reply goes with the token to the
                                // profile request, and the activity stays open.
                                getUserInfo(resp.getAccess_token(), resp.getOpenid());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                finish();
                Toast toast = Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                // The log line joins the error's string form, message, cause and localized message
                // on separate lines.
                L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                        error.getCause() + "\n" + error.getLocalizedMessage());
            }
        });
        startRequest(request);
    }

    private void refreshToken(String refreshToken) {
        // Calls WeChat's refresh endpoint directly, with APP_ID and the given refresh token in the
        // query string.
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + APP_ID +
                "&grant_type=refresh_token&refresh_token=" + refreshToken;
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, baseRequest, AccessTokenResponse.class,
                new Response.Listener<AccessTokenResponse>() {
                    @Override
                    public void onResponse(AccessTokenResponse resp) {
                        // The outcome is only shown as a toast: errmsg when no refresh token came
                        // back, otherwise the new refresh token itself. This listener neither
                        // finishes nor dismisses a dialog.
                        if (resp != null) {
                            //access_token 接口调用凭证
                            //expires_in access_token接口调用凭证超时时间，单位（秒）
                            //refresh_token 用户刷新access_token
                            //openid 授权用户唯一标识
                            //scope 用户授权的作用域，使用逗号（,）分隔
                            //unionid
                            if (TextUtils.isEmpty(resp.getRefresh_token())) {
                                Toast toast = Toast.makeText(getApplicationContext(), "" + resp.getErrmsg(), Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), resp.getRefresh_token(), Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures here are only logged, and the activity stays open.
                L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                        error.getCause() + "\n" + error.getLocalizedMessage());
            }
        });
        startRequest(request);
    }

    private void authExpired(final String accessToken, final String openid) {
        // Asks WeChat's sns/auth endpoint whether the token is still valid for this openid. The
        // reply is parsed as an AccessTokenResponse, and only errcode and errmsg are read.
        String url = "https://api.weixin.qq.com/sns/auth?access_token=" + accessToken + "&openid=" + openid;
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, baseRequest, AccessTokenResponse.class,
                new Response.Listener<AccessTokenResponse>() {
                    @Override
                    public void onResponse(AccessTokenResponse resp) {
                        if (resp != null) {
                            // errcode 0 means the token is valid, so the flow continues to
                            // getUserInfo with the same token and openid. Any other code shows
                            // errmsg and finishes.
                            if (resp.getErrcode() == 0) {
                                getUserInfo(accessToken, openid);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "" + resp.getErrmsg(), Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                                finish();
                            }
                        } else {
                            // A null parsed reply shows the literal text "resp == null" and closes
                            // the activity.
                            Toast toast = Toast.makeText(getApplicationContext(), "resp == null", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                                error.getCause() + "\n" + error.getLocalizedMessage());
                        // Unlike the other error listeners, this one does not call
                        // dismissLoadingDialog.
                        finish();
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                });
        startRequest(request);
    }

    private void getUserInfo(String accessToken, String openId) {
        // Fetches the WeChat profile with the token from getAccessToken. The reply supplies the
        // nickname, openid and unionid used by the login and bind steps.
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                "&openid=" + openId;
        BaseRequest baseRequest = new BaseRequest();
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, baseRequest,
                UserInfoResponse.class, new Response.Listener<UserInfoResponse>() {
            @Override
            public void onResponse(UserInfoResponse resp) {
                dismissLoadingDialog();
                if (resp != null) {
                    // An empty openid marks an error reply, and errmsg is shown in its place.
                    if (TextUtils.isEmpty(resp.getOpenid())) {

                        Toast toast = Toast.makeText(getApplicationContext(), "" + resp.getErrmsg(), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                        finish();
                    } else {
                        // The mode comes from shared static state. For example, WECHART_CERT ""
                        // runs quickLogin(resp, unionid), while any non-empty value runs
                        // weChartBind(resp, unionid). Both receive the unionid.
                        if(TextUtils.isEmpty(AppConfig.WECHART_CERT)){
                            quickLogin(resp, resp.getUnionid());
                        }else{
                            weChartBind(resp, resp.getUnionid());
                        }
                    }
                } else {
                    // A null parsed profile is reported as a network error and ends the activity.
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before logging and finishing, so the spinner is gone
                // when the toast appears.
                dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                        error.getCause() + "\n" + error.getLocalizedMessage());
                finish();
                Toast toast = Toast.makeText(getApplicationContext(), R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        });
        startRequest(request);
    }
}
