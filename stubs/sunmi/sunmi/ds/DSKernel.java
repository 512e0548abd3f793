/*
 * Stand-in for the Sunmi dual-screen SDK's kernel: the link between the main screen and the
 * customer display runs through a Sunmi system service that is not here. Kernels of this process
 * stand for both ends: what one kernel sends to a package reaches the receive callbacks of the
 * other kernels started in an app of that package, on the main thread. Sends fail while no such
 * kernel is started. init reports the connection to the (local) service.
 */
package sunmi.ds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DataModel;

public class DSKernel {
    private static final int ERROR_NO_RECEIVER = 1;
    private static final List<DSKernel> STARTED = new ArrayList<>();
    private static long lastTaskId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IReceiveCallback> receivers = new ArrayList<>();
    private String packageName;

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public void init(Context context, final IConnectionCallback callback) {
        packageName = context.getPackageName();
        synchronized (STARTED) {
            STARTED.add(this);
        }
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
        synchronized (STARTED) {
            STARTED.remove(this);
        }
        receivers.clear();
    }

    public void sendData(String receiverPackage, DataModel model, String data, ISendCallback callback) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("dataModel", model.name());
        json.put("data", data);
        final String packet = new Gson().toJson(json);
        send(receiverPackage, callback, new Delivery() {
            @Override
            public void to(IReceiveCallback receiver, long taskId) {
                receiver.onReceiveData(new DSData(packet));
            }
        });
    }

    public void sendFile(String receiverPackage, final String path, ISendCallback callback) {
        send(receiverPackage, callback, new Delivery() {
            @Override
            public void to(IReceiveCallback receiver, long taskId) {
                receiver.onReceiveFile(new DSFile(path, taskId));
            }
        });
    }

    private void send(String receiverPackage, final ISendCallback callback, final Delivery delivery) {
        final List<IReceiveCallback> targets = new ArrayList<>();
        final long taskId;
        synchronized (STARTED) {
            for (DSKernel kernel : STARTED) {
                if (kernel != this && receiverPackage.equals(kernel.packageName)) {
                    targets.addAll(kernel.receivers);
                }
            }
            taskId = ++lastTaskId;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (targets.isEmpty()) {
                    callback.onSendFail(ERROR_NO_RECEIVER, "no customer display app of this package is connected");
                    return;
                }
                for (IReceiveCallback receiver : targets) {
                    delivery.to(receiver, taskId);
                }
                callback.onSendSuccess(taskId);
            }
        });
    }

    private interface Delivery {
        void to(IReceiveCallback receiver, long taskId);
    }
}
