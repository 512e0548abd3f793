// Stand-in for the app's backend: one port that serves plain HTTP, the HTTP proxy (absolute-form and CONNECT) and the WebSocket.
package com.telderix.stubserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in on 127.0.0.1 (port 18080, or system property stubserver.port). Plain requests go to an
 * internal HTTP server, CONNECT tunnels to an internal HTTPS server (certificate made at start for HTTPS_NAMES),
 * WebSocket upgrades to the socket server; all of them end in {@link Backend}.
 */
public class StubServer {
    static final String PASS = "changeit";
    static final String HTTPS_NAMES = "dns:api.weixin.qq.com,dns:ttf.example,dns:updates.example,dns:routes.example";
    private static final InetAddress LO = InetAddress.getLoopbackAddress();
    private static int port;
    private static Path trustStore;

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("stubserver.port", 18080));
        System.out.println("[stub] listening on 127.0.0.1:" + port + "; trust store " + trustStore + " (password " + PASS + ")");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (or reuses a stand-in already on the port) and points the JVM's proxy and trust store at it. */
    public static synchronized void ensureStarted() {
        if (port == 0) {
            int p = Integer.getInteger("stubserver.port", 18080);
            try {
                start(p);
            } catch (BindException e) {
                reuse(p);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        for (String s : new String[]{"http", "https"}) {
            System.setProperty(s + ".proxyHost", "127.0.0.1");
            System.setProperty(s + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void reuse(int p) {
        try (InputStream in = new URL("http://127.0.0.1:" + p + "/_stub/ping").openConnection(Proxy.NO_PROXY).getInputStream()) {
            String path = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").get("truststore").getAsString();
            trustStore = Path.of(path);
            port = p;
        } catch (Exception e) {
            throw new IllegalStateException("port " + p + " is taken by something that is not the stand-in server", e);
        }
    }

    private static void start(int p) throws Exception {
        ServerSocket front = new ServerSocket(p, 50, LO);
        SSLContext tls = tls(p);
        Backend backend = new Backend(Path.of(System.getProperty("stubserver.data", "stubs/server/data")), p, trustStore.toString());
        HttpServer http = HttpServer.create(new InetSocketAddress(LO, 0), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(LO, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            s.start();
        }
        int wsPort = backend.startSocket(new InetSocketAddress(LO, 0));
        int httpPort = http.getAddress().getPort(), httpsPort = https.getAddress().getPort();
        daemon(() -> {
            while (true) {
                try {
                    Socket s = front.accept();
                    daemon(() -> connect(s, httpPort, httpsPort, wsPort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        port = p;
    }

    /** Reads the request head, then joins the client to the internal server it is meant for. */
    private static void connect(Socket client, int httpPort, int httpsPort, int wsPort) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c, m = 0;
            while (m < 4 && (c = in.read()) >= 0) {
                head.write(c);
                m = c == (m % 2 == 0 ? '\r' : '\n') ? m + 1 : c == '\r' ? 1 : 0;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            byte[] pre = head.toByteArray();
            int target = h.toLowerCase().contains("\nupgrade: websocket") ? wsPort : httpPort;
            if (h.startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pre = new byte[0];
                target = httpsPort;
            }
            try (Socket server = new Socket(LO, target)) {
                server.getOutputStream().write(pre);
                daemon(() -> copy(in, server)).start();
                copy(server.getInputStream(), client);
            }
        } catch (IOException ignored) {
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            in.transferTo(out);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** A key pair and certificate made by keytool for HTTPS_NAMES, and a trust store holding that certificate. */
    private static SSLContext tls(int p) throws Exception {
        Path dir = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "stubserver-" + p));
        Path keys = dir.resolve("server.p12");
        Files.deleteIfExists(keys);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=Telderix stand-in server", "-ext", "SAN=" + HTTPS_NAMES, "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            key.load(in, PASS.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub", key.getCertificate("stub"));
        trustStore = dir.resolve("truststore.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }
}
