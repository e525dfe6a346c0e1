// Stand-in for the Umeng analytics agent (a statistics service, not rebuilt): it records what it
// is given in `received`, where a run can show it.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        received.add("pageMode " + mode);
    }

    public static void onEventObject(Context context, String eventName, Map<String, Object> params) {
        received.add("event " + eventName + " " + params);
    }
}
