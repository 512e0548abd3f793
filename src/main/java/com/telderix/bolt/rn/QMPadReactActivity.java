/*
 * Tablet React screen that tracks the shared web socket state, shows a floating network warning
 * while the connection is down and forwards connection changes to JavaScript. Its own listener is
 * registered in onCreate and removed in onDestroy. onResume re-syncs the warning with the
 * controller's current status. The empty loadJSModule keeps the parent from showing its splash
 * screen or registering the parent's listener.
 */
package com.telderix.bolt.rn;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.network.wsManager.WsStatusListener;
import com.telderix.bolt.widget.NetWorkWindowView;

import okhttp3.Response;

import okio.ByteString;

public class QMPadReactActivity extends QMReactActivity {
    private static final String TAG = "QMPadReactActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WsManagerController.getInstance().addWsListener(wsStatusListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNetworkViewTip(WsManagerController.getInstance().getCurrentStatus());
    }

    @Override
    protected void loadJSModule() {

    }

    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            Log.d(TAG,"WsManager-----onOpen");
            NetWorkWindowView.removeFloatView();
            nativeCallRn(WsManagerController.CONNECTED);
        }

        @Override
        public void onMessage(String text) {
            Log.d(TAG,"WsManager-----onMessage");
            //消息监听回调
            Toast toast = Toast.makeText(getApplicationContext(),"服务器 "+ DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME),Toast.LENGTH_SHORT);
            // The toast text is the server label plus the current time of day in the device's
            // format; a Toast always passes this instanceof test, so it goes to
            // VdsAgent.showToast.
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }

        }

        @Override
        public void onMessage(ByteString bytes) {
            Log.d(TAG,"WsManager-----onMessage");
        }

        @Override
        public void onReconnect() {
            Log.d(TAG,"WsManager-----onReconnect");
            // A reconnect is reported to JavaScript as RECONNECT and keeps the warning visible
            // until onOpen removes it.
            nativeCallRn(WsManagerController.RECONNECT);
            NetWorkWindowView.createFloatView(getApplicationContext());

        }

        @Override
        public void onClosing(int code, String reason) {
            Log.d(TAG,"WsManager-----onClosing");
        }

        @Override
        public void onClosed(int code, String reason) {
            Log.d(TAG,"WsManager-----onClosed");
            // A clean close only notifies JavaScript; unlike onFailure it does not raise the
            // floating view.
            nativeCallRn(WsManagerController.DISCONNECTED);

        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Log.d(TAG,"WsManager-----onFailure");
            NetWorkWindowView.createFloatView(getApplicationContext());
            nativeCallRn(WsManagerController.DISCONNECTED);

        }

    };

    private void setNetworkViewTip(int status) {
        // Every status other than CONNECTED, reconnecting included, shows the floating view.
        if (status == WsManagerController.CONNECTED) {//网络连接上
            NetWorkWindowView.removeFloatView();
        } else {
            NetWorkWindowView.createFloatView(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before teardown so no socket callback reaches this screen during
        // or after super.onDestroy. The floating view is removed last so none is left on screen
        // after this one closes.
        WsManagerController.getInstance().removeWsListener(wsStatusListener);
        super.onDestroy();
        NetWorkWindowView.removeFloatView();
    }

    @Override
    public void nativeCallRn(int state) {
        WritableMap map = Arguments.createMap();
        map.putInt("state",state);
        // Events are dropped, not queued, while the React instance or its context is missing;
        // JavaScript receives them as ServerState with a numeric state field.
        if(getReactInstanceManager()!=null && getReactInstanceManager().getCurrentReactContext()!=null){
            getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ServerState", map);
        }
    }
}
