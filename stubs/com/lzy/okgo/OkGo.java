package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.net.URI;

/**
 * Stand-in for the OkGo HTTP client, written from its callers only (no registry serves it under
 * these names): plain GET requests over java.net.HttpURLConnection.
 *
 * <p>The fixed addresses in the app's code are never called: every request goes to the host in
 * the system property {@code okgo.host} (host or host:port, default {@code 127.0.0.1}), keeping
 * the URL's path and query.
 */
public final class OkGo {

    /** A GET request for url, sent to the okgo.host host. */
    public static GetRequest a(String url) {
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return new GetRequest("http://" + System.getProperty("okgo.host", "127.0.0.1")
                + uri.getRawPath() + query);
    }
}
