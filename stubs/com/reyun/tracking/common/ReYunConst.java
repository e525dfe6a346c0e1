// Stand-in for the ReYun tracking SDK's constants: a is its debug switch.
package com.reyun.tracking.common;

public class ReYunConst {
    public static boolean a = false;
}
