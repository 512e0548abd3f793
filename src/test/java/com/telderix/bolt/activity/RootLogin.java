package com.telderix.bolt.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Store;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.domain.request.StoreCreateRequest;
import com.telderix.bolt.domain.request.StoreListAllResponse;
import com.telderix.bolt.domain.request.UpdateSessionRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MyVolley;
import com.telderix.bolt.network.RSAUtils;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The session RootActivity starts with: a login through the SSO as LoginActivity makes it (or a sign-up as
 * RegisterAdminActivity makes it), the store bound as LoginLogic binds it; then RootActivity as LoginLogic starts it.
 */
public final class RootLogin {
    private RootLogin() {
    }

    /** Logs in a boss (emp null) or an employee under the boss account name, and binds the store. */
    public static void login(String name, String emp, String password, String storeId) {
        LoginFormRequest login = new LoginFormRequest();
        login.setNickname(name);
        login.setEmpName(emp);
        login.setPassword(RSAUtils.getEncryptPwd(password));
        enter(name, call(AppConfig.SSO_URL + "appLogin/login.php", login, LoginSSOFormResponse.class));
        bind(storeId);
    }

    /** Signs up a new boss by phone and opens a store of the scene, as the sign-up and store guide do. */
    public static void register(String phone, String sceneId) {
        LoginFormRequest send = new LoginFormRequest();
        send.setMobile(RSAUtils.getEncryptPwd(phone));
        call(AppConfig.SSO_URL + "reg/m/send", send, BaseResponse.class);
        LoginFormRequest add = new LoginFormRequest();
        add.setMobile(phone);
        add.setSmsCode(AppRun.stub("/_stub/sms?phone=" + phone).get("code").getAsString());
        add.setPassword(RSAUtils.getEncryptPwd("pass1234"));
        enter(phone, call(AppConfig.SSO_URL + "reg/m/adduser", add, LoginSSOFormResponse.class));
        StoreCreateRequest store = new StoreCreateRequest();
        store.setSid(sceneId);
        store.setShopName(phone + "的店");
        bind((String) call(AppConfig.ADMIN_URL + "api/store/createStore", store, BaseResponse.class).getData());
    }

    private static void enter(String name, LoginSSOFormResponse resp) {
        CustomApplication.getInstance().proceedEnterFirstPage(resp, name, null, null, r -> { });
    }

    static void bind(String storeId) {
        for (Store s : call(AppConfig.ADMIN_URL + "api/store/list/all", new BaseRequest(), StoreListAllResponse.class).getData().getList()) {
            if (s.getAdminId().equals(storeId)) {
                UpdateSessionRequest bind = new UpdateSessionRequest();
                bind.setShopId(storeId);
                call(AppConfig.ADMIN_URL + "api/store/updateSession", bind, BaseResponse.class);
                AppConfig.setIsLogin(true);
                AppConfig.setStoreId(storeId);
                AppConfig.setStoreName(s.getStoreName());
                AppConfig.setSceneBName(s.getSceneBname());
            }
        }
    }

    public static Intent intent() {
        return new Intent(CustomApplication.getInstance(), RootActivity.class);
    }

    /** Starts RootActivity and waits until the menu of the role has built the tabs. */
    public static RootActivity home(Intent intent) {
        RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        LinearLayout tabs = root.findViewById(R.id.tab_bar);
        AppRun.until(() -> tabs.getChildCount() > 0);
        return root;
    }

    public static RootActivity home(String name, String password, String storeId) {
        login(name, null, password, storeId);
        return home(intent());
    }

    static <T extends BaseResponse<?>> T call(String url, Object body, Class<T> type) {
        AtomicReference<T> out = new AtomicReference<>();
        MyVolley.getRequestQueue().add(new GsonRequest<>(url, body, type, (Response.Listener<T>) out::set, e -> {
            throw new IllegalStateException(url, e);
        }));
        AppRun.until(() -> out.get() != null);
        if (out.get().getStatus() <= 0) {
            throw new IllegalStateException(url + ": " + out.get().getMessage());
        }
        return out.get();
    }
}
