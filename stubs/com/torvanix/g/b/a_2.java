// Stand-in for the mediation SDK's rewarded video: a() loads (ready unless the placement id is
// empty), b() is ready, c() shows it (start, end, reward, close rewarded), all on the main thread.
package com.torvanix.g.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvanix.b.c;

public class a_2 {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private b listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.a(com.torvanix.b.b.a("2001", "", "placement id is empty"));
            } else {
                ready = true;
                listener.a();
            }
        });
    }

    public boolean b() {
        return ready;
    }

    public void c() {
        ready = false;
        final c info = new c(placementId);
        main.post(() -> {
            listener.c(info);
            listener.a(info);
            listener.b(info);
            listener.a(true, info);
        });
    }
}
