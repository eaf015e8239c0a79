/*
 * Runs CopyFileTask twice: once with an existing source file and once with a missing one. The
 * destination folder does not exist yet. The test then checks that only the successful copy is
 * reported, that the report comes on the main looper after it runs, and that the copy holds the
 * source bytes.
 */
package com.jalravex.ads.omoshiroilib.util.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalravex.ads.omoshiroilib.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopyFileTaskTest {

    @Test
    public void copiesIntoANewFolderAndReportsOnTheMainThreadOnlyOnSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File src = new File(context.getCacheDir(), "video.mp4");
        Files.write(src.toPath(), "VIDEO".getBytes());
        File destDir = new File(context.getFilesDir(), "DCIM/Camera");
        List<String> reported = new ArrayList<>();
        FileUtils.SavedCallback callback = path -> {
            // Fails the test if the callback runs on any thread but the main one.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            reported.add(path);
        };

        new CopyFileTask(destDir.getPath(), "video.mp4", src.getParent(), callback)
                .execute(new Void[0]).get();
        new CopyFileTask(destDir.getPath(), "missing.mp4", src.getParent(), callback)
                .execute(new Void[0]).get();
        // No report yet, because the main looper has not run since the copies finished.
        assertEquals(0, reported.size());
        shadowOf(Looper.getMainLooper()).idle();

        File copy = new File(destDir, "video.mp4");
        // Exactly one report is expected, the absolute path of the copy; the missing source adds
        // none.
        assertEquals(List.of(copy.getAbsolutePath()), reported);
        assertEquals("VIDEO", new String(Files.readAllBytes(copy.toPath())));
    }
}
