/*
 * Turns a tap on the preview into tap-to-focus. If controls are hidden, the tap only brings them
 * back. Otherwise the touch point is mapped through the inverted preview matrix into camera
 * coordinates, wrapped in a 100 by 100 area clamped to the camera's range, and submitted between
 * the engine's prepareFocus and finishFocus calls. Everything runs under the controller's lock,
 * and failures are sent as analytics error reports instead of being thrown.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

final class FocusTouchHandler implements AspectRatioUtils.FocusTouchListener {
    final CameraPreviewActivity activity;

    FocusTouchHandler(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusTouch(MotionEvent event) {
        if(this.activity.controlsHidden) {
            this.activity.showControls();
        } else {
            CameraController controller = this.activity.cameraEngine.cameraController;
            if(controller != null) {
                // The opened check and the parameter changes share the controller lock that the
                // exposure seek bar also takes. A closed camera ignores the tap.
                synchronized(controller) {
                    if(controller.opened) {
                        MobclickAgent.onEvent(this.activity, "main_click_screen");

                        try {
                            controller.beginParameterUpdate();
                            AspectRatioUtils engine = this.activity.cameraEngine;
                            if(engine.cameraController != null) {
                                // Focus is marked unlocked first, so a rejected area leaves it
                                // unlocked and leaves focusX and focusY unchanged.
                                engine.focusLocked = false;
                                float[] point = new float[]{event.getX(), event.getY()};
                                engine.prepareFocus();
                                engine.previewMatrix.invert(engine.inverseMatrix);
                                // mapPoints overwrites the array in place, so x and y below are
                                // camera coordinates, not view pixels.
                                engine.inverseMatrix.mapPoints(point);
                                float x = point[0];
                                float y = point[1];
                                Rect focusRect = new Rect();
                                focusRect.left = (int) x - 50;
                                focusRect.right = (int) x + 50;
                                focusRect.top = (int) y - 50;
                                focusRect.bottom = (int) y + 50;
                                // keep the 100x100 focus area inside the camera's -1000..1000 coordinate space
                                if(focusRect.left < -1000) {
                                    focusRect.left = -1000;
                                    focusRect.right = focusRect.left + 100;
                                } else if(focusRect.right > 1000) {
                                    // For example, x 980 gives left 930 and right 1030. Right is
                                    // pulled to 1000 and left to 900, so the width stays 100.
                                    focusRect.right = 1000;
                                    focusRect.left = focusRect.right - 100;
                                }

                                if(focusRect.top < -1000) {
                                    focusRect.top = -1000;
                                    focusRect.bottom = focusRect.top + 100;
                                } else if(focusRect.bottom > 1000) {
                                    focusRect.bottom = 1000;
                                    focusRect.top = focusRect.bottom - 100;
                                }

                                ArrayList<Camera.Area> focusAreas = new ArrayList<>();
                                focusAreas.add(new Camera.Area(focusRect, 1000));
                                // The engine locks focus and records the tap's raw view
                                // coordinates only when the controller accepts the area.
                                if(engine.cameraController.setFocusAreas(focusAreas)) {
                                    engine.focusLocked = true;
                                    engine.focusX = (int) event.getX();
                                    engine.focusY = (int) event.getY();
                                }

                                // finishFocus runs whether or not the area was accepted.
                                engine.finishFocus();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(this.activity, "camera_release:focus");
                        }

                        // This sits in its own try so that a focus failure does not stop it. The
                        // exposure bar shows only when controls are visible and pro mode is off.
                        try {
                            if(!this.activity.controlsHidden) {
                                boolean notProMode = false;
                                if(!this.activity.proModeButton.isSelected()) {
                                    notProMode = true;
                                }

                                if(notProMode) {
                                    CameraPreviewActivity.showExposureBar(this.activity);
                                }
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(this.activity, "camera_release:exposure");
                        }
                    }
                }
            }
        }
    }
}
