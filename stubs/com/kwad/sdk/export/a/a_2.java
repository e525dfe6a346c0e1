// Stand-in for the Kuaishou ad SDK's ad loader: a() answers on the main thread with the number of
// ads the scene asks for, or with none and a message when the app id is empty or the position id
// is not positive.
package com.kwad.sdk.export.a;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwad.sdk.d_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final d_2 config;

    public a_2(d_2 config) {
        this.config = config;
    }

    public void a(final com.kwad.sdk.protocol.model.a_2 scene, final b listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || TextUtils.isEmpty(config.a)) {
                listener.onInteractionAdLoad(0, "app id is empty", null);
            } else if (scene.a <= 0) {
                listener.onInteractionAdLoad(0, "position id is invalid", null);
            } else {
                List<c> ads = new ArrayList<>();
                for (int i = 0; i < scene.b; i++) {
                    ads.add(new c());
                }
                listener.onInteractionAdLoad(ads.size(), "", ads);
            }
        });
    }

    public interface b {
        void onInteractionAdLoad(int adNumber, String errorMsg, List<c> list);
    }
}
