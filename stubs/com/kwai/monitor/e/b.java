// Stand-in for the Kuaishou monitor SDK's config (a statistics service, not rebuilt), with its builder.
package com.kwai.monitor.e;

import android.content.Context;

public class b {
    public String appId;
    public String appName;
    public String channel;
    public boolean logEnabled;

    @Override
    public String toString() {
        return appId + " " + appName + " " + channel + " log=" + logEnabled;
    }

    public static class a_2 {
        private final b config = new b();

        public static a_2 a(Context context) {
            return new a_2();
        }

        public a_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 c(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 a(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public b a() {
            return config;
        }
    }
}
