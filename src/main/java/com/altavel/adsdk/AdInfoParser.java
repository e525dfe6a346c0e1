/*
 * Turns the server's JSON text into an AdInfo by copying each short key into its field. Every
 * lookup uses opt*, so a missing or wrongly typed key gives a default instead of an exception.
 * Only text that is not a JSON object makes parse throw JSONException. Several keys come from
 * ExtraKeys, so renaming a constant there changes which key is read here.
 */
package com.altavel.adsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the ad server's answer: {"code": 0, "msg": ..., the ad's fields}; a code other than 0 is no ad. */
public class AdInfoParser {

    public AdInfo parse(String text) throws JSONException {
        JSONObject o = new JSONObject(text);
        AdInfo ad = new AdInfo();
        // Defaults to -1 so a missing code is told apart from success, which is 0.
        ad.code = o.optInt("code", -1);
        // optString gives "" for an absent key, so string fields are never null.
        ad.message = o.optString("msg");
        ad.adId = o.optString("adid");
        ad.webContent = o.optString("html");
        ad.width = o.optInt("adw");
        ad.height = o.optInt("adh");
        ad.closeDelay = o.optInt("waitsec");
        ad.noXy = o.optInt("noxy");
        ad.requestLimit = o.optInt("reqlimit");
        ad.requestInterval = o.optInt("reqinterval");
        ad.pkgRule = o.optInt("pkgrule");
        ad.pkgFilter = o.optInt("pkgfilter");
        // The list fields all go through list(), so each is an empty list rather than null when
        // absent.
        ad.pkgList = list(o, "pkglist");
        ad.videoUrl = o.optString("vurl");
        ad.videoHtml = o.optString("vhtml");
        // The video size and delete time are read as long, unlike the int fields above.
        ad.videoSize = o.optLong("vsize");
        ad.videoDeleteTime = o.optLong("vdeltm");
        ad.landingUrl = o.optString("lurl");
        ad.landingPage = o.optString("lpg");
        ad.landingPic = o.optString("lpic");
        ad.clickUrls = list(o, "click");
        ad.landingPageClickUrls = list(o, "lpgclick");
        ad.landingPageCloseUrls = list(o, "lpgclose");
        ad.impUrls = list(o, "imp");
        ad.videoStartUrls = list(o, "vs");
        ad.videoCompleteUrls = list(o, "vc");
        ad.videoViewUrls = list(o, "vi");
        ad.playTracks = list(o, "pt");
        ad.reportUrls = list(o, "rpt");
        ad.downloadSuccessUrls = list(o, "downsucc");
        ad.installSuccessUrls = list(o, "installsucc");
        ad.appActiveUrls = list(o, "appactive");
        ad.packageName = o.optString("pkg");
        ad.cname = o.optString("cname");
        ad.appName = o.optString("appname");
        ad.appIcon = o.optString("appicon");
        ad.md5 = o.optString("md5");
        // ExtraKeys supplies these keys, so the answer and the video extras use the same names.
        ad.adExtra = o.optString(ExtraKeys.KEY_AD_EXTRA);
        ad.sin = o.optInt("sin");
        ad.keep = o.optInt("keep");
        ad.hideLogo = o.optInt("hidelogo");
        ad.isTouch = o.optInt("istouch");
        ad.playGame = o.optInt("playgame");
        ad.cpa = o.optInt(ExtraKeys.KEY_CPA);
        ad.mute = o.optInt(ExtraKeys.KEY_MUTE);
        ad.largeClickArea = o.optInt(ExtraKeys.KEY_LARGE_CLICK_AREA);
        ad.randomClick = o.optInt(ExtraKeys.KEY_RANDOM_CLICK);
        ad.isBtn = o.optInt("isbtn");
        ad.btnId = o.optInt("btnid");
        ad.logoId = o.optInt("logoid");
        ad.btnSize = o.optInt("btnsz");
        ad.delayTimes = o.optInt("dtimes");
        ad.hideTip = o.optInt("hidedtip");
        ad.secondPage = o.optInt(ExtraKeys.KEY_SECOND_PAGE);
        ad.pressPosition = o.optInt(ExtraKeys.KEY_PRESS_POSITION);
        return ad;
    }

    /**
     * An absent key, or a value that is not an array, yields an empty list. Elements are turned
     * into strings, e.g. [1,"a"] gives ["1","a"].
     */
    private static ArrayList<String> list(JSONObject o, String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = o.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
