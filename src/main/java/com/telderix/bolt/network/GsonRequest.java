/*
 * Serializes a body object to UTF-8 JSON and parses the reply text into clazz with one shared
 * Gson, adding the session cookie to every request. Volley calls getHeaders and getBody when
 * sending, then parseNetworkResponse off the main thread, then deliverResponse on the main thread
 * with the parsed value.
 */
package com.telderix.bolt.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telderix.bolt.base.AppConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求体为 Gson 序列化的 JSON，应答解析为给定的类；带上登录会话的 cookie
 */
public class GsonRequest<T> extends Request<T> {
    /** 会话 cookie 名，与 H5 页面使用的相同 */
    public static final String SESSION_COOKIE = "a9a68f4fefd3b693f10be4a89799dc48";
    /**
     * A single Gson instance is shared by all requests of every type.
     */
    private static final Gson gson = new Gson();

    private final Object body;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Object body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // The short constructor always uses POST.
        this(Method.POST, url, body, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Object body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The session id is read on each call, so an id that changes after construction is still
        // sent.
        headers.put("Cookie", SESSION_COOKIE + "=" + AppConfig.getSessionId());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no content, for example in a GET built with the second constructor.
        return body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // without a charset in the reply Volley's default ISO-8859-1 applies (see StrUtils.isoToUtf8)
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson leaves fields missing from the JSON at their defaults, and an empty reply body
            // yields null, which is still delivered as a success.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException | java.io.UnsupportedEncodingException e) {
            // Malformed JSON or an unknown charset goes to the error listener, not to listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the reply is parsed and then discarded.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
