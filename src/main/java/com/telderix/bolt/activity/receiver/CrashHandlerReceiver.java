/*
 * Turns a crash broadcast into a report: it copies the reason, uri and version extras into a
 * DingSendRequest, queues it on the shared request queue and then logs the user out.
 */
package com.telderix.bolt.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.DingSendRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MyVolley;
import com.telderix.bolt.util.L;

public class CrashHandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("message");
        String url = "http://crash-report.example/ding/send";
        DingSendRequest dingSendRequest = new DingSendRequest();
        // The reason extra becomes the crash info; a missing extra leaves it null.
        dingSendRequest.setCrashInfo(intent.getStringExtra("reason"));
        dingSendRequest.setUri(intent.getStringExtra("uri"));
        dingSendRequest.setVersion(intent.getStringExtra("version"));
        GsonRequest gsonRequest = new GsonRequest(url, dingSendRequest, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        L.d("ding send success!");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("ding send failed!" + error.toString());
                    }
                });
        // add only queues the request, and logout runs straight after without waiting; both
        // callbacks merely log, so the report's outcome never changes the logout.
        MyVolley.getRequestQueue().add(gsonRequest);
        CustomApplication.getInstance().logout();
    }

}
