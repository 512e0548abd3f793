package com.telderix.bolt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** What the login-area tests share: typing into the input widgets, toasts, started screens and fresh accounts. */
public final class LoginRun {
    private LoginRun() {
    }

    /** Types into the CommonInput* widget with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.common_input)).setText(text);
    }

    /** Clicks and lets the click land (ButterKnife ignores a second click until the looper idles). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "get code" of the CommonInputVerify with this id and waits for the reply. */
    public static void sendCode(Activity activity, int id) {
        TextView send = activity.findViewById(id).findViewById(R.id.common_input_icon);
        send.performClick();
        String sending = activity.getString(R.string.verify_sending);
        AppRun.until(() -> !sending.contentEquals(send.getText()));
    }

    public static void toast(String text) {
        AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void toast(int res) {
        toast(RuntimeEnvironment.getApplication().getString(res));
    }

    /** Waits for the next screen started and checks its class (null: an implicit intent). */
    public static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        AppRun.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen == null ? null : screen.getName(), screen == null ? null : next[0].getComponent().getClassName());
        return next[0];
    }

    /** The code the server sent to this phone for this purpose ("login", "reg", "findpwd", "findpwd/emp", "bind"). */
    public static String code(String phone, String purpose) {
        JsonObject[] sent = new JsonObject[1];
        AppRun.until(() -> {
            sent[0] = AppRun.stub("/_stub/sms?phone=" + phone);
            return sent[0].has("purpose") && sent[0].get("purpose").getAsString().equals(purpose);
        });
        return sent[0].get("code").getAsString();
    }

    /** A WeChat OAuth code for the user with this unionid (a new WeChat user with this nickname if unknown). */
    public static String weChatCode(String unionid, String nickname) {
        return AppRun.stub("/_stub/wechat/code?unionid=" + unionid + "&nickname=" + Uri.encode(nickname)).get("code").getAsString();
    }

    /** WeChat's answer to an auth request: the SDK's channel starts <package>.wxapi.WXEntryActivity with it. */
    public static Intent weChatReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return started(WXEntryActivity.class);
    }

    public static String newPhone() {
        return "13701" + String.format("%06d", new Random().nextInt(1_000_000));
    }

    /** Registers a boss account for the phone straight at the server; returns the new session. */
    public static String register(String phone, String password) {
        post("/sso/reg/m/send", "{\"mobile\":\"" + RSAUtils.getEncryptPwd(phone) + "\"}", null);
        return post("/sso/reg/m/adduser", "{\"mobile\":\"" + phone + "\",\"smsCode\":\"" + code(phone, "reg")
                + "\",\"password\":\"" + RSAUtils.getEncryptPwd(password) + "\"}", null).get("sessionId").getAsString();
    }

    /** Opens a cloudOrder store (no supplier) for the session's account. */
    public static void openCloudOrderStore(String session) {
        post("/admin/api/guide/saveJobTypeAndScene?jobType=FMCG&sid=1", "{}", session);
    }

    /** The server's record of the account with this phone. */
    public static JsonObject account(String phone) {
        return AppRun.stub("/_stub/account?phone=" + phone).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static JsonObject post(String path, String json, String session) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (session != null) {
                c.setRequestProperty("Cookie", "a9a68f4fefd3b693f10be4a89799dc48=" + session);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
