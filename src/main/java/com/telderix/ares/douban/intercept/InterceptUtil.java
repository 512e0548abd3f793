package com.telderix.ares.douban.intercept;

import android.content.Context;

import com.telderix.ares.Ares;
import com.telderix.ares.utils.L;
import com.telderix.bolt.network.MD5Util;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Local copies of web files: a URL that starts with a rule's prefix and has the rule's type
 * ("js", "css", "html", or "html#/" for a page with a hash route) is served to the web views from
 * the app's cache, fetched on first use or ahead of it by the route download.
 */
public class InterceptUtil {
    private static InterceptUtil sInstance;
    private boolean useIntercept;
    private boolean compareFileSize;
    private final List<String[]> rules = new ArrayList<>();

    public static synchronized InterceptUtil getInstance() {
        if (sInstance == null) {
            sInstance = new InterceptUtil();
        }
        return sInstance;
    }

    public InterceptUtil setUseIntercept(boolean useIntercept) {
        this.useIntercept = useIntercept;
        return this;
    }

    /**
     * When set, a preload fetches a file again if the server's size differs from the local copy's.
     */
    public InterceptUtil setCompareFileSize(boolean compareFileSize) {
        this.compareFileSize = compareFileSize;
        return this;
    }

    public InterceptUtil addInterceptStr(String prefix, String suffix) {
        rules.add(new String[]{prefix, suffix});
        return this;
    }

    /**
     * The local copy of a matching URL, or null to let the web view load it itself.
     */
    public WebResourceResponse intercept(String url) {
        File file = cacheFile(url);
        if (file == null || !file.exists() && !fetch(url, file)) {
            return null;
        }
        try {
            String path = url.split("[?#]")[0];
            String mime = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css" : "text/html";
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void preload(String url) {
        File file = cacheFile(url);
        if (file != null && (!file.exists() || compareFileSize)) {
            fetch(url, file);
        }
    }

    private File cacheFile(String url) {
        Context context = Ares.getContext();
        if (!useIntercept || url == null || context == null || !matches(url)) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "ares"), MD5Util.md5Hex(url.split("#")[0]));
    }

    private boolean matches(String url) {
        String path = url.split("[?#]")[0];
        for (String[] rule : rules) {
            if (url.startsWith(rule[0]) && (rule[1].contains("#") ? url.contains("." + rule[1]) : path.endsWith("." + rule[1]))) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.split("#")[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (file.exists() && connection.getContentLength() == file.length()) {
                return true;
            }
            File tmp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            L.e("fetch " + url + " failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
