package com.jalravex.ads.omoshiroilib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events that carry one label, handed on to the analytics SDK.
 */
public final class AnalyticsHelper {

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
