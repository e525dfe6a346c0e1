// The MiMo SDK's logger, doing its plain work: a() writes a debug line, b() an error with its cause.
package com.miui.zeus.a;

import android.util.Log;

public class e {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
