package com.lzy.okgo.b;

import com.lzy.okgo.model.a;

/**
 * Stand-in (see OkGo): callback of a request read as text, called on the main thread.
 */
public abstract class d {

    /** The request succeeded; the body text is in response.a. */
    public abstract void b(a<String> response);

    /** The request failed. */
    public void a(a<String> response) {
    }
}
