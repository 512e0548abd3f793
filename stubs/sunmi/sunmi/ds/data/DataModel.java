/*
 * Stand-in for the Sunmi dual-screen SDK's kind of data sent (see sunmi.ds.DSKernel).
 */
package sunmi.ds.data;

public enum DataModel {
    TEXT
}
