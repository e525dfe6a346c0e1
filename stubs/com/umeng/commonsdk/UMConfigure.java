// Stand-in for the Umeng common SDK (a statistics service, not rebuilt): it records what it is
// given in MobclickAgent.received, where a run can show it.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        MobclickAgent.received.add("init " + appKey + " " + channel + " " + deviceType);
    }
}
