// Stand-in for the app's backend: state seeded from stubs/server/data, every answer computed from the request and that state.
package com.telderix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Routes are keyed "service/path" for 127.0.0.1 and localhost, "host/path" for hosts reached through the proxy.
 * Replies: {status (1 ok, -1 failed), message, data}; login replies also carry token and sessionId. The session
 * is the value of the a9a68f4fefd3b693f10be4a89799dc48 cookie (the sessionId of a login reply).
 * Permission menus are flat lists of {panel, url, name, iconUrl, className, value, sort}; panel names the
 * FunctionPage list the entry belongs to (tabPanel, workPanel, reportPanel, floatPanel, ...).
 */
class Backend {
    static final String COOKIE = "a9a68f4fefd3b693f10be4a89799dc48=";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String QR_HEAD = "82f93fd3e720ca", QR_TAIL = "92e72bc853df43";
    private static final int GRACE_DAYS = 15;

    static class User { String ticketId, boss, nickname, name, phone, password, unionid, userPhoto; List<String> roleIds = new ArrayList<>(); }
    static class Store { String adminId, storeName, ticketId, jobType, staffingSize, annualSales; int sceneId, distributorLimit, expireDays; boolean closed, probation, timedService; }
    static class Supplier { String shopId, name, parentId, onLineFlag; }
    static class Scene { int id; String bname, title, subtitle; boolean guide; }
    static class Role { String id, name, bname, app; List<JsonObject> permissions; }
    static class Route { String key, uri, remote_file; JsonObject properties; List<Integer> pids; }
    static class Version { int pid, versionCode, minVersionCode; String versionName, apk, remark; }
    static class Upgrade { List<String> accounts; String message; boolean force; }
    static class Session { User user; Store store; Session(User u, Store s) { user = u; store = s; } }
    /** An SMS or voice code, sent for a purpose (and, for a password reset or a phone binding, for an account). */
    record Code(String code, String type, String purpose, User user) {}
    /** A WeChat user as the OAuth pair tells it. */
    record Wx(String openid, String unionid, String nickname, String headimgurl) {}
    record Req(String base, String key, Map<String, String> q, JsonObject b, Session s) {
        String p(String k) {
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? q.get(k) : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }
    record Raw(int code, String type, byte[] bytes) {}

    private final Path data;
    private final int port;
    private final String trustStore;
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey key;
    private final List<User> users;
    private final List<Store> stores;
    private final List<Supplier> suppliers;
    private final List<Scene> scenes;
    private final List<Role> roles;
    private final List<Route> routeMap;
    private final List<Version> versions;
    private final Upgrade upgrade;
    private final String liveSecret;
    private final List<String> streams;
    private final JsonElement products, notices;
    private final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each phone, until it is used. */
    private final Map<String, Code> codes = new HashMap<>();
    /** "purpose:phone" of password resets whose code was checked, and the account to reset. */
    private final Map<String, User> verified = new HashMap<>();
    private final Map<String, Wx> wxCodes = new HashMap<>(), wxTokens = new HashMap<>(), wxRefresh = new HashMap<>();
    /** PC login QR texts, and the ticketId that confirmed each (null while pending). */
    private final Map<String, String> qrs = new HashMap<>();
    private final List<JsonObject> crashes = new ArrayList<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private WebSocketServer socket;
    private int seq = 5000;

