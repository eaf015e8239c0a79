package com.lzy.okgo.model;

/**
 * Stand-in (see OkGo): result of a download.
 */
public final class Response<T> {
    /** The downloaded file. */
    public T body;
    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    /** Whether the request succeeded. */
    public boolean isSuccessful() {
        return successful;
    }
}
