package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.b.d;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.model.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in (see OkGo): a GET request, run on one shared background executor; the result is
 * reported on the main thread, success for a 2xx status, failure for any other status or an
 * IOException.
 */
public final class GetRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Marks the request in the real client (to cancel it); the stand-in ignores it. */
    public GetRequest tag(Object tag) {
        return this;
    }

    /** Downloads the body into the callback's folder and file name. */
    public void execute(final FileCallback callback) {
        final File file = new File(callback.destDir, callback.fileName);
        run(new Body() {
            @Override
            public void read(InputStream in) throws IOException {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }

            @Override
            public void report(boolean ok) {
                if (ok) {
                    callback.onSuccess(new Response<>(file, true));
                } else {
                    callback.onError(new Response<>(file, false));
                }
            }
        });
    }

    /** Reads the body as UTF-8 text. */
    public void execute(final d callback) {
        run(new Body() {
            private String text;

            @Override
            public void read(InputStream in) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                text = out.toString("UTF-8");
            }

            @Override
            public void report(boolean ok) {
                if (ok) {
                    callback.b(new a<>(text));
                } else {
                    callback.a(new a<String>(null));
                }
            }
        });
    }

    /** What a form of the request does with the body and how it reports. */
    private interface Body {
        void read(InputStream in) throws IOException;

        void report(boolean ok);
    }

    private void run(final Body body) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() / 100 == 2) {
                            try (InputStream in = connection.getInputStream()) {
                                body.read(in);
                            }
                            ok = true;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean succeeded = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        body.report(succeeded);
                    }
                });
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