    Backend(Path data, int port, String trustStore) throws Exception {
        this.data = data;
        this.port = port;
        this.trustStore = trustStore;
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(Files.readString(data.resolve("rsa_private_key.txt")).trim())));
        users = load("accounts.json", new TypeToken<List<User>>() {}.getType());
        JsonObject s = load("stores.json", JsonObject.class);
        stores = GSON.fromJson(s.get("stores"), new TypeToken<List<Store>>() {}.getType());
        suppliers = GSON.fromJson(s.get("suppliers"), new TypeToken<List<Supplier>>() {}.getType());
        scenes = GSON.fromJson(s.get("scenes"), new TypeToken<List<Scene>>() {}.getType());
        roles = load("roles.json", new TypeToken<List<Role>>() {}.getType());
        routeMap = load("routes.json", new TypeToken<List<Route>>() {}.getType());
        JsonObject v = load("versions.json", JsonObject.class);
        versions = GSON.fromJson(v.get("versions"), new TypeToken<List<Version>>() {}.getType());
        upgrade = GSON.fromJson(v.get("upgrade"), Upgrade.class);
        JsonObject live = load("live.json", JsonObject.class);
        liveSecret = live.get("secret").getAsString();
        streams = GSON.fromJson(live.get("streams"), new TypeToken<List<String>>() {}.getType());
        products = load("products.json", JsonElement.class);
        notices = load("notices.json", JsonElement.class);
        sso();
        admin();
        others();
    }

    private <T> T load(String file, Type type) throws IOException {
        return GSON.fromJson(Files.readString(data.resolve(file)), type);
    }

    void handle(HttpExchange ex) throws IOException {
        String hostHeader = ex.getRequestHeaders().getFirst("Host");
        String host = (hostHeader == null ? "127.0.0.1" : hostHeader).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        boolean local = host.equals("127.0.0.1") || host.equals("localhost");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Session session = null;
        if (cookie != null && cookie.contains(COOKIE)) {
            session = sessions.get(cookie.substring(cookie.indexOf(COOKIE) + COOKIE.length()).split(";")[0].trim());
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        JsonElement json = null;
        try {
            json = JsonParser.parseString(body);
        } catch (RuntimeException ignored) {
        }
        Req r = new Req((ex.getHttpContext().getServer() instanceof HttpsServer ? "https://" : "http://")
                + (hostHeader == null ? "127.0.0.1:" + port : hostHeader), (local ? "" : host) + path.substring(local ? 1 : 0),
                query(ex.getRequestURI().getRawQuery()), json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), session);
        Object out;
        synchronized (this) {
            Function<Req, Object> h = routes.get(r.key);
            out = path.startsWith("/files/") ? file(path.substring(7)) : r.key.matches("(appci.vendor.example/)?h5/.*|pcshop/.*") ? page(path)
                    : h == null ? new Raw(404, "text/plain; charset=utf-8", ("no such endpoint: " + r.key).getBytes(UTF_8)) : apply(h, r);
        }
        // WeChat names no charset: the app reads its replies as ISO-8859-1 and turns the texts back into UTF-8 itself
        Raw raw = out instanceof Raw x ? x : new Raw(200, r.key.startsWith("api.weixin.qq.com/") ? "application/json; encoding=utf-8"
                : "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        System.out.println("[stub] " + ex.getRequestMethod() + " " + r.key + " -> " + raw.code());
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(raw.code(), raw.bytes().length == 0 ? -1 : raw.bytes().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes());
        }
    }

    private static Object apply(Function<Req, Object> h, Req r) {
        try {
            return h.apply(r);
        } catch (RuntimeException e) {
            return new Raw(500, "application/json; charset=utf-8", GSON.toJson(fail("bad request: " + e)).getBytes(UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return q;
    }

    // ---- reply helpers
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return map("status", 1, "message", "ok", "data", data);
    }

    static Map<String, Object> fail(String message) {
        return map("status", -1, "message", message);
    }

    private static Function<Req, Object> auth(Function<Req, Object> h) {
        return r -> r.s() == null ? fail("请先登录") : h.apply(r);
    }

    private static Function<Req, Object> inStore(Function<Req, Object> h) {
        return auth(r -> r.s().store == null ? fail("请先选择门店") : h.apply(r));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts RSAUtils.getEncryptPwd text; anything after the Base64 text (random padding) is dropped. */
    String rsa(String s) {
        try {
            if (s == null) {
                return null;
            }
            int len = ((((RSAKey) key).getModulus().bitLength() + 7) / 8 + 2) / 3 * 4;
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(s.length() > len ? s.substring(0, len) : s)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean goodPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 20;
    }

    // ---- state queries
    private List<User> where(Predicate<User> p) {
        return users.stream().filter(p).toList();
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private User boss(String name) {
        return name == null ? null : first(users, u -> u.boss == null && (name.equals(u.phone) || name.equals(u.nickname)));
    }

    private User employee(User boss, String name) {
        return boss == null ? null : first(users, u -> boss.ticketId.equals(u.boss) && (name.equals(u.name) || name.equals(u.phone)));
    }

    private User byTicket(String t) {
        return first(users, u -> u.ticketId.equals(t));
    }

    private User owner(User u) {
        return u.boss == null ? u : byTicket(u.boss);
    }

    /** The account a login name stands for: an employee of the boss named, a boss by phone or account name, else the one employee with that phone. */
    private User loginUser(String nickname, String empName) {
        if (!empty(empName)) {
            return employee(boss(nickname), empName);
        }
        User b = boss(nickname);
        List<User> emps = where(u -> u.boss != null && u.phone != null && u.phone.equals(nickname));
        return b != null ? b : emps.size() == 1 ? emps.get(0) : null;
    }

    /** The stores of the user's boss, whoever of the boss's people opened them. */
    private List<Store> storesOf(User u) {
        User o = owner(u);
        return stores.stream().filter(s -> owner(byTicket(s.ticketId)) == o).toList();
    }

    private List<Supplier> suppliersOf(String storeId, String onLineFlag) {
        return suppliers.stream().filter(s -> s.parentId.equals(storeId) && (onLineFlag == null || onLineFlag.equals(s.onLineFlag))).toList();
    }

    private Scene scene(int id) {
        return first(scenes, s -> s.id == id);
    }

    private Role role(String id) {
        return first(roles, r -> r.id.equals(id));
    }

    private Store newStore(User u, Scene scene, String name, String jobType) {
        Store s = new Store();
        s.adminId = "S" + ++seq;
        s.storeName = name;
        s.ticketId = u.ticketId;
        s.sceneId = scene.id;
        s.jobType = jobType;
        s.probation = true;
        s.expireDays = 30;
        stores.add(s);
        return s;
    }

    private String newSession(User u, Store s) {
        String id = hex(16);
        sessions.put(id, new Session(u, s));
        return id;
    }

    /** A login reply: a new session (its id is the sessionId and the token) and the account. */
    private Map<String, Object> login(User u) {
        String sid = newSession(u, null);
        User o = owner(u);
        return map("status", 1, "message", "登录成功", "token", sid, "sessionId", sid, "data", map("ticketId", u.ticketId,
                "adminId", o.ticketId, "adminName", o.phone != null ? o.phone : o.nickname, "optId", u.ticketId, "optName", u.name, "roleIds", u.roleIds));
    }

    private void sendCode(String purpose, String phone, String type, User user) {
        Code c = new Code(String.format("%06d", random.nextInt(1_000_000)), "voice".equals(type) ? "voice" : "sms", purpose, user);
        codes.put(phone, c);
        System.out.println("[stub] " + c.type() + " to " + phone + ": code " + c.code() + " (" + purpose + ")");
    }

    /** The code last sent to the phone if it is this one and was sent for this purpose; it works once. */
    private Code useCode(String purpose, String phone, String code) {
        Code c = codes.get(phone);
        return c != null && c.purpose().equals(purpose) && c.code().equals(code) ? codes.remove(phone) : null;
    }

    // ---- SSO
    private void sso() {
        Function<Req, Object> signIn = r -> {
            User u = loginUser(r.p("nickname"), r.p("empName"));
            if (u == null) {
                return fail("账号不存在或对应多个账号");
            }
            if (r.p("password") == null) {
                return useCode("login", u.phone, r.p("smsCode")) != null ? login(u) : fail("验证码错误或已失效");
            }
            return u.password.equals(rsa(r.p("password"))) ? login(u) : fail("账号或密码错误");
        };
        routes.put("sso/appLogin/login.php", signIn);
        routes.put("sso/appLogin/sms/login.php", signIn);
        Function<Req, Object> loginCode = r -> {
            User u = loginUser(r.p("nickname"), null);
            if (!isPhone(r.p("nickname")) || u == null) {
                return fail("该手机号未注册或对应多个账号");
            }
            sendCode("login", u.phone, null, u);
            return ok(null);
        };
        routes.put("sso/appLogin/send/sms", loginCode);
        routes.put("sso/appLogin/sendCode", loginCode);
        routes.put("sso/appLogin/quciklogin", r -> {
            List<User> linked = where(u -> u.unionid != null && u.unionid.equals(r.p("openId")));
            return linked.isEmpty() ? fail("noRel") : login(linked.get(0));
        });
        routes.put("sso/appLogin/bindaccount", r -> {
            User u = boss(r.p("nickname"));
            String openId = r.p("openId");
            if (u == null || !u.password.equals(rsa(r.p("password")))) {
                return fail("账号或密码错误");
            }
            if (openId == null || u.unionid != null && !u.unionid.equals(openId) || !where(x -> openId.equals(x.unionid) && x != u).isEmpty()) {
                return fail("该账号或微信已绑定其他账号");
            }
            u.unionid = openId;
            return login(u);
        });
        routes.put("sso/reg/check/mobile", r -> boss(r.p("mobile")) == null ? ok(null) : fail("该手机号已注册"));
        Function<Req, Object> regCode = r -> {
            String phone = rsa(r.p("mobile"));
            if (!isPhone(phone)) {
                return fail("手机号格式错误");
            }
            if (r.key().contains("/v2/") && (r.p("deviceId") == null || r.p("timestamp") == null || r.p("timestamp").length() < 5
                    || !md5((r.p("deviceId") + r.p("timestamp").substring(4)).getBytes(UTF_8)).equals(r.p("deviceSign")))) {
                return fail("设备签名错误");
            }
            if (boss(phone) != null) {
                return fail("该手机号已注册");
            }
            sendCode("reg", phone, r.p("type"), null);
            return ok(null);
        };
        routes.put("sso/reg/m/send", regCode);
        routes.put("sso/reg/m/v2/send", regCode);
        routes.put("sso/reg/m/adduser", r -> {
            String phone = r.p("mobile"), password = rsa(r.p("password")), openId = r.p("openId");
            if (!isPhone(phone) || boss(phone) != null) {
                return fail(isPhone(phone) ? "该手机号已注册" : "手机号格式错误");
            }
            if (!goodPassword(password)) {
                return fail("密码长度保持在6-20个字符之间");
            }
            if (openId != null && !where(u -> openId.equals(u.unionid)).isEmpty()) {
                return fail("该微信已绑定其他账号");
            }
            if (useCode("reg", phone, r.p("smsCode")) == null) {
                return fail("验证码错误或已失效");
            }
            User u = new User();
            u.ticketId = "T" + ++seq;
            u.phone = u.name = phone;
            u.password = password;
            u.unionid = openId;
            u.roleIds.add("R-boss");
            users.add(u);
            return login(u);
        });
        for (String kind : new String[]{"m", "emp/m"}) {
            boolean emp = kind.startsWith("emp");
            String purpose = emp ? "findpwd/emp" : "findpwd";
            routes.put("sso/findpwd/" + kind + "/send", r -> {
                String phone = rsa(r.p("om")), un = r.p("un");
                List<User> found = where(u -> phone != null && phone.equals(u.phone)
                        && (emp ? u.boss != null && (empty(un) || byTicket(u.boss) == boss(un)) : u.boss == null));
                if (found.size() != 1) {
                    return fail(found.size() > 1 ? "needUpUserId" : "该手机号没有对应的账号");
                }
                sendCode(purpose, phone, null, found.get(0));
                return ok(null);
            });
            routes.put("sso/findpwd/" + kind + "/check", r -> {
                String phone = rsa(r.p("om"));
                Code c = useCode(purpose, phone, r.p("mobileCode"));
                if (c == null) {
                    return fail("验证码错误或已失效");
                }
                verified.put(purpose + ":" + phone, c.user());
                return ok(null);
            });
            routes.put("sso/findpwd/" + kind + "/resetpwd", r -> {
                String phone = rsa(r.p("om")), pw = rsa(r.p("newpwd"));
                if (!verified.containsKey(purpose + ":" + phone)) {
                    return fail("请先验证手机号");
                }
                if (!goodPassword(pw) || !pw.equals(rsa(r.p("chknewpwd")))) {
                    return fail(goodPassword(pw) ? "两次输入的密码不一致" : "密码长度保持在6-20个字符之间");
                }
                verified.remove(purpose + ":" + phone).password = pw;
                return map("status", 1, "message", "密码已重置");
            });
        }
        Function<Req, User> bindTarget = r -> empty(r.p("subNickname")) ? boss(r.p("nickname"))
                : employee(boss(r.p("nickname")), r.p("subNickname"));
        routes.put("sso/bind/send", r -> {
            User u = bindTarget.apply(r);
            String phone = rsa(r.p("mobile"));
            if (u == null || !u.password.equals(rsa(r.p("password")))) {
                return fail("账号或密码错误");
            }
            if (!isPhone(phone) || u.boss == null && boss(phone) != null && boss(phone) != u) {
                return fail(isPhone(phone) ? "该手机号已绑定其他账号" : "手机号格式错误");
            }
            sendCode("bind", phone, null, u);
            return ok(null);
        });
        routes.put("sso/bind/check", r -> {
            String phone = rsa(r.p("mobile"));
            Code c = useCode("bind", phone, r.p("captcha"));
            if (c == null || c.user() != bindTarget.apply(r)) {
                return fail("验证码错误或已失效");
            }
            c.user().phone = phone;
            return map("status", 1, "message", "绑定成功");
        });
        routes.put("sso/qr/login.php", auth(r -> {
            String t = r.p("t");
            if (!qrs.containsKey(t) || qrs.get(t) != null) {
                return fail("二维码已失效");
            }
            qrs.put(t, r.s().user.ticketId);
            return map("status", 1, "message", "登录成功");
        }));
    }

    // ---- admin, crm, upload, live
    private void admin() {
        routes.put("admin/api/store/list/all", auth(r -> ok(map("list", storesOf(r.s().user).stream().map(s -> map("adminId", s.adminId,
                "storeName", s.storeName, "sceneBname", scene(s.sceneId).bname, "ticketId", s.ticketId)).toList()))));
        routes.put("admin/api/store/updateSession", auth(r -> {
            Store s = first(storesOf(r.s().user), x -> x.adminId.equals(r.p("shopId")));
            if (s != null) {
                r.s().store = s;
            }
            return ok(s != null);
        }));
        routes.put("admin/api/store/queryScenes", auth(r -> ok(scenes.stream().map(sc -> map("id", sc.id, "bname", sc.bname)).toList())));
        routes.put("admin/api/store/createStore", auth(r -> {
            Scene sc = first(scenes, x -> String.valueOf(x.id).equals(r.p("sid")));
            if (sc == null || empty(r.p("shopName"))) {
                return fail(sc == null ? "场景不存在" : "请填写店铺名称");
            }
            return ok(newStore(r.s().user, sc, r.p("shopName"), r.p("jobType")).adminId);
        }));
        routes.put("admin/api/store/getInfo", inStore(r -> {
            Store s = r.s().store;
            return ok(map("sceneService", map("limit", s.distributorLimit - suppliersOf(s.adminId, "1").size(), "expireTime",
                    s.timedService ? LocalDate.now().plusDays(s.expireDays).toEpochDay() * 86_400_000L : null, "expireDay", s.expireDays,
                    "serviceName", scene(s.sceneId).title)));
        }));
        routes.put("admin/api/store/account/baseInfo", auth(r -> ok(map("ticketVo", map("userLogo", r.s().user.userPhoto,
                "nickName", r.s().user.nickname != null ? r.s().user.nickname : r.s().user.name)))));
        routes.put("admin/api/store/account/bind/wechat", auth(r -> {
            User u = r.s().user;
            String openid = r.p("openid");
            if (openid == null || !where(x -> openid.equals(x.unionid) && x != u).isEmpty()) {
                return fail("该微信已绑定其他账号");
            }
            u.unionid = openid;
            return ok(true);
        }));
        routes.put("admin/api/store/shopStatus", inStore(r -> ok(!r.s().store.closed ? null : map("title", "店铺已打烊", "message",
                "「" + r.s().store.storeName + "」当前已打烊，顾客无法下单。", "buttonLabels", List.of(map("name", "稍后再说"),
                        map("name", "开始营业", "url", "admin_api:api/store/open"))))));
        routes.put("admin/api/store/open", inStore(r -> {
            r.s().store.closed = false;
            socket.broadcast(GSON.toJson(map("type", "shopStatus", "adminId", r.s().store.adminId, "open", true)));
            return ok(true);
        }));
        routes.put("admin/api/permission/user", auth(r -> {
            User u = r.s().user;
            Store s = r.s().store;
            return ok(map("roleList", u.roleIds.stream().map(this::role).map(x -> map("id", x.id, "name", x.name, "bname", x.bname, "app", x.app))
                    .toList(), "user", map("adminId", s == null ? null : s.adminId, "adminName", s == null ? null : s.storeName,
                    "optId", u.ticketId, "optName", u.name, "duserId", "D" + u.ticketId)));
        }));
        routes.put("admin/api/permission/list", auth(r -> {
            Role role = r.s().user.roleIds.contains(r.p("id")) ? role(r.p("id")) : null;
            return role == null ? fail("没有该角色的权限") : ok(map("role", role.bname, "permissions", role.permissions));
        }));
        routes.put("admin/api/permission/lifecycle", inStore(r -> {
            Store s = r.s().store;
            int days = s.expireDays;
            return ok(map("lifecycle", days > 30 ? (s.probation ? "probation" : "normal") : days >= 0 ? "upcoming" : days + GRACE_DAYS >= 0 ? "protect" : "close",
                    "grace_time", GRACE_DAYS, "expireTime", days));
        }));
        routes.put("admin/api/user/queryUserSceneInfo", inStore(r -> {
            User u = r.s().user;
            Store s = r.s().store;
            return ok(map("adminName", s.storeName, "adminId", s.adminId, "optId", u.ticketId, "optName", u.name, "duserId", "D" + u.ticketId,
                    "roleIds", u.roleIds, "sceneId", String.valueOf(s.sceneId), "sceneName", scene(s.sceneId).title));
        }));
        routes.put("admin/api/user/baseinfo/fetchInfo", auth(r -> ok(map("userPhoto", r.s().user.userPhoto))));
        routes.put("admin/api/user/baseinfo/userphoto", auth(r -> {
            if (empty(r.p("url"))) {
                return fail("图片地址为空");
            }
            r.s().user.userPhoto = r.p("url");
            return ok(true);
        }));
        // the boss's first tasks: bind a phone, open a store, add a supplier, bind WeChat
        routes.put("admin/api/task/list", auth(r -> {
            User u = r.s().user;
            List<Store> own = storesOf(u);
            boolean supplied = own.stream().anyMatch(s -> !suppliersOf(s.adminId, null).isEmpty());
            return ok(Stream.of(u.phone != null, !own.isEmpty(), supplied, u.unionid != null).map(done -> map("status", done ? "1" : "0")).toList());
        }));
        // a store's service is that of its scene
        routes.put("admin/api/boss/index/getServiceInfo", inStore(r -> {
            Store s = r.s().store;
            return ok(List.of(map("serviceType", 0, "serviceStatus", s.expireDays < 0 ? 3 : s.expireDays <= 30 ? 2 : 1,
                    "serviceName", scene(s.sceneId).title, "expireDay", s.expireDays)));
        }));
        routes.put("admin/api/guide/queryBusinessInfo", r -> ok(JsonParser.parseString(products.toString().replace("{base}", r.base()))));
        routes.put("admin/api/guide/queryScenes", auth(r -> empty(r.p("jobType")) ? fail("请选择行业")
                : ok(scenes.stream().filter(s -> s.guide).map(s -> map("id", s.id, "bname", s.bname, "title", s.title, "subtitle", s.subtitle, "userCount",
                stores.stream().filter(x -> x.sceneId == s.id && r.p("jobType").equals(x.jobType)).count())).toList())));
        routes.put("admin/api/guide/saveJobTypeAndScene", auth(r -> {
            Scene sc = first(scenes, x -> x.guide && String.valueOf(x.id).equals(r.p("sid")));
            if (sc == null || r.p("jobType") == null) {
                return fail("请选择行业和经营模式");
            }
            User u = r.s().user;
            String company = r.p("companyName");
            Store s = newStore(u, sc, !empty(company) ? company : u.name + "的" + sc.title, r.p("jobType"));
            s.staffingSize = r.p("staffingSize");
            s.annualSales = r.p("annualSales");
            return map("status", 1, "message", "开店成功", "token", newSession(u, s));
        }));
        routes.put("admin/api/version/appUpgrade", auth(r -> {
            boolean show = upgrade.accounts.contains(owner(r.s().user).ticketId);
            return ok(map("show", show, "message", upgrade.message, "force", show && upgrade.force));
        }));
        Function<Req, Object> board = inStore(r -> {
            Store s = r.s().store;
            User o = owner(r.s().user);
            return ok(map("storeCount", String.valueOf(storesOf(o).size()), "supplierCount", String.valueOf(suppliersOf(s.adminId, null).size()),
                    "onlineSupplierCount", String.valueOf(suppliersOf(s.adminId, "1").size()),
                    "employeeCount", String.valueOf(where(u -> o.ticketId.equals(u.boss)).size()), "expireDay", String.valueOf(s.expireDays)));
        });
        routes.put("admin/api/board/summary", board);
        routes.put("d2p/api/board/purchase", board);
        routes.put("cashpad/api/board/cashier", board);
        routes.put("crm/crm/supplier/list", auth(r -> {
            String parent = r.p("parentId");
            if (storesOf(r.s().user).stream().noneMatch(s -> s.adminId.equals(parent))) {
                return fail("门店不存在");
            }
            List<Supplier> all = suppliersOf(parent, r.p("onLineFlag"));
            int size = Integer.parseInt(r.p("pageSize")), from = Math.max(0, Integer.parseInt(r.p("pageNo")) - 1) * size;
            return ok(map("data", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), "total", all.size()));
        }));
        routes.put("upload/api/upload/image/net", auth(r -> {
            String url = r.p("url");
            if (empty(url)) {
                return fail("图片地址为空");
            }
            return ok(map("url", r.base() + "/image/net/" + md5(url.getBytes(UTF_8)) + ".jpg"));
        }));
        for (String action : new String[]{"getLiveTelecast", "deleteVideo"}) {
            routes.put("live/api/" + action, r -> {
                String id = r.p("streamId"), t = r.p("t");
                if (t == null || !md5((liveSecret + id + t).getBytes(UTF_8)).equals(r.p("sign"))) {
                    return fail("签名错误");
                }
                if (Math.abs(System.currentTimeMillis() - Long.parseLong(t)) > 300_000) {
                    return fail("请求已过期");
                }
                if (!streams.contains(id)) {
                    return fail("直播不存在");
                }
                if (action.equals("deleteVideo")) {
                    return ok(streams.remove(id));
                }
                return ok(map("streamId", id, "videoUrl", r.base() + "/pcshop/" + id + ".m3u8"));
            });
        }
    }

    // ---- hosts reached through the proxy, WeChat, and the /_stub endpoints for runs
    private void others() {
        Function<Req, Object> mapApi = r -> {
            int pid = Integer.parseInt(r.p("pid"));
            String base = "http://" + ("2".equals(r.p("eid")) ? "localhost" : "127.0.0.1") + ":" + port;
            Map<String, Object> m = new LinkedHashMap<>();
            for (Route x : routeMap) {
                if (x.pids == null || x.pids.contains(pid)) {
                    m.put(x.key, map("uri", x.uri, "remote_file", x.remote_file == null ? null : x.remote_file.replace("{base}", base), "properties", x.properties));
                }
            }
            return ok(m);
        };
        routes.put("aresapi.vendor.example/api/map", mapApi);
        routes.put("routes.example/api/map", mapApi);
        routes.put("ttf.example/api/ttf", r -> ok(map("version", r.base() + "/files/iconfont.ttf?v=" + md5(file("iconfont.ttf").bytes()).substring(0, 8))));
        routes.put("updates.example/api/app/version/check", r -> {
            Version v = first(versions, x -> String.valueOf(x.pid).equals(r.p("pid")));
            return v == null ? fail("没有该项目的版本") : ok(map("lastestVersion", map("versionCode", v.versionCode, "versionName", v.versionName,
                    "apkUrl", r.base() + "/files/" + v.apk, "remark", v.remark), "needforceUpdate", Integer.parseInt(r.p("versionCode")) < v.minVersionCode));
        });
        routes.put("crash-report.example/ding/send", r -> {
            if (empty(r.p("crashInfo"))) {
                return fail("crashInfo is empty");
            }
            crashes.add(r.b());
            System.out.println("[stub] crash report (" + r.p("version") + ", " + r.p("uri") + "): " + r.p("crashInfo"));
            return map("status", 1, "message", "sent");
        });
        routes.put("login.example/reg/m/agreement", r -> page("/reg/m/agreement"));
        routes.put("api.store.example/api/notify", r -> {
            String today = LocalDate.now().toString();
            for (JsonElement e : notices.getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("from").getAsString().compareTo(today) <= 0 && n.get("to").getAsString().compareTo(today) >= 0) {
                    return ok(map("message", n.get("message").getAsString(), "highlight", n.get("highlight").getAsString(), "uri", n.get("uri").getAsString()));
                }
            }
            return ok(null);
        });
        // WeChat OAuth: plain WeChat JSON, errors as {errcode, errmsg}; the app hands its code to SSO, which trades it
        // with the app secret it keeps and passes WeChat's reply on
        Function<Req, Object> wxToken = r -> {
            // Only the code is checked: the appid, secret and grant_type that WeChat requires and
            // verifies are ignored. The code is removed on use, so it works once, as WeChat's
            // does, but here it never lapses.
            Wx w = wxCodes.remove(r.p("code"));
            return w == null ? map("errcode", 40029, "errmsg", "invalid code") : token(w);
        };
        routes.put("api.weixin.qq.com/sns/oauth2/access_token", wxToken);
        routes.put("sso/appLogin/wechat/token", wxToken);
        routes.put("api.weixin.qq.com/sns/oauth2/refresh_token", r -> {
            // Only the refresh token is checked, not the appid or grant_type that WeChat requires.
            // A refresh token never lapses here and stays valid after use.
            Wx w = wxRefresh.get(r.p("refresh_token"));
            return w == null ? map("errcode", 40030, "errmsg", "invalid refresh_token") : token(w);
        });
        routes.put("api.weixin.qq.com/sns/auth", r -> {
            Wx w = wxTokens.get(r.p("access_token"));
            return w == null ? map("errcode", 40001, "errmsg", "invalid access_token")
                    : w.openid().equals(r.p("openid")) ? map("errcode", 0, "errmsg", "ok") : map("errcode", 40003, "errmsg", "invalid openid");
        });
        routes.put("api.weixin.qq.com/sns/userinfo", r -> {
            Wx w = wxTokens.get(r.p("access_token"));
            // The reply is the Wx record, so it lacks the sex, province, city, country and
            // privilege fields of WeChat's userinfo.
            return w == null ? map("errcode", 40001, "errmsg", "invalid access_token")
                    : w.openid().equals(r.p("openid")) ? w : map("errcode", 40003, "errmsg", "invalid openid");
        });
        // for runs and tests, as a phone's owner, the WeChat app or the PC browser would
        routes.put("_stub/ping", r -> ok(map("truststore", trustStore)));
        routes.put("_stub/sms", r -> {
            Code c = codes.get(r.p("phone"));
            return c == null ? fail("no code was sent to " + r.p("phone")) : ok(map("code", c.code(), "type", c.type(), "purpose", c.purpose()));
        });
        routes.put("_stub/wechat/code", r -> {
            String unionid = r.p("unionid");
            if (empty(unionid)) {
                return fail("unionid is missing");
            }
            String code = hex(12);
            wxCodes.put(code, new Wx("oA-" + unionid, unionid, empty(r.p("nickname")) ? unionid : r.p("nickname"), r.p("headimgurl")));
            return ok(map("code", code));
        });
        routes.put("_stub/qr/open", r -> {
            String t = QR_HEAD + hex(8) + QR_TAIL;
            qrs.put(t, null);
            return ok(map("t", t));
        });
        routes.put("_stub/qr", r -> qrs.containsKey(r.p("t")) ? ok(map("ticketId", qrs.get(r.p("t")))) : fail("no such QR code"));
        routes.put("_stub/crash", r -> ok(crashes));
        routes.put("_stub/ws", r -> ok(map("open", socket.getConnections().size())));
        routes.put("_stub/account", r -> ok(where(u -> u.phone != null && u.phone.equals(r.p("phone"))).stream().map(u -> {
            JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
            o.add("stores", GSON.toJsonTree(stores.stream().filter(s -> u.ticketId.equals(s.ticketId)).toList()));
            return o;
        }).toList()));
    }

    private Map<String, Object> token(Wx w) {
        String access = hex(16), refresh = hex(16);
        wxTokens.put(access, w);
        wxRefresh.put(refresh, w);
        // Unlike WeChat's token reply, this one has no expires_in or scope, and the tokens it
        // issues never expire.
        return map("access_token", access, "refresh_token", refresh, "openid", w.openid());
    }

    /** Files under data/files; the icon font is the app's own asset. */
    Raw file(String name) {
        Path p = name.equals("iconfont.ttf") ? Path.of(System.getProperty("stubserver.font", "src/main/assets/iconfont.ttf")) : data.resolve("files").resolve(name);
        try {
            return new Raw(200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(p));
        } catch (IOException e) {
            return new Raw(404, "text/plain", new byte[0]);
        }
    }

    /** A page for h5 routes, the PC shop and the agreement, titled by its path. */
    private static Raw page(String path) {
        String title = path.replaceAll(".*/", "").replace(".html", "");
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(UTF_8));
    }

    /** The WebSocket at ws_url: pushes state changes (see admin/api/store/open). */
    int startSocket(InetSocketAddress address) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        socket = new WebSocketServer(address) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
                System.out.println("[stub] websocket open " + handshake.getResourceDescriptor());
            }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                System.out.println("[stub] websocket closed " + code);
            }
            @Override public void onMessage(WebSocket conn, String message) {
            }
            @Override public void onError(WebSocket conn, Exception e) {
                System.out.println("[stub] websocket error " + e);
            }
            @Override public void onStart() {
                started.countDown();
            }
        };
        socket.setDaemon(true);
        socket.setReuseAddr(true);
        socket.start();
        started.await();
        return socket.getPort();
    }
}
