// Stand-in for the mediation SDK's error factory: the code and the network's own code and message.
package com.torvanix.b;

public class b {
    public static a_2 a(String code, String platformCode, String platformMsg) {
        return new a_2(code, platformCode + ":" + platformMsg);
    }
}
