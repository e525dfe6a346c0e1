/*
 * Log tags shared by the bridge classes, plus the reward video slot id that is handed between
 * them.
 */
package org.cocos2dx.javascript;

public class MIConst {
    public static final String DDZTag = "DDZ";
    public static final String compositeTag = "composite";

    /** Set by MImoManager.createWorker just before MImoRewardVideo reads it. */
    public static String MimoRewardVideoPosId = "";
}
