/*
 * Outcome of RouterDownloadTask, reported from onPostExecute on the main thread.
 */
package com.telderix.ares.router.manager;

public interface OnRouteTaskListener {
    void onSuccess();

    void onFailed();
}
