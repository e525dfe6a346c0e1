// Stand-in for the mediation SDK's ad info: the placement it was shown for.
package com.torvanix.b;

public class c {
    public final String placementId;

    public c(String placementId) {
        this.placementId = placementId;
    }
}
