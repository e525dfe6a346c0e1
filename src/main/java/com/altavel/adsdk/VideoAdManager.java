/*
 * Singleton that fetches one video ad at a time from the ad server and then shows it. A request is
 * posted with HttpRequester and parsed by AdInfoParser. The result comes back through onSuccess or
 * onFailure, matched by request code 259. An HTML ad is marked ready at once. A video ad is first
 * downloaded on a single worker thread, which reports back through the handler; the handler resets
 * loadState and notifies a listener. There are two paths that share loadState and the download
 * thread. When the task carries no app id, the ad is held in currentAd and reported to the
 * VideoAdListener. Otherwise it is held per id in adCache and readyMap and reported to the
 * AppVideoAdListener. initAndLoad must run before any request or show call, because context,
 * executor and cacheManager are only set there.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.altavel.adsdk.api.AdReporter;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.listener.AdCallback;
import com.altavel.adsdk.listener.AppVideoAdListener;
import com.altavel.adsdk.net.HttpRequester;
import com.altavel.adsdk.net.HttpTask;
import com.altavel.adsdk.rule.AdRuleManager;
import com.altavel.adsdk.utils.CommonUtils;
import com.altavel.adsdk.utils.LogUtil;
import com.altavel.adsdk.utils.Md5Util;
import com.altavel.adsdk.utils.SdkPreferences;
import com.altavel.adsdk.utils.VideoDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 *
 * 视频广告管理类
 *
 */
public class VideoAdManager implements HttpTask.Callback, InterstitialAdListener, InterstitialAdStateListener{
    /** 视频广告个数不固定情况时使用 **/
	private Map<String,AdInfo> adCache = new HashMap<String,AdInfo>();
	/**
	 * Per-app-id ready flags. The map is synchronized because fetchAndCache writes it on the
	 * worker thread while isAdReady and showAppAd read it on the caller's thread.
	 */
	private Map<String,Boolean> readyMap = Collections.synchronizedMap(new HashMap<String,Boolean>());

	/**
	 * loadState values. The request methods set LOADING, and only the handler or a failure path
	 * sets IDLE again.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_LOADING = 1;
	/**
	 * Handler message codes that the download runnables send once a download ends.
	 */
	private static final int CODE_ACT_COMPLETE = 261;
	private static final int CODE_ACT_FAILED = 262;
	/**
	 * Stops overlapping requests. requestVideoAd drops a call made while loading, while loadVideo
	 * retries it later.
	 */
	protected int loadState;
	/**
	 * volatile so that the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile VideoAdManager instance;
	private Context context;
	private VideoAdListener listener;
	private AdCallback callback;
	private AdInfo currentAd;
	private SdkPreferences cacheManager;
	/**
	 * Slot key used for the server request, the AdRuleManager send check and the saved request
	 * limit and interval.
	 */
	private String slotId = "video";
	private String logoUrl;//请求视频广告的广告来源Logo
    private int topLeftLogoRes = 0; //左上角Logo
	/**
	 * Passed to the player as the "closeTiem" extra. It stays -1 unless setCloseTime is called.
	 */
	private int closeTime = -1;//倒计时
	private String appId;//视频广告appid
	private AppVideoAdListener adListener; //视频cpa列表回调
	/**
	 * Ready flag for the default path. The worker thread writes it after a download, or onSuccess
	 * sets it for an HTML ad, and showVideoAd reads it.
	 */
	private static volatile boolean videoReady;
	/**
	 * One thread, so downloads run one at a time in the order they were submitted.
	 */
	private ThreadPoolExecutor executor;

