/*
 * Stand-in for the Sunmi dual-screen SDK's kernel: the link between the main screen and the
 * customer display runs through a Sunmi system service (a device) that is not here. init reports
 * the connection to the (local) service; the kernel keeps the receive callbacks of the display.
 */
package sunmi.ds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;

public class DSKernel {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IReceiveCallback> receivers = new ArrayList<>();

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public void init(Context context, final IConnectionCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnected(IConnectionCallback.ConnState.AIDL_CONN);
            }
        });
    }

    public void addReceiveCallback(IReceiveCallback callback) {
        receivers.add(callback);
    }

    public void onDestroy() {
        receivers.clear();
    }
}
