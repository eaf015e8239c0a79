package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in (see OkGo): the client's second entry point, for requests read as text.
 */
public final class a_2 {

    private a_2() {
    }

    public static GetRequest a(String url) {
        return OkGo.a(url);
    }
}
