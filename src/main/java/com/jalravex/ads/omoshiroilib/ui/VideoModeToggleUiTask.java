/*
 * UI-thread step of the mode-switch chain that updates the activity's orientation helper.
 */
package com.jalravex.ads.omoshiroilib.ui;

final class VideoModeToggleUiTask implements Runnable {
    final VideoModeToggleTask task;

    VideoModeToggleUiTask(VideoModeToggleTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.listener.activity.orientationHelper.update();
    }
}
