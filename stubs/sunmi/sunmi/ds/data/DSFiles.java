/*
 * Stand-in for the Sunmi dual-screen SDK's received group of files (see sunmi.ds.DSKernel).
 */
package sunmi.ds.data;

import java.util.List;

public class DSFiles {
    public List<DSFile> files;

    public DSFiles(List<DSFile> files) {
        this.files = files;
    }
}
