package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Stand-in (see OkGo): callback of a download into destDir/fileName, called on the main thread.
 */
public abstract class FileCallback {
    public final String destDir;
    public final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /** The file was downloaded; it is response.body. */
    public abstract void onSuccess(Response<File> response);

    /** The download failed; response.body is the target file, which may hold a partial copy. */
    public void onError(Response<File> response) {
        Log.w("OkGo", "download failed: " + response.body);
    }
}
