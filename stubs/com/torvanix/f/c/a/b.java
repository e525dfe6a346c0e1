// Stand-in for the mediation SDK's listener of an interstitial adapter: loaded, load failed,
// dismissed (d), clicked (e), video started (f).
package com.torvanix.f.c.a;

public interface b {
    void a(a_2 adapter);

    void a(a_2 adapter, com.torvanix.b.a_2 error);

    void d(a_2 adapter);

    void e(a_2 adapter);

    void f(a_2 adapter);
}
