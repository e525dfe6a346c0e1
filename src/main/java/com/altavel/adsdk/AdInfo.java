/*
 * A plain holder filled only by AdInfoParser. After parsing, absent numbers are 0, absent strings
 * are "" and absent lists are empty, never null. code is the exception: it is -1 when missing.
 */
package com.altavel.adsdk;

import java.util.ArrayList;

/** One ad from the ad server's answer (a web page, or a video with its tracking). */
public class AdInfo {
    /**
     * 0 means an ad was returned; -1 means the answer had no code.
     */
    public int code;
    public String message;
    public int adType;
    public String adId;
    public String webContent;
    public int width;
    public int height;
    /**
     * Seconds before the close button shows; passed on as the "waitsec" extra.
     */
    public int closeDelay;
    public int noXy;
    public int requestLimit;
    public int requestInterval;
    public int pkgRule;
    public int pkgFilter;
    public ArrayList<String> pkgList;

    public String videoUrl;
    public String videoHtml;
    public long videoSize;
    public long videoDeleteTime;
    public String landingUrl;
    public String landingPage;
    public String landingPic;
    /**
     * Hit by AdWebViewClient whenever a link in the ad page is followed.
     */
    public ArrayList<String> clickUrls;
    public ArrayList<String> landingPageClickUrls;
    public ArrayList<String> landingPageCloseUrls;
    public ArrayList<String> impUrls;
    public ArrayList<String> videoStartUrls;
    public ArrayList<String> videoCompleteUrls;
    public ArrayList<String> videoViewUrls;
    public ArrayList<String> playTracks;
    public ArrayList<String> reportUrls;
    public ArrayList<String> downloadSuccessUrls;
    public ArrayList<String> installSuccessUrls;
    public ArrayList<String> appActiveUrls;
    public String packageName;
    public String cname;
    public String appName;
    public String appIcon;
    public String md5;
    public String adExtra;
    public int sin;
    public int keep;
    public int hideLogo;
    public int isTouch;
    public int playGame;
    public int cpa;
    public int mute;
    public int largeClickArea;
    public int randomClick;
    public int isBtn;
    public int btnId;
    public int logoId;
    public int btnSize;
    public int delayTimes;
    public int hideTip;
    public int secondPage;
    public int pressPosition;
}
