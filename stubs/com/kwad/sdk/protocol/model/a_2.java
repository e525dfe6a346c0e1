// Stand-in for the Kuaishou ad SDK's ad scene: a is the position id, b the number of ads asked.
package com.kwad.sdk.protocol.model;

public class a_2 {
    public long a;
    public int b;

    public a_2(long positionId) {
        a = positionId;
    }
}
