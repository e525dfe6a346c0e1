/*
 * Starts Umeng analytics once with an app key and channel, and sends JS events to it. sendStatics
 * flattens the JSON string to string values and reports it through MobclickAgent under its "type"
 * key.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengStats {

    private static boolean hasInit = false;

    public static void initStats(String appKey, String channel) {

        Log.v(MIConst.compositeTag, "UmengStats initStats:" + appKey + " channel:" + channel);

        // hasInit is set only after both the init and the page mode setting complete, so a failure
        // lets a later call try again.
        if (hasInit) return;

        try {
            UMConfigure.init(AppActivity.getContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);

            // choose page tracking mode
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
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
        Log.v(MIConst.compositeTag, "UmengStats eventValue:" + eventValue);

        // Values are stored as strings through optString. On malformed JSON the map stays empty
        // and the event is still reported.
        Map<String, Object> parames = new HashMap<>();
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

        String eventName = (String) parames.get("type");
        MobclickAgent.onEventObject(AppActivity.getContext(), eventName, parames);
    }

}
