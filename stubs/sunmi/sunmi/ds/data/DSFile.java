/*
 * Stand-in for the Sunmi dual-screen SDK's received file (see sunmi.ds.DSKernel).
 */
package sunmi.ds.data;

public class DSFile {
    public String path;
    public long taskId;

    public DSFile(String path, long taskId) {
        this.path = path;
        this.taskId = taskId;
    }
}
