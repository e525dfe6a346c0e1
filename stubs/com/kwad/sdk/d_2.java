// Stand-in for the Kuaishou ad SDK's init config: a is the app id, b the app name.
package com.kwad.sdk;

public class d_2 {
    public String a;
    public String b;
}
