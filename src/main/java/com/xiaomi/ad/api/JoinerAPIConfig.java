/*
 * Holds API_VERSION, built from 1, 0, 0; the class cannot be instantiated.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.utils.u;

public final class JoinerAPIConfig {
    public static final u API_VERSION = new u(1, 0, 0);

    private JoinerAPIConfig() {
    }
}
