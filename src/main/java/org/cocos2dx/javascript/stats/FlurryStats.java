/*
 * Forwards analytics to the Flurry SDK. initStats configures and starts it with an API key.
 * sendStatics turns a JSON string from JS into a flat string map and logs it as an event named by
 * its "type" key. setUserId sets the user identifier, and TalkingDataStats calls it with its
 * device ID. Exceptions from init and sending are written to disk through MIUtils rather than
 * thrown.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.flurry.android.e;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.javascript.MIUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: Flurry进行数据统计
 */

public class FlurryStats {

    public static void initStats(String apiKey) {
        AppActivity activity = AppActivity.Get();
        try {
            Log.v(MIConst.compositeTag, "FlurryStats initStats: " + apiKey);

            new e.a_2()
                    .a(true)
                    .b(true)
                    .a(10 * 1000L)
                    .a(2)
                    .a(activity, apiKey);
        } catch (Exception e) {
            MIUtils.writeToDisk("init FlurryData Exception:" + e.getMessage());
        }
    }

    /***
     * js 发送数据到java层
     * @param eventValue
     */
    public static void sendStatics(String eventValue) {
        try {

            Log.v(MIConst.compositeTag, "FlurryStats eventValue: " + eventValue);
            // Every value is turned into a string with optString, so numbers and nested objects
            // arrive as text. Malformed JSON leaves the map empty, but the event call still runs.
            Map<String, String> parames = new HashMap<>();
            try {
                JSONObject jsonObj = new JSONObject(eventValue);
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jsonObj.optString(key);
                    parames.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The "type" entry names the event and also stays in the parameter map.
            String eventName = parames.get("type");
            e.a(eventName, parames);

        } catch (Exception e) {
            MIUtils.writeToDisk("flurry sendStatics customStats Ecception:" + e.getMessage());
        }

    }

    public static void setUserId(String userInfo) {
        e.f(userInfo);

        Log.v(MIConst.compositeTag, "FlurryStats setUserId: " + userInfo);
    }

}
