// The MiMo SDK's version number (major, minor, patch).
package com.miui.zeus.utils;

public class u {
    public final int major;
    public final int minor;
    public final int patch;

    public u(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
