package com.jalravex.ads.omoshiroilib.effect.face;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.glessential.GLRender;

/**
 * Stand-in for the renderer's face tracker: face tracking belongs to the renderer and the device,
 * which are not rebuilt here. It only keeps whether it is running.
 */
public class FaceTracker {
    private final GLRender render;
    private Context context;

    public FaceTracker(GLRender render) {
        this.render = render;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        this.context = null;
    }
}
