// Stand-in for the Kuaishou ad SDK's entry point (an ad service, not rebuilt): a(Context, d_2)
// keeps the app's config, l() gives the loader of its interstitial ads.
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.a.a_2;

public class b_2 {
    static boolean debug;
    static d_2 config;

    public static void a(boolean debug) {
        b_2.debug = debug;
    }

    public static void a(Context context, d_2 config) {
        b_2.config = config;
    }

    public static String g() {
        return "1.0.0";
    }

    public static a_2 l() {
        return new a_2(config);
    }
}
