/*
 * Stand-in for the Sunmi dual-screen SDK's connection callback (see sunmi.ds.DSKernel).
 */
package sunmi.ds.callback;

public interface IConnectionCallback {
    void onDisConnect();

    void onConnected(ConnState state);

    enum ConnState {
        AIDL_CONN, VICE_SERVICE_CONN, VICE_APP_CONN
    }
}
