// Stand-in for the mediation SDK's entry point (an ad service, not rebuilt): init answers on the
// main thread, success for an app id and key, failure when either is empty. d_3 is its debug
// switch, handed on to the networks.
package com.torvanix.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class e {
    public static boolean d_3;

    public static void a(Context context, final String appId, final String appKey, final f listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.a("app id or app key is empty");
                } else {
                    listener.a();
                }
            }
        });
    }
}
