// Stand-in for the Mobgi ad SDK's entry point (an ad service, not rebuilt): init answers on the
// main thread, an error for an empty app id.
package com.mobgi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MobgiAds {

    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    public static void init(Context context, final String appId, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new IllegalArgumentException("app id is empty"));
            } else {
                callback.onSuccess();
            }
        });
    }
}
