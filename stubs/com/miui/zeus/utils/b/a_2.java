// The MiMo SDK's application context helper: the application context of any context.
package com.miui.zeus.utils.b;

import android.content.Context;

public class a_2 {
    public static Context a(Context context) {
        return context.getApplicationContext();
    }
}
