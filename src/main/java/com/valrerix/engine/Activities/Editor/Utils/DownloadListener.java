/*
 * Callback for download percentage progress, completion, or an error without details.
 */
package com.valrerix.engine.Activities.Editor.Utils;

public interface DownloadListener {
    void onProgress(int progressPercentage);
    void onFinish();
    void onError();
}
