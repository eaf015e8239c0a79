/*
 * Copies one file on an AsyncTask worker thread and hands the copy's path to a callback on the
 * main thread. doInBackground returns the absolute path, or null when an IOException stops the
 * copy, and onPostExecute calls the callback only for a non-null result. The same relative name is
 * resolved under both folders.
 */
package com.jalravex.ads.omoshiroilib.util.task;

import android.os.AsyncTask;

import com.jalravex.ads.omoshiroilib.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies srcDir/name to destDir/name in the background and reports the copy's absolute path on
 * the main thread; a failed copy reports nothing.
 */
public final class CopyFileTask extends AsyncTask<Void, Void, String> {
    private final String destDir;
    private final String name;
    private final String srcDir;
    private final FileUtils.SavedCallback callback;

    public CopyFileTask(String destDir, String name, String srcDir,
            FileUtils.SavedCallback callback) {
        this.destDir = destDir;
        this.name = name;
        this.srcDir = srcDir;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        File dest = new File(destDir, name);
        // The name can hold sub-folders, so the target's parent folders are made before the output
        // stream opens.
        dest.getParentFile().mkdirs();
        try (FileChannel in = new FileInputStream(new File(srcDir, name)).getChannel();
                FileChannel out = new FileOutputStream(dest).getChannel()) {
            // transferTo may move fewer bytes than asked, so the loop repeats from the running
            // offset until size bytes are done; an empty source skips the loop and still succeeds.
            for (long done = 0, size = in.size(); done < size; ) {
                done += in.transferTo(done, size - done, out);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // A null path means the copy failed, and the callback is not called.
        if (path != null) {
            callback.onSaved(path);
        }
    }
}
