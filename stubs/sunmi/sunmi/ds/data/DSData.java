/*
 * Stand-in for the Sunmi dual-screen SDK's data packet (see sunmi.ds.DSKernel): the JSON
 * {"dataModel": ..., "data": ...} the sender's data arrives as.
 */
package sunmi.ds.data;

public class DSData {
    public String data;

    public DSData(String data) {
        this.data = data;
    }
}
