/*
 * Holds this network's firm id and returns the version string from b_2.g().
 */
package com.torvanix.network.ks;

import com.kwad.sdk.b_2;

public class KSTorvaNixConst {
    public static final int NETWORK_FIRM_ID = 28;

    /**
     * 获取KS广告的SDK版本号
     */
    public static String getSDKVersion() {
        return b_2.g();
    }
}
