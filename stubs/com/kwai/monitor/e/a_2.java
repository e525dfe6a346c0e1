// Stand-in for the Kuaishou monitor SDK (a statistics service, not rebuilt): it records what it
// is given in `received`, where a run can show it.
package com.kwai.monitor.e;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void a(b config) {
        received.add("init " + config);
    }

    public static void a(String eventName, JSONObject params) {
        received.add("event " + eventName + " " + params);
    }
}
