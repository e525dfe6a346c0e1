// Stand-in for the mediation SDK's rewarded video listener.
package com.torvanix.g.b;

import com.torvanix.b.a_2;
import com.torvanix.b.c;

public interface b extends com.torvanix.b.PlacementAd.LoadListener {
    void c(c info);

    void a(c info);

    void b(c info);

    void a(boolean rewarded, c info);

    void a(a_2 error, c info);
}
