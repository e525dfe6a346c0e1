/*
 * Wires up TalkingData game analytics. initStats starts the SDK, sets its account to the device
 * ID, and hands the same ID to FlurryStats as the user ID. sendStatics flattens a JSON string from
 * JS into a string map and sends it as an event named by "type". For "level" events it also
 * records the level on the account. Failures are written to disk through MIUtils instead of
 * propagating.
 */
package org.cocos2dx.javascript.stats;

import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.javascript.MIUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDataStats {

    public static String getUserAccout() {
        // Fallback value, returned only when the device ID lookup throws.
        String uuid = "123456Android";
        try {
            uuid = TalkingDataGA.getDeviceId(TalkingDataGA.getContext());
        } catch (Exception e) {
            MIUtils.writeToDisk("TalkingDataStats getUserAccout exception:" + e.getMessage());
        }
        return uuid;
    }

    public static void initStats(String appId, String channel) {

        AppActivity activity = AppActivity.Get();
        Log.v(MIConst.compositeTag,"TalkingDataStats initStats appId:"+appId+" channel:"+channel);

        try {

            TalkingDataGA.init(activity, appId, channel);
            setTDAccount();
        } catch (Exception e) {
            MIUtils.writeToDisk("init TalkingDataStats Exception:" + e.getMessage());
            // Returning here skips setting the Flurry user ID when TalkingData init fails.
            return;
        }

        // Errors while setting the Flurry user ID are ignored.
        try {
            FlurryStats.setUserId(getUserAccout());
        } catch (Exception e) {
        }
    }


    /***
     * js 发送数据到java层
     * @param eventValue
     */
    public static void sendStatics(String eventValue) {
        try {
            Log.v(MIConst.compositeTag, "TalkingDataStats eventValue:" + eventValue);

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
            TalkingDataGA.onEvent(eventName, parames);
            // Level events also update the account level, clamped to 0..1000: "1500" becomes 1000
            // and "-3" becomes 0. A missing or non-numeric level makes parseInt throw. The outer
            // catch then logs it, after the event has already been sent.
            if ("level".equals(parames.get("type"))) {
                int levelNumber = Integer.parseInt((String) parames.get("level"));
                if (levelNumber <= 0) {
                    levelNumber = 0;
                }
                if (levelNumber > 1000) {
                    levelNumber = 1000;
                }

                TDGAAccount.getTDGAccount(TalkingDataGA.getContext()).setLevel(levelNumber);
            }
        } catch (Exception e) {
            MIUtils.writeToDisk("TalkingDataStats customStats Ecception:" + e.getMessage());
        }
    }

    /**
     * Uses the device ID as the account. setUserInfo replaces it with a value supplied by the
     * caller.
     */
    public static void setTDAccount() {
        try {
            TDGAAccount.setAccount(TalkingDataGA.getDeviceId(TalkingDataGA.getContext()));
        } catch (Exception e) {
            MIUtils.writeToDisk("TalkingDataStats setUserInfo exception:" + e.getMessage());
        }
    }

    public static void setUserInfo(String userInfo) {
        try {
            TDGAAccount.setAccount(userInfo);
        } catch (Exception e) {
            MIUtils.writeToDisk("TalkingDataStats setUserInfo exception:" + e.getMessage());
        }
    }
}
