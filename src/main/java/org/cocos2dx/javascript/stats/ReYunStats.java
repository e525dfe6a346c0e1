/*
 * Starts the ReYun tracking SDK once with an app key and channel, and passes JS event strings
 * straight through to it.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

/***
 * reyun 日志上报sdk
 */
public class ReYunStats {

    private static boolean hasInit = false;

    public static void initStats(String appKey, String channel) {

        ReYunConst.a = true;
        Log.v(MIConst.compositeTag, "ReYunStats initStats appKey:"+appKey+" channel:"+channel);

        // hasInit is set only after Tracking.a returns without throwing, so a failed init can be
        // retried by a later call.
        if (hasInit) return;
        try {
            Tracking.a(AppActivity.Get(), appKey, channel);

            hasInit = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * js 发送数据到java层
     * @param eventValue
     */
    public static void sendStatics(String eventValue) {
        // The raw string is passed as it is, without the JSON parsing the other trackers do.
        Tracking.c(eventValue);

    }
}
