/*
 * Stand-in for the Tencent X5 CookieManager (see WebView): the cookies are those of Android's
 * android.webkit.CookieManager, which the web view inside uses.
 */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        cookies().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public void flush() {
        cookies().flush();
    }
}
