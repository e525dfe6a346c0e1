/*
 * A table of interstitial sizes with a single entry: type 0 is 600×500 dp. Any other type throws
 * ArrayIndexOutOfBoundsException.
 */
package com.altavel.adsdk;

/** Interstitial sizes in dp; a type indexes the table. */
public class AdSize {
    private static final int[][] SIZES = {{600, 500}};

    public static int getDefaultType() {
        return 0;
    }

    public static int getWidth(int type) {
        return SIZES[type][0];
    }

    public static int getHeight(int type) {
        return SIZES[type][1];
    }
}
