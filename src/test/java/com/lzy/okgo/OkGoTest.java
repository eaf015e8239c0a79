package com.lzy.okgo;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.jalravex.ads.omoshiroilib.testing.LocalServer;
import com.lzy.okgo.b.d;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.model.a;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkGoTest {
    private final List<String> replies = new ArrayList<>();

    @Test
    public void downloadsIntoTheNamedFileOnTheLocalHostOrReportsAnError() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new/dir");
        FileCallback callback = new FileCallback(dir.getPath(), "pack.zip") {
            @Override
            public void b(Response<File> response) {
                reply(response.c() + ":", response.body.getPath());
            }

            @Override
            public void a(Response<File> response) {
                super.a(response);
                reply("error " + response.c() + ":", response.body.getName());
            }
        };
        try (LocalServer server = new LocalServer().serve("/camera_emoji/", 200, "ZIP".getBytes())
                .serve("/gone", 404, new byte[1])) {
            OkGo.a("http://203.0.113.10/camera_emoji/pack.zip").tag(1).execute(callback);
            awaitReplies(1);
            OkGo.a("http://203.0.113.10/gone").execute(callback);
            awaitReplies(2);
        }
        File file = new File(dir, "pack.zip");
        assertEquals("[true:" + file + ", error false:pack.zip]", replies.toString());
        assertEquals("ZIP", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void readsTextKeepingTheQueryOrReportsAnError() throws Exception {
        d callback = new d() {
            @Override
            public void b(a<String> response) {
                reply("ok:", response.a);
            }

            @Override
            public void a(a<String> response) {
                reply("error:", response.a);
            }
        };
        String closedHost;
        try (LocalServer server = new LocalServer().serve("/cfg.txt", 200, "{}".getBytes())
                .serve("/broken", 500, new byte[1])) {
            a_2.a("http://cloud-config.example/cfg.txt?v=2").execute(callback);
            awaitReplies(1);
            a_2.a("http://cloud-config.example/broken").execute(callback);
            awaitReplies(2);
            assertEquals("/cfg.txt?v=2", server.requests.get(0));
            closedHost = System.getProperty("okgo.host");
        }
        System.setProperty("okgo.host", closedHost); // connection refused: an IOException
        a_2.a("http://cloud-config.example/cfg.txt").execute(callback);
        awaitReplies(3);
        System.clearProperty("okgo.host");
        assertEquals("[ok:{}, error:null, error:null]", replies.toString());
    }

    private void reply(String kind, String body) {
        assertEquals("on the main thread", Looper.getMainLooper(), Looper.myLooper());
        replies.add(kind + body);
    }

    private void awaitReplies(int count) throws InterruptedException {
        LocalServer.idleMainLooperUntil(() -> replies.size() == count);
    }
}
