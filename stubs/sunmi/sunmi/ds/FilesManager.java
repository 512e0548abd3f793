/*
 * Stand-in for the Sunmi dual-screen SDK's store of received files, looked up by send task id.
 */
package sunmi.ds;

import java.util.HashMap;
import java.util.Map;

import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;

public class FilesManager {
    private static final FilesManager INSTANCE = new FilesManager();
    private final Map<Long, DSFile> files = new HashMap<>();

    public static FilesManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveFile(DSFile file) {
        files.put(file.taskId, file);
    }

    public void saveFiles(DSFiles group) {
        for (DSFile file : group.files) {
            saveFile(file);
        }
    }

    public synchronized DSFile getFile(long taskId) {
        return files.get(taskId);
    }
}
