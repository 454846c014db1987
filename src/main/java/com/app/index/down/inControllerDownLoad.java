/*
 * Callbacks DownLoadAsysncTask calls on the UI thread with progress and the download's final
 * outcome.
 */
package com.app.index.down;

public interface inControllerDownLoad {
    void onProgress(int progress, String id,Long totalSize);

    void onSuccess(String save_name ,String file_name,String ext ,String pid,String size);

    void onFailed();

    void onPaused();

    void onCancle();
}
