// Stand-in for the ReYun tracking SDK (a statistics service, not rebuilt): it records what it is
// given in `received`, where a run can show it.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void a(Context context, String appKey, String channel) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        received.add("init " + appKey + " " + channel);
    }

    public static void c(String event) {
        received.add("event " + event);
    }
}
