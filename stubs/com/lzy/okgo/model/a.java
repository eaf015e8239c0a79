package com.lzy.okgo.model;

/**
 * Stand-in (see OkGo): result of a request read as text.
 */
public final class a<T> {
    /** The body, null when the request failed. */
    public T a;

    public a(T body) {
        this.a = body;
    }
}
