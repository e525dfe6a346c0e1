/*
 * Reports analytics through the com.kwai.monitor classes. initStats builds a config from the app
 * ID, app name and channel and passes it on. sendStatics parses a JSON string from JS and reports
 * it under its "type" value.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.kwai.monitor.e.a_2;
import com.kwai.monitor.e.b;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.json.JSONException;
import org.json.JSONObject;

public class KuaiShouStats {

    public static void initStats(String appId,String appName,String channelId) {
        Log.v(MIConst.compositeTag, "KuaiShouStats initStats appId:"+appId+" appName:"+appName+" channelId:"+channelId);
        b config = b.a_2.a(AppActivity.Get())
                .a(appId) //KS_APP_ID
                .b(appName)
                .c(channelId)
                .a(true)
                .a();
        a_2.a(config);

    }

    /***
     * js 发送数据到java层
     * @param eventValue
     */
    public static void sendStatics(String eventValue) {
        Log.v(MIConst.compositeTag, "KuaiShouStats eventValue:"+eventValue);
        JSONObject jsonObject = null;
        String eventName = null;
        try {
            jsonObject = new JSONObject(eventValue);
            // Unlike the other trackers, this one passes the whole JSONObject on without
            // flattening it. getString throws when "type" is missing, which leaves eventName null.
            eventName = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        a_2.a(eventName,jsonObject);
    }

}
