/*
 * Drives the pad flavour against the local server that AppRun.server starts. It checks that the
 * socket is already running when the app starts, then opens the cash route through the dispatcher.
 * A second login then opens the store, and the test waits for the message the server pushes, which
 * shows as a toast. Finally it points the socket at a refused port and checks both the event sent
 * to JS and the text of the floating window. The post helper sends JSON bodies to that same
 * server, with a session cookie when one is given.
 */
package com.telderix.bolt.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.bolt.AppRun;
import com.telderix.bolt.PadFlavour;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.widget.NetWorkWindowView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The pad flavour: the socket starts with the app, pad RN pages toast server messages and show a lost connection. */
@Category(PadFlavour.class)
@RunWith(RobolectricTestRunner.class)
public class QMPadReactPadTest {
    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test, so the server that post and the socket talk to
        // is up first.
        AppRun.server();
    }

    @Test
    public void padPagesToastServerMessagesAndShowWhenTheServerIsLost() throws Exception {
        WsManagerController ws = WsManagerController.getInstance();
        // The pad flavour connects the socket at app start, so it is running before any page
        // opens.
        assertTrue(ws.isRunning());
        Intent intent = RnPage.dispatch(RnPage.host(), "cashrootbundle", null);
        assertEquals(QMPadReactActivity.class.getName(), intent.getComponent().getClassName());
        QMPadReactActivity page = RnPage.start(QMPadReactActivity.class, intent);
        AppRun.until(() -> page.getReactInstanceManager() != null);
        // Unlike a route page, which shows a loading dialog while its bundle loads, the pad page
        // shows none.
        assertNull(ShadowDialog.getLatestDialog());

        // another of the boss's devices opens the store: the server tells every socket
        String session = post("sso/appLogin/login.php", "{\"nickname\":\"13800000001\",\"password\":\""
                + RSAUtils.getEncryptPwd("zhang123") + "\"}", null).get("sessionId").getAsString();
        // Acts as the session from the login above: it binds the session to shop S3001, then opens
        // that store, which is what the toast check below waits for.
        post("admin/api/store/updateSession", "{\"shopId\":\"S3001\"}", session);
        post("admin/api/store/open", "{}", session);
        // String.valueOf turns a missing toast into "null", so the check keeps waiting instead of
        // throwing.
        AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器 "));

        ws.onDestory();
        // Port 1 on localhost refuses the connection, so the socket drops and the page receives
        // state 0.
        ws.onStartConnect(page, "ws://127.0.0.1:1/ws");
        AppRun.until(() -> RnPage.events(page).contains("ServerState {state=0.0}"));
        // The lost-connection notice is a view added through WindowManager, so it is read from the
        // shadow's list of added views, where the last entry is the newest.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(WindowManager.class))).getViews();
        assertEquals("服务器连接已断开，部分功能暂不可用", ((TextView) overlays.get(overlays.size() - 1)).getText().toString());
        // Tears down the socket and the floating view so the next test does not start with them.
        ws.onDestory();
        NetWorkWindowView.removeFloatView();
    }

    /**
     * Posts the JSON body to the local server with no proxy and parses the reply as a JSON object;
     * when session is null no cookie is sent, as for the login itself.
     */
    private static JsonObject post(String path, String json, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        if (session != null) {
            c.setRequestProperty("Cookie", "a9a68f4fefd3b693f10be4a89799dc48=" + session);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed request fails the test
        // rather than yielding an empty object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
