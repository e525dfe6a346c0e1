// Stand-in for the TalkingData game analytics SDK (a statistics service, not rebuilt): it records
// what it is given in `received`, where a run can show it.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataGA {

    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static Context context;

    public static void init(Context ctx, String appId, String channel) {
        context = ctx.getApplicationContext();
        received.add("init " + appId + " " + channel);
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceId(Context ctx) {
        return "td-" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventName, Map<String, Object> params) {
        received.add("event " + eventName + " " + params);
    }
}
