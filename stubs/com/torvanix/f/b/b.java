// Stand-in for the mediation SDK's interstitial listener.
package com.torvanix.f.b;

import com.torvanix.b.a_2;
import com.torvanix.b.c;

public interface b extends com.torvanix.b.PlacementAd.LoadListener {
    void c(c info);

    void b(c info);

    void a(c info);

    void b();

    void b(a_2 error);

    void c();
}
