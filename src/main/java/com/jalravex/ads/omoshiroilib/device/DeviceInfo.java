package com.jalravex.ads.omoshiroilib.device;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * What the device offers for video recording: 1 for supported, 0 for not.
 */
public final class DeviceInfo {

    /** 1 when the device has an H.264 (video/avc) encoder. */
    public static int getEncoderSupport() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /** 1 when MediaMuxer, added in API 18, is there to write MP4 files. */
    public static int getMuxerSupport() {
        return Build.VERSION.SDK_INT >= 18 ? 1 : 0;
    }
}
