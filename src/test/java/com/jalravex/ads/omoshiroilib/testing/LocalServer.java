package com.jalravex.ads.omoshiroilib.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test HTTP server on 127.0.0.1 for the OkGo stand-in: okgo.host points at it while it is open;
 * it serves fixed replies and records each request's path and query.
 */
public final class LocalServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        System.setProperty("okgo.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** Answers requests for path (and below it) with the status and body. */
    public LocalServer serve(String path, int status, byte[] body) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    /** Runs the main looper's posted work until done holds, for 10 s at most. */
    public static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("okgo.host");
    }
}
