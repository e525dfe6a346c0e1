/*
 * Converts dp to pixels using the shared display density.
 */
package com.belroto.utils.comm.utils;

import com.belroto.utils.plugin.ZXFADCore;

public class DisplayUtils {

    /**
     * Uses the density ZXFADCore read from the display at init.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5, which is 5.
        return (int) (dp * ZXFADCore.DENSITY + 0.5F);
    }
}
