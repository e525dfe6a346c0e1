// Stand-in for the mediation SDK's init listener.
package com.torvanix.b;

public interface f {
    void a();

    void a(String errorMsg);
}