	private VideoAdManager(){}
	/**
	 * The app id has all spaces removed and is lowercased, so " Ab C" is stored as "abc". The
	 * executor is created only on the first call, so later calls reuse the same worker thread.
	 */
	private VideoAdManager init(Context context, String appid) {
		this.context = context;
		this.appId=appid.replace(" ","").toLowerCase();
		CommonUtils.init(this.context);//获取Context
		AdStats.getInstance().init(context,appid);
		AdReporter.getInstance().init(context,appid,slotId);
		if(executor == null){
			executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		}
		cacheManager = SdkPreferences.getInstance(context);
		return this;
	}
	/**
	 * Creates the object lazily but does not initialize it; context and cacheManager stay null
	 * until initAndLoad is called.
	 */
	public static synchronized VideoAdManager getInstance(){
		if(instance == null){
			synchronized (VideoAdManager.class) {
				if(instance == null){
					instance = new VideoAdManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Download results are posted here so that listener callbacks run on the thread that built
	 * this singleton rather than on the worker thread. Both codes set loadState back to IDLE.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CODE_ACT_COMPLETE:
					loadState = STATE_IDLE;
					LogUtil.d(this.getClass().getName(), "loadVideo:"+videoReady);
					String uniAppID = msg.obj+"";
					LogUtil.d(this.getClass().getName(), "altavelAppid2:"+uniAppID);

					// An empty app id sends the result to the default VideoAdListener; any other
					// id goes to the AppVideoAdListener with that id.
					if (CommonUtils.isEmpty(uniAppID)) {
						if(listener != null){
							listener.onVideoAdReady();
						}
					}else{
						if(adListener != null){
							adListener.onVideoReady(uniAppID);
						}
					}
					break;
				case CODE_ACT_FAILED:
					loadState = STATE_IDLE;
					String uniAppID2 = msg.obj+"";
					if (CommonUtils.isEmpty(uniAppID2)) {
						if(listener != null){
							listener.onVideoAdFailed("缓存失败");
						}
					}else{
						if(adListener != null){
							adListener.onVideoFailed("缓存失败",uniAppID2);
						}
					}

					break;
			}
		}
	};

	/**
	 * Only initializes and stores the listener. An ad is still fetched only by requestVideoAd or
	 * loadVideo.
	 */
	public VideoAdManager initAndLoad(Context context, String appid, VideoAdListener listener) {
		this.init(context,appid);
		this.setListener(listener);
		return instance;
	}
	public VideoAdManager setCallback(AdCallback callback) {
		this.callback = callback;
		return this;
	}
	public VideoAdListener getListener() {
		return listener;
	}
	/**
	 * 左上角Logo图片
	 * @param topLeftLogoRes
     */
	public void setTopLeftLogoRes(int topLeftLogoRes) {
		this.topLeftLogoRes = topLeftLogoRes;
	}
	public void setListener(VideoAdListener listener) {
		this.listener = listener;
	}
	public void setAdListener(AppVideoAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Handles the parsed server reply. Every branch below either reports ready or failed, or hands
	 * off to the download, which reports later through the handler.
	 */
	@Override
	public void onSuccess(Object s) {
		HttpTask msg = (HttpTask)s;
		switch(msg.requestCode){
		case 259:
			AdInfo ad = (AdInfo) msg.data;
			// Beyond the server code, the package rule from AdRuleManager must also allow the ad.
			if (ad.code == 0) {//有广告
				boolean isAllowAd=AdRuleManager.getInstance().isAdAllowed(context, ad.pkgRule,ad.pkgList,ad.pkgFilter);
				if(isAllowAd){
					// currentAd is only replaced for default-path requests, so a per-app load
					// never overwrites the ad that showVideoAd will use.
					if (msg.appId == null || TextUtils.isEmpty(msg.appId)) {
						currentAd = ad;
					}

					// An ad without a video URL can still be shown from its web content. It needs
					// no download, so it is reported ready here and loadState is reset right away.
					if(TextUtils.isEmpty(ad.videoUrl)){ //没有下载地址 显示H5页面
						if(!TextUtils.isEmpty(ad.webContent)){
							// A usable ad clears the stored failure count and time, and saves the
							// server's request limit and interval for this slot.
							if (cacheManager != null) {
								cacheManager.setFailCount(0);
								cacheManager.setLastFailTime("");
								cacheManager.save(slotId,ad.requestLimit);
								cacheManager.saveSlotInterval(slotId,ad.requestInterval);
							}

							if (CommonUtils.isEmpty(msg.appId)) {
								videoReady = true;
								if (this.listener != null) {
									this.listener.onVideoAdReady();
								}
							}else{
								// Both maps are filled at once because no download will follow to
								// set the ready flag.
								adCache.put(msg.appId, ad);
								readyMap.put(msg.appId,true);
								LogUtil.d(this.getClass().getName(),"u_appid"+msg.appId+" html-adMap:"+adCache.size());
								if(adListener != null){
									adListener.onVideoReady(msg.appId);
								}
							}

						}else{
							// Neither a video URL nor web content: the ad counts as a failed
							// request.
							if (CommonUtils.isEmpty(msg.appId)) {
								if (this.listener != null){
									this.listener.onVideoAdFailed(ad.message);
								}
							}else{
								if(adListener != null){
									adListener.onVideoFailed(ad.message, msg.appId);
								}
							}

							if (cacheManager != null) {
								cacheManager.setFailCount(cacheManager.getFailCount() + 1);
								cacheManager.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
							}
						}
						loadState = STATE_IDLE;
						return;
					}

					// Video ad: the failure state is cleared as for HTML. The ready flag waits for
					// the download.
					if (cacheManager != null) {
						cacheManager.setFailCount(0);
						cacheManager.setLastFailTime("");
						cacheManager.save(slotId,ad.requestLimit);
						cacheManager.saveSlotInterval(slotId,ad.requestInterval);
					}
						// Only the per-app path caches the ad here. Its readyMap entry is written
						// by fetchAndCache after the download.
						if (!CommonUtils.isEmpty(msg.appId)) {
							adCache.put(msg.appId, ad);
							LogUtil.d(this.getClass().getName(),"u_appid"+msg.appId+"  vurl-adMap:"+adCache.size());
						}
					// Deletes cached videos whose last play is older than ad.videoDeleteTime
					// seconds. For example, a file played 3600 s ago with videoDeleteTime 1800 is
					// deleted. A play time of 0 (never played) gives an interval of 0, so that
					// file is kept. Any error is swallowed so that the download still starts.
					try {
						String[] resultArray=cacheManager.getVurlMd5s();
						LogUtil.d(this.getClass().getName(),"VurlMd5 resultArray"+Arrays.toString(resultArray));
						if(resultArray!=null){
							for (String vurlMd5 : resultArray){
								long playTime = cacheManager.getPlayTime(vurlMd5);
								long intervalTime=(System.currentTimeMillis()-playTime)/1000;//间隔的时间
								if(playTime==0){
									intervalTime=0;
								}
								LogUtil.info(this.getClass().getName(), "VurlMd5 icurrentTimeMillis-play_ime-->" + System.currentTimeMillis() + " - " + playTime + "=interval_time:" + intervalTime);
								LogUtil.d(this.getClass().getName(), "VurlMd5 ad.vdeltm" + ad.videoDeleteTime);
								if (intervalTime > ad.videoDeleteTime) {
									CommonUtils.deleteFile(new File(DownloadService.videoCacheDir + vurlMd5));
								}
							}
						}
						// Records the new video's URL hash so that this loop can expire its file
						// on a later load.
						cacheManager.addVurlMd5(Md5Util.md5(ad.videoUrl));

					} catch (Throwable e1) {
						e1.printStackTrace();
					}
					// loadState stays LOADING here; the handler clears it when the download ends.
					fetchAndCache(ad, msg.appId);
					AdStats.onAdLoaded();
					break;
				} else {
					// The package rule blocked the ad. After notifying the listener, control falls
					// through to the shared failure count below.
					if (CommonUtils.isEmpty(msg.appId)) {
						if(this.listener != null){
							this.listener.onVideoAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
						}
					}else{
						if(adListener != null){
							adListener.onVideoFailed(ErrorCode.PKG_RULE_LIMIT.getCode(),msg.appId);
						}
					}

					loadState = STATE_IDLE;
					if (cacheManager == null)
						return;
				}
			} else {
				// A nonzero server code is a no-ad reply. The server's message is passed on when
				// present, otherwise FOUND_AD_ERR.
				if (CommonUtils.isEmpty(msg.appId)) {
					if(this.listener != null){
						if (ad.message != null && !ad.message.isEmpty()) {
							this.listener.onVideoAdFailed(ad.message);
						} else {
							this.listener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
						}
					}
				}else{
					if(adListener != null){
						if (ad.message != null && !ad.message.isEmpty()) {
							adListener.onVideoFailed(ad.message,msg.appId);
						} else {
							adListener.onVideoFailed(ErrorCode.FOUND_AD_ERR.getCode(),msg.appId);
						}
					}
				}

				loadState = STATE_IDLE;
				if (cacheManager == null)
					return;
			}
			// Shared by the rule-blocked and no-ad branches. The success branches have already
			// left by break or return.
			cacheManager.setFailCount(cacheManager.getFailCount()+1);
			cacheManager.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
			break;
		}
	}
	@Override
	public void onAdReady(String s) {
	}
	@Override
	public void onAdFailed(String s, String appId) {
		adListener.onVideoFailed(s,appId);
		
	}
	/** 视频广告按钮倒计时关闭 **/
	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

	@Override
	public void onFailure(Object s) {
		try {
			HttpTask msg = (HttpTask)s;
			switch (msg.requestCode) {
				case 259:
					if (CommonUtils.isEmpty(msg.appId)) {
						if(this.listener != null){
							this.listener.onVideoAdFailed(msg.error.message);
						}
					}else{
						if(adListener != null){
							adListener.onVideoFailed(msg.error.message,msg.appId);
						}
					}

					loadState = STATE_IDLE;
					if (cacheManager == null)
						return;
					cacheManager.setFailCount(cacheManager.getFailCount() + 1);
					cacheManager.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
					break;

				default:
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onAdClose(String s) {
		adListener.onVideoClose(s);
		
	}

	public AdCallback getCallback() {
		return callback;
	}


	@Override
	public void onAdClick(String s) {
		
	}

	/**
	 * 请求视频广告
	 */
	public void requestVideoAd() {
		// A call made while another load runs is dropped without any callback.
		if (loadState == STATE_LOADING) {
			Log.i(getClass().getName(),"loading video");
			return;
		}
		// Cleared first, so that showVideoAd fails until this new request has produced a ready ad.
		videoReady = false;

		// AdRuleManager can refuse the request based on this slot's saved limits. The caller then
		// gets NOT_SEND_REQUEST_ONEHOUS_LIMIT and no request is made.
		boolean isSend = AdRuleManager.getInstance().canSendRequest(context,slotId);
		if(!isSend){
			if(this.listener != null){
				this.listener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
			}
			LogUtil.d(this.getClass().getName(),"----7isSend:");
			return;
		}
		try {
			loadState = STATE_LOADING;
			LogUtil.d("mHandler", "请求广告");
			JSONObject object = new JSONObject();
			object.put("appid", appId);
			object.put("slotid", slotId);
			object.put("vsdk", 60002);
			object.put("adt", 3);
			object.put("adw", 0);
			object.put("adh", 0);
			object.put("chn", ConfigStore.get("", "c").toString());
			
			// dso is 1 in landscape and 2 for any other orientation.
			if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
				object.put("dso", 1);
			} else {
				object.put("dso", 2);
			}

			object.put("device", DeviceInfo.json);
			object.put("app", AppInfo.json);
			object.put("geo", GeoInfo.json);
			LogUtil.d("Request", object.toString());
			String url = "https://v.adserver.example/phone/video.php";
			// Posted without an app id, so the reply takes the default path in onSuccess and
			// onFailure.
			HttpRequester.post(url, new StringEntity(object.toString(), "utf-8"), 259,
					new AdInfoParser(), this);
			AdStats.onRequestSent();
		} catch (Exception e) {
			if(this.listener != null){
				this.listener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			}
			e.printStackTrace();
			loadState = STATE_IDLE;
		}
	}

	@Override
	public void onAdShow(String s) {
		adListener.onVideoComplete(s);
		
	}

	/**
	 * 设置请求视频广告的广告来源Logo
	 * @param url
	 */
	public void setAdLogo(String url) {
		this.logoUrl = url;
	}


	/**
	 * 视频广告素材是否准备好
	 * 
	 * @return
	 */
	public boolean isVideoReady() {
		return videoReady;
	}

	/**
	 *  设置sdk配置的类型
     */
	public void setSdkConfigCode() {
		SDKConfig.sdkMode = 38;

	}
	/**
	 * Per-app-id version of requestVideoAd. It sends uniAppId as the request's appid and uses
	 * postWithAppId, so the reply takes the per-app path. While a load runs, the call is re-posted
	 * on the handler every 6000 ms until loadState is IDLE, so calls are queued, not dropped.
	 */
	public void loadVideo(final String uniAppId) {
		if(loadState == STATE_LOADING){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadVideo(uniAppId);
					LogUtil.d(this.getClass().getName(), "6秒后再次执行-loadVideoAd:"+uniAppId);
				}
			},6000);
			return;
		}
		// This clears the shared flag as well, so a pending default-path ad also reads as not
		// ready.
		videoReady = false;
		boolean isSend = AdRuleManager.getInstance().canSendRequest(context,slotId);
		if(!isSend){
			
			if(adListener != null){
				adListener.onVideoFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode(),uniAppId);
			}
			LogUtil.d(this.getClass().getName(),"----7isSend:");
			return;
		}
		try {
			loadState = STATE_LOADING;
			LogUtil.d("mHandler", "请求广告");
			JSONObject object = new JSONObject();
			object.put("appid", uniAppId);
			object.put("slotid", slotId);
			object.put("vsdk", 60002);
			object.put("adt", 3);
			object.put("adw", 0);
			object.put("adh", 0);
			object.put("chn", ConfigStore.get("", "c").toString());

			if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
				object.put("dso", 1);
			} else {
				object.put("dso", 2);
			}

			object.put("device", DeviceInfo.json);
			object.put("app", AppInfo.json);
			object.put("geo", GeoInfo.json);
			LogUtil.d("Request", object.toString());
			HttpRequester.postWithAppId("https://v.adserver.example/phone/video.php", uniAppId, new StringEntity(object.toString(), "utf-8"), 259,
					new AdInfoParser(), this);
			AdStats.onRequestSent();
		} catch (Exception e) {
			
			if(adListener != null){
				adListener.onVideoFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode(),uniAppId);
			}
			e.printStackTrace();
			loadState =STATE_IDLE;
		}
	}

	
	/**
	 * Shows the default-path ad. The call returns without a callback while loading, and fails if
	 * videoReady is false. If currentAd is null, nothing is shown and no listener is called.
	 */
	public void showVideoAd() {
		try {
			if (loadState == STATE_LOADING && !videoReady) {
				return;
			}

			if (!videoReady) {
				if(this.listener != null){
					this.listener.onVideoAdFailed("请重新拉取素材.");
				}

				return;
			}

			if (context != null && currentAd != null) {

				if (!TextUtils.isEmpty(currentAd.videoUrl)) {
					Intent i = new Intent(context, InterstitialAdActivity.class);
					i.putExtra("vhtml", currentAd.videoHtml);
					i.putExtra("vurl", currentAd.videoUrl);
					i.putExtra("lurl", currentAd.landingUrl);
					i.putExtra("lpg", currentAd.landingPage);
					i.putExtra("lpgclose", currentAd.landingPageCloseUrls);
					// Merges clickUrls into landingPageClickUrls and removes duplicates through a
					// HashSet, so order is lost. For example, [a,b] plus [b,c] becomes three
					// entries in any order.
					if (currentAd.landingPageClickUrls != null && currentAd.clickUrls != null) {
						currentAd.landingPageClickUrls.addAll(currentAd.clickUrls);
						LogUtil.d("info", "click去重前长度" + currentAd.landingPageClickUrls.size());
						HashSet<String> set = new HashSet<String>(currentAd.landingPageClickUrls);
						currentAd.landingPageClickUrls = new ArrayList<String>(set);
						LogUtil.d("info", "click去重后长度" + currentAd.landingPageClickUrls.size());
					}
					i.putExtra("lpgclick", currentAd.landingPageClickUrls);
					i.putExtra("vs", currentAd.videoStartUrls);
					i.putExtra("vc", currentAd.videoCompleteUrls);
					i.putExtra("vi", currentAd.videoViewUrls);
					i.putExtra("keep", currentAd.keep);
					i.putExtra("imp", currentAd.impUrls);
					i.putExtra("pkg", currentAd.packageName);
					i.putExtra("cname", currentAd.cname);
					i.putExtra("downsucc ", currentAd.downloadSuccessUrls);
					i.putExtra("installsucc", currentAd.installSuccessUrls);
					i.putExtra("appactive", currentAd.appActiveUrls);
					i.putExtra("md5", currentAd.md5);
					i.putExtra("sin", currentAd.sin);
					i.putExtra("rpt", currentAd.reportUrls);
					i.putExtra("appname", currentAd.appName);
					i.putExtra("appicon", currentAd.appIcon);
					i.putExtra(ExtraKeys.KEY_AD_EXTRA, currentAd.adExtra);
					// playTracks must be non-null. A null list throws here, and the catch below
					// reports PARAMETER_ERR_LIMIT.
					if (!currentAd.playTracks.isEmpty()) {
						i.putExtra("pt", currentAd.playTracks);
					}
					i.putExtra("lpic", currentAd.landingPic);
					i.putExtra("hidelogo", currentAd.hideLogo);
					i.putExtra("istouch", currentAd.isTouch);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(topLeftLogoRes != 0){
						i.putExtra("video_topleft_logo",ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(topLeftLogoRes))));
					}
					i.putExtra("adLogo", logoUrl);//显示广告素材的Logo
					i.putExtra("closeTiem", closeTime);//显示广告素材的closeTiem
					i.putExtra("playgame", currentAd.playGame);
					i.putExtra(ExtraKeys.KEY_CPA, currentAd.cpa);//cpa
					i.putExtra(ExtraKeys.KEY_MUTE, currentAd.mute);//视频静音
					i.putExtra(ExtraKeys.KEY_LARGE_CLICK_AREA, currentAd.largeClickArea);//点击热区过大
					i.putExtra(ExtraKeys.KEY_RANDOM_CLICK, currentAd.randomClick);//点击位置随机
					i.putExtra("isbtn", currentAd.isBtn);//跳过按钮是否显示
					i.putExtra("btnid", currentAd.btnId);//跳过按钮资源id
					i.putExtra("logoid", currentAd.logoId);//logo资源id
					i.putExtra("btnsz", currentAd.btnSize);//跳过按钮大小
					i.putExtra("dtimes", currentAd.delayTimes);//线上多少秒后显示关闭按钮
					i.putExtra("hidedtip", currentAd.hideTip);//是否显示分辨率提示
					i.putExtra("noxy", currentAd.noXy);
					i.putExtra(ExtraKeys.KEY_SECOND_PAGE, currentAd.secondPage);//二级页
					i.putExtra(ExtraKeys.KEY_PRESS_POSITION, currentAd.pressPosition);//屏幕按压位置
					LogUtil.info(this.getClass().getName(), "VurlMd5 savaPlayVurlTime:" + System.currentTimeMillis());
					// The play time is stored under the URL hash; onSuccess reads it later to
					// decide when the cached file expires.
					cacheManager.save(Md5Util.md5(currentAd.videoUrl), System.currentTimeMillis());//保存播放视频的时间
					context.startActivity(i);
					// Cleared after launch, so the same ad cannot be shown twice.
					currentAd = null;

				//带有web页面广告素材
				}else if(TextUtils.isEmpty(currentAd.webContent)){
					if(this.listener != null){
						this.listener.onVideoAdFailed("暂无相关素材");
					}
				}else{
					// A closeDelay of 0 is treated as unset and becomes 15 seconds.
					if(currentAd.closeDelay==0){//默认15秒显示关闭按钮
						currentAd.closeDelay=15;
					}
					InterstitialAd interstitialAd = new InterstitialAd(context,this);
					// context must be an Activity. Any other Context throws here and ends in the
					// catch.
					interstitialAd.showWebAd((Activity)context, currentAd);
					currentAd = null;
				}
			}
			// Reset after every attempt, so each show needs a fresh load.
			videoReady = false;
		} catch (Exception e) {
			if(this.listener != null){
				this.listener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			}
			videoReady = false;
		}

	}

	/**
	 * Downloads the ad's video on the worker thread. The result goes into the shared videoReady
	 * flag and, for a per-app load, into readyMap. The app id is attached as the message object so
	 * that the handler picks the listener. If an exception occurs, an empty message carries no id
	 * and so takes the default path.
	 */
	private void fetchAndCache(final AdInfo ad,final String uniAppId){
		Runnable r=new Runnable() {
			@Override
			public void run() {
				try{
					videoReady = VideoDownloader.download(Md5Util.md5(ad.videoUrl),ad.videoSize, ad.videoUrl);

					if(!CommonUtils.isEmpty(uniAppId)){
						readyMap.put(uniAppId,videoReady);
					}

					if (videoReady) {
						Message message=handler.obtainMessage();
						LogUtil.d(this.getClass().getName(), "altavelAppid1:"+appId);
						message.obj=uniAppId;
						message.what = CODE_ACT_COMPLETE;
						handler.sendMessage(message);
					} else {
						Message message=handler.obtainMessage();
						message.obj=uniAppId;
						message.what = CODE_ACT_FAILED;
						handler.sendMessage(message);
					}
				}catch (Exception e){
					handler.sendEmptyMessage(CODE_ACT_FAILED);
				}

			}
		};

		if (!executor.getQueue().contains(r)) {
			executor.execute(r);
		}
	}

	/**
	 * Queues loadRunnable. As it is a single reused object, the queue check stops it being queued
	 * twice.
	 */
	private void submitLoad() {
		if (!executor.getQueue().contains(loadRunnable)) {
			executor.execute(loadRunnable);
		}
	}

	/**
	 * Downloads currentAd's video and reports through the handler without an app id, so the result
	 * reaches the default listener. currentAd must be set before it runs.
	 */
	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				videoReady = VideoDownloader.download(Md5Util.md5(currentAd.videoUrl),currentAd.videoSize,
						currentAd.videoUrl);
				if (videoReady) {
					handler.sendEmptyMessage(CODE_ACT_COMPLETE);
				} else {
					handler.sendEmptyMessage(CODE_ACT_FAILED);
				}
			} catch (Exception e) {// 异常，缓存失败
				handler.sendEmptyMessage(CODE_ACT_FAILED);

			}
		}
	};

	/**
	 * Shows a cached per-app ad. The checks run in this order: the id must be non-empty, the ad
	 * must be in adCache, and a load still running with no ready flag returns silently. A flag
	 * that is not ready reports that the video is still caching.
	 */
	public void showAppAd(String uniAppID){
		try {
			if((uniAppID == null || TextUtils.isEmpty(uniAppID)) && adListener != null){
				adListener.onVideoFailed("altavelAppid不能为空!",uniAppID);
				return;
			}
			//验证素材是否成功拉取
			if(!adCache.containsKey(uniAppID)){
				if(adListener != null){
					adListener.onVideoFailed("请先调用loadVideoAd(String u_Appid)方法,再调用此方法.",uniAppID);
				}
				LogUtil.d(this.getClass().getName(), "请先调用loadVideoAd(String u_Appid)方法,再调用此方法.");
				return;
			}
			AdInfo ad = adCache.get(uniAppID);
			if(loadState == STATE_LOADING && !isAdReady(uniAppID)){
				return;
			}
			if(!isAdReady(uniAppID)){
				if(adListener != null){
					adListener.onVideoFailed("视频缓存中.",uniAppID);
				}
				return;
			}
				if (context != null  && ad != null) {
					if (!TextUtils.isEmpty(ad.videoUrl)) {
						Intent i = new Intent(context, InterstitialAdActivity.class);
						i.putExtra("vhtml", ad.videoHtml);
						i.putExtra("vurl", ad.videoUrl);
						i.putExtra("lurl", ad.landingUrl);
						i.putExtra("lpg", ad.landingPage);
						i.putExtra("lpgclose", ad.landingPageCloseUrls);
						if (ad.landingPageClickUrls != null && ad.clickUrls != null) {
							ad.landingPageClickUrls.addAll(ad.clickUrls);
							LogUtil.d("info", "click去重前长度" + ad.landingPageClickUrls.size());
							HashSet<String> set = new HashSet<String>(ad.landingPageClickUrls);
							ad.landingPageClickUrls = new ArrayList<String>(set);
							LogUtil.d("info", "click去重后长度" + ad.landingPageClickUrls.size());
						}
						i.putExtra("lpgclick", ad.landingPageClickUrls);
						i.putExtra("vs", ad.videoStartUrls);
						i.putExtra("vc", ad.videoCompleteUrls);
						i.putExtra("vi", ad.videoViewUrls);
						i.putExtra("keep", ad.keep);
						i.putExtra("imp", ad.impUrls);
						i.putExtra("pkg", ad.packageName);
						i.putExtra("cname", ad.cname);
						i.putExtra("downsucc ", ad.downloadSuccessUrls);
						i.putExtra("installsucc", ad.installSuccessUrls);
						i.putExtra("appactive", ad.appActiveUrls);
						i.putExtra("md5", ad.md5);
						i.putExtra("sin", ad.sin);
						i.putExtra("rpt", ad.reportUrls);
						i.putExtra("appname", ad.appName);
						i.putExtra("appicon", ad.appIcon);
						i.putExtra(ExtraKeys.KEY_AD_EXTRA, ad.adExtra);
						if (!ad.playTracks.isEmpty()) {
							i.putExtra("pt", ad.playTracks);
						}
						i.putExtra("lpic", ad.landingPic);
						i.putExtra("hidelogo", ad.hideLogo);
						i.putExtra("istouch", ad.isTouch);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(topLeftLogoRes != 0){
							i.putExtra("video_topleft_logo",ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(topLeftLogoRes))));
						}
						i.putExtra("adLogo", logoUrl);//显示广告素材的Logo
						i.putExtra("closeTiem", closeTime);//显示广告素材的closeTiem
						i.putExtra("playgame", ad.playGame);
						i.putExtra(ExtraKeys.KEY_CPA, ad.cpa);//cpa
						i.putExtra(ExtraKeys.KEY_MUTE, ad.mute);//视频静音
						i.putExtra(ExtraKeys.KEY_LARGE_CLICK_AREA, ad.largeClickArea);//点击热区过大
						i.putExtra(ExtraKeys.KEY_RANDOM_CLICK, ad.randomClick);//点击位置随机
						i.putExtra("isbtn", ad.isBtn);//跳过按钮是否显示
						i.putExtra("btnid", ad.btnId);//跳过按钮资源id
						i.putExtra("logoid", ad.logoId);//logo资源id
						i.putExtra("btnsz", ad.btnSize);//跳过按钮大小
						i.putExtra("dtimes", ad.delayTimes);//线上多少秒后显示关闭按钮
						i.putExtra("hidedtip", ad.hideTip);//是否显示分辨率提示
						i.putExtra("noxy", ad.noXy);
						// Passes the app id to the player, so its events can be tied to this id.
						i.putExtra("uniplayappid", uniAppID);
						i.putExtra(ExtraKeys.KEY_SECOND_PAGE, ad.secondPage);//二级页
						i.putExtra(ExtraKeys.KEY_PRESS_POSITION, ad.pressPosition);//屏幕按压位置

						context.startActivity(i);
						// Removed once launched, so a second show for this id fails until
						// loadVideo is called again.
						if(adCache.containsKey(uniAppID)){
							adCache.remove(uniAppID);
						}
						if(readyMap.containsKey(uniAppID)){
							readyMap.remove(uniAppID);
						}

						//带有web页面广告素材
					}else if(TextUtils.isEmpty(ad.webContent)){
						if(adListener != null){
							adListener.onVideoFailed("暂无相关素材",uniAppID);
						}
					}else{
						if(ad.closeDelay==0){//默认15秒显示关闭按钮
							ad.closeDelay=15;
						}
						// The web ad gets this manager as its listener, so onAdFailed, onAdClose
						// and onAdShow relay its events with the id.
						InterstitialAd interstitialAd = new InterstitialAd(context,uniAppID,this);
						interstitialAd.showStateAd((Activity)context, ad,uniAppID);
						if(adCache.containsKey(uniAppID)){
							adCache.remove(uniAppID);
						}
						if(readyMap.containsKey(uniAppID)){
							readyMap.remove(uniAppID);
						}
					}
				}
			// Runs after every attempt, including after the removals above, so the id stays in
			// readyMap with false and isAdReady returns false until the next download.
			readyMap.put(uniAppID,false);
		} catch (Exception e) {
			if(adListener != null){
				adListener.onVideoFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode(),uniAppID);
			}
			readyMap.put(uniAppID,false);
		}
	}

	public AppVideoAdListener getAdListener() {
		return adListener;
	}

	/**
	 * Returns false for a null id or an id never loaded; otherwise it returns the flag last stored
	 * for that id.
	 */
	public boolean isAdReady(String u_Appid){
		if(u_Appid != null){
			if(readyMap.containsKey(u_Appid)){
				return readyMap.get(u_Appid);
			}
		}
		return false;
	}
	@Override
	public void onInterstitialAdClick() {
		
	}
	@Override
	public void onInterstitialAdClose() {
		listener.onVideoAdClose();
		
	}
	@Override
	public void onInterstitialAdFailed(String message) {
		listener.onVideoAdFailed(message);
		
	}
	@Override
	public void onInterstitialAdReady() {
		
	}
	@Override
	public void onInterstitialAdShow() {
		listener.onVideoAdComplete();
		
	}

}
