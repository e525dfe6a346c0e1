// Stand-in for the Flurry analytics SDK (a statistics service, not rebuilt): it records what it
// is given in `received`, where a run can show it.
package com.flurry.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class e {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void a(String eventName, Map<String, String> params) {
        received.add("event " + eventName + " " + params);
    }

    public static void f(String userId) {
        received.add("userId " + userId);
    }

    /** The session builder. */
    public static class a_2 {
        private boolean logEnabled;
        private boolean crashReporting;
        private long sessionMillis;
        private int logLevel;

        public a_2 a(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public a_2 b(boolean crashReporting) {
            this.crashReporting = crashReporting;
            return this;
        }

        public a_2 a(long sessionMillis) {
            this.sessionMillis = sessionMillis;
            return this;
        }

        public a_2 a(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * In this stub the builder only appends its settings to received and sends nothing, unlike
         * Flurry, which starts a session and reports to its service.
         */
        public void a(Context context, String apiKey) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            received.add("init " + apiKey + " log=" + logEnabled + " crash=" + crashReporting
                    + " session=" + sessionMillis + " level=" + logLevel);
        }
    }
}
