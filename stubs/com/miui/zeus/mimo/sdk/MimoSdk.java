// Stand-in for the MiMo ad SDK's entry point (an ad service, not rebuilt): init answers on the
// main thread, failure for an empty app id.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {

    public static void init(Context context, final String appId, String appKey, String appToken,
                            final IMimoSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onSdkInitFailed();
            } else {
                listener.onSdkInitSuccess();
            }
        });
    }
}
