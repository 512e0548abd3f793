/*
 * Stand-in for the Sunmi dual-screen SDK's send callback (see sunmi.ds.DSKernel).
 */
package sunmi.ds.callback;

public interface ISendCallback {
    void onSendSuccess(long taskId);

    void onSendFail(int errorId, String errorInfo);
}
