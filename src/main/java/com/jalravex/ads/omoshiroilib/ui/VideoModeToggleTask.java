/*
 * GL-thread task queued after a mode switch that posts the orientation update back to the
 * activity's UI thread.
 */
package com.jalravex.ads.omoshiroilib.ui;

final class VideoModeToggleTask implements Runnable {
    final VideoModeToggleListener listener;

    VideoModeToggleTask(VideoModeToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.activity.runOnUiThread(new VideoModeToggleUiTask(this));
    }
}
