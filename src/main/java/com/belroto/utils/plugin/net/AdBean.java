/*
 * Wraps one ad record and turns view, video and click events into tracking requests and click
 * actions. Impression URLs are queued on the shared executor by exposureAdOpen and removed through
 * their list's iterator. Both onClick methods return ACTION_TYPE_CLICK_BEFORE_EXPOSURE while the
 * record's impression list is non-empty, so exposure has to run first. A click fills placeholders
 * in the click and notice URLs, sends the notices, reports track event 2, then picks by action
 * type: a download handler, the in-app web activity, an ACTION_VIEW browser intent, or a
 * ClickNoticeTask. Getters forward to the record and fall back to defaults when none was given.
 */
package com.belroto.utils.plugin.net;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.View;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.feeds.VideoParam;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.comm.utils.LogUtils;
import com.belroto.utils.comm.video.domain.MediaVideo;
import com.belroto.utils.comm.web.ZXFWebActivity;
import com.belroto.utils.plugin.utils.DeviceUtils;
import com.belroto.utils.plugin.utils.ListUtils;
import com.belroto.utils.plugin.web.ZXFBrowser;
import com.belroto.utils.plugin.web.ZXFWebView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdBean implements ZXFAD, Serializable {
	/**
	 * The wrapped record; it stays null when the constructor gets null, which is why every method
	 * below checks it before use.
	 */
	private AdDetail adDetail;
	
	/**
	 * Stored for the caller through setPosition and getPosition; nothing else in this class reads
	 * it.
	 */
	private int position;

	/**
	 * Kept only for getFailReason; this class never sets it itself.
	 */
	private String failReason;

    public AdBean(AdDetail ad) {
    	if(ad != null) {
    		this.adDetail = ad;
    	}
    }
    
    public boolean gotoSysBrowser(){
        // True only when the record's flag is exactly 1; any other value, or no record, gives
        // false.
        return adDetail != null && adDetail.getIsShowInSystemBrowser() == 1;
    }

    public boolean completeXZSecondJump() {
        return adDetail != null && adDetail.completeXZSecondJump();
    }
    
    @Override
    public String getFailReason() {
		return failReason;
	}

	public ArrayList<String> getImpress_notice_urls() {
		// A null record yields a new empty list, so callers can iterate without a null check.
		return adDetail == null ? new ArrayList<String>() : adDetail.getImpress_notice_urls();
	}

	public ArrayList<String> getXZNoticeUrls() {
		return adDetail != null ? adDetail.getXz_notice_urls() : new ArrayList<String>();
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public void setPosition(int position) {
		this.position = position;
	}

    public int getPosition(){
        return position;
    }

	@Override
	public boolean needClickPosition(){
		// A missing record counts as 0, so coordinates are wanted only when the record's
		// click_position is exactly 1.
		return 1 == (adDetail == null ? 0 : adDetail.getClick_position());
	}

	/*
	 * 曝光
	 */
	@Override
	public synchronized void exposureAdOpen(View rootView) {
		// isShown needs the view and all its ancestors to be VISIBLE and attached to a window;
		// otherwise only the failure log runs.
		if(rootView != null && checkVisible(rootView)) {
			LogUtils.d("ZXF_ADSDK_TAG", "start exposure ad");
			// Each impression URL is filled in, queued, then removed, so a second visible exposure
			// sends none of them again.
			if(adDetail != null && ListUtils.isNotEmpty(adDetail.getImpress_notice_urls())) {
				Iterator<String> iterator = adDetail.getImpress_notice_urls().iterator();
				while(iterator.hasNext()) {
					String noticeUrl = iterator.next();
					noticeUrl = convertExposure(noticeUrl);
					NoticeTask task = new NoticeTask(noticeUrl, "show_ad");
					AdvExecutor.getInstance().execute(task);
					iterator.remove();
				}
			}
			
			// Runs on every visible exposure, even when the impression list is already empty, so
			// repeat calls repeat track event 1.
			reportTrackInfo(1);
		} else {
			LogUtils.d("ZXF_ADSDK_TAG", "exposure failure >> " + rootView + "  " + (rootView != null && checkVisible(rootView)));
		}
		
	}
	
	@Override
	public void exposureVideo(View view, Map<String, Object> map) {
		// String.valueOf turns a missing key into the text "null", which is then put into the URL
		// unchanged.
		String videoTime = String.valueOf(map.get(VideoParam.VIDEO_TIME));
		String beginTime = String.valueOf(map.get(VideoParam.BEGIN_TIME));
		String endTime = String.valueOf(map.get(VideoParam.END_TIME));
		String playFirstFrame = String.valueOf(map.get(VideoParam.PLAY_FIRST_FRAME));
		String playLastFrame = String.valueOf(map.get(VideoParam.PLAY_LAST_FRAME));
		String videoScene = String.valueOf(map.get(VideoParam.VIDEO_SCENE));
		String videoType = String.valueOf(map.get(VideoParam.VIDEO_TYPE));
		String videoBehavior = String.valueOf(map.get(VideoParam.VIDEO_BEHAVIOR));
		String videoStatus = String.valueOf(map.get(VideoParam.VIDEO_STATUS));
		
		if(adDetail != null) {
			// These URLs are not removed, so every call sends all of them again with the new
			// values.
			Iterator<String> iterator = adDetail.getVideo_view_notice_urls().iterator();
			while(iterator.hasNext()) {
				String noticeUrl = iterator.next();
				// Each replace swaps every literal occurrence; with VIDEO_TIME 15,
				// "t=__VIDEO_TIME__&s=__SCENE__" becomes "t=15&s=" plus the scene value.
				noticeUrl = noticeUrl
						.replace("__VIDEO_TIME__", videoTime)
						.replace("__BEGIN_TIME__", beginTime)
						.replace("__END_TIME__", endTime)
						.replace("__PLAY_FIRST_FRAME__", playFirstFrame)
						.replace("__PLAY_LAST_FRAME__", playLastFrame)
						.replace("__SCENE__", videoScene)
						.replace("__TYPE__", videoType)
						.replace("__BEHAVIOR__", videoBehavior)
						.replace("__STATUS__", videoStatus);
				NoticeTask noticeTask = new NoticeTask(noticeUrl, "exposure_video");
				AdvExecutor.getInstance().execute(noticeTask);
			}
		}
		
	}
	
	/**
	 * 开始播放视频
	 */
	@Override
	public void startPlay() {
		// No record or an empty conversion URL means nothing is sent.
		String convUrl = adDetail == null ? "" : adDetail.getConv_url();
		if(!TextUtils.isEmpty(convUrl)) {
	    	// replaceAll takes a regex, but "__ACTION__" has no special characters, so it matches
	    	// literally; completePlay sends the same URL with 11 instead of 10.
	    	String replaceUrl = convUrl.replaceAll("__ACTION__", "10");
    		NoticeTask noticeTask = new NoticeTask(replaceUrl, "exposure_video");
    		AdvExecutor.getInstance().execute(noticeTask);
		}
	}
	
	/**
	 * 视频播放结束
	 */
	@Override
	public void completePlay() {
		String convUrl = adDetail == null ? "" : adDetail.getConv_url();
		if(!TextUtils.isEmpty(convUrl)) {
	    	String replaceUrl = convUrl.replaceAll("__ACTION__", "11");
    		NoticeTask noticeTask = new NoticeTask(replaceUrl, "exposure_video");
    		AdvExecutor.getInstance().execute(noticeTask);
		}
	}
	
	/**
	 * Visibility test shared by exposureAdOpen and its failure log.
	 */
	private boolean checkVisible(View rootView) {
		return rootView.isShown();
	}
	
	/*
	 * 点击
	 */
	@Override
	public synchronized int onClick(@Size(2) Point[] points) {
		// 未曝光前不允许点击
		int size = adDetail == null ? 0 : adDetail.getImpress_notice_urls().size();
		// Any impression URL still pending means exposure has not run, so the click is refused
		// before anything is sent.
		if(size > 0) {
			return ACTION_TYPE_CLICK_BEFORE_EXPOSURE;
		}
		// Both stay empty unless filled below; an empty position appends nothing to the click URL.
		String position = "";
		String clickUrl = "";
		if(adDetail != null) {
			if(needClickPosition()){
                // With down (10,20) and up (12,22) the result is
                // {"down_x":"10","down_y":"20","up_x":"12","up_y":"22"}; a null point keeps -999
                // for its pair, and fewer than two points gives all -999.
                if(points != null && points.length >= 2) {
                    Point downPoint = points[0];
                    Point upPoint = points[1];
                    int down_x = -999;
                    int down_y = -999;
                    int up_x = -999;
                    int up_y = -999;
                    if(downPoint != null) {
                        down_x = downPoint.x;
                        down_y = downPoint.y;
                    }
                    if(upPoint != null) {
                        up_x = upPoint.x;
                        up_y = upPoint.y;
                    }
                    position = "{\"down_x\":\""+down_x+"\",\"down_y\":\""+ down_y +"\",\"up_x\":\""+up_x+"\",\"up_y\":\""+up_y+"\"}";
                } else {
                    position = "{\"down_x\":\"-999\",\"down_y\":\"-999\",\"up_x\":\"-999\",\"up_y\":\"-999\"}";
                }
            }
			
			LogUtils.d("ZXF_ADSDK_TAG", "start invoke click");
			// Track event 2 is reported before the branch, even when the branch later returns -1.
			reportTrackInfo(2);
			
			// Verbose-download click notices are skipped here because the branch further down
			// sends them with the first one as a ClickNoticeTask.
			if(ACTION_TYPE_VERBOSE_DOWNLOAD != getActionType()) {
				Iterator<String> iterator = adDetail.getClick_notice_urls().iterator();
				while(iterator.hasNext()) {
					String noticeUrl = iterator.next();
					NoticeTask noticeTask = new NoticeTask(noticeUrl, "click_ad");
					AdvExecutor.getInstance().execute(noticeTask);
					
					// Removed after queuing, so a later click does not resend them.
					iterator.remove();
				}
			}
			
			if (ACTION_TYPE_DOWNLOAD == getActionType()) {
				DownloadClickHandler clickHandler = new DownloadClickHandler();
				// The position JSON is appended raw, without URL encoding, to the record's click
				// URL.
				clickHandler.start(adDetail, adDetail.getClick_url() + position);
				adDetail.exposureStartDownloadCompat();
				return ACTION_TYPE_DOWNLOAD;
			} else if (ACTION_TYPE_BROWSER == getActionType()) {
				// An empty click URL skips launching and falls through to return -1.
				if (!TextUtils.isEmpty(getClickUrl())) {
					clickUrl = getClickUrl() + position;
					// 0 opens the in-app web activity, 1 an ACTION_VIEW intent, any other value
					// returns -1; FLAG_ACTIVITY_NEW_TASK is required because the application
					// context is not an Activity.
					if(adDetail.getIsShowInSystemBrowser() == 0) {
						Intent intent = new Intent(PM.getInstance().getApplicationContext(), ZXFWebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ZXFBrowser.EXTRA_URL, clickUrl);
						PM.getInstance().getApplicationContext().startActivity(intent);
						return ACTION_TYPE_BROWSER;
					} else if(1 == adDetail.getIsShowInSystemBrowser()) {
						Intent intent;
						// When hasDefBrowser is true the intent is pinned to that browser
						// component; otherwise Android resolves ACTION_VIEW to whatever handles
						// the URL.
						if(ZXFWebView.hasDefBrowser(PM.getInstance().getApplicationContext())) {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PM.getInstance().getApplicationContext().startActivity(intent);
						} else {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PM.getInstance().getApplicationContext().startActivity(intent);
						}
						
						return ACTION_TYPE_SYSTEM_BROWSER;
					} else {
						return -1;
					}
				}
			} else if (ACTION_TYPE_VERBOSE_DOWNLOAD == getActionType()) {
				// Index 0 goes out as a ClickNoticeTask carrying the position, later ones as plain
				// notices; none are removed, and this branch ends at the final return -1.
				for(int i = 0; i < adDetail.getClick_notice_urls().size(); i++) {
					String noticeUrl = adDetail.getClick_notice_urls().get(i);
					AdTask noticeTask;
					if(i == 0) {
						noticeTask = new ClickNoticeTask(noticeUrl, position, adDetail);
						AdvExecutor.getInstance().execute(noticeTask);
					} else {
						noticeTask = new NoticeTask(noticeUrl, "click_ad");
						AdvExecutor.getInstance().execute(noticeTask);
					}
				}
			} else if(ACTION_TYPE_SYSTEM_BROWSER == getActionType()) {
				// Uses the click URL without the position string and reports the result as
				// ACTION_TYPE_DOWNLOAD.
				DownloadClickHandler clickHandler = new DownloadClickHandler();
				clickHandler.start(adDetail, adDetail.getClick_url());
				adDetail.exposureStartDownloadCompat();
				return ACTION_TYPE_DOWNLOAD;
			}
		}
		return -1;
	}

	@Override
	public int onClick(Point[] positions, View rootView) {
		int size = adDetail == null ? 0 : adDetail.getImpress_notice_urls().size();
		if(size > 0) {
			LogUtils.e("ZXF_ADSDK_TAG", "Click before exposure");
			return ACTION_TYPE_CLICK_BEFORE_EXPOSURE;
		}
		// A null view returns -1 with nothing sent.
		if(adDetail != null && rootView != null) {
			String clickUrl = adDetail.getClick_url();
			String rootW = String.valueOf(rootView.getWidth());
			String rootH = String.valueOf(rootView.getHeight());
			String adpW = String.valueOf(adDetail.getWidth());
			String adpH = String.valueOf(adDetail.getHeight());
			String downX = String.valueOf(positions[0].x);
			String downY = String.valueOf(positions[0].y);
			String upX = String.valueOf(positions[1].x);
			String upY = String.valueOf(positions[1].y);
			// The click URL gets the double-underscore placeholders only when coordinates are
			// wanted and the URL is non-empty.
			if(needClickPosition() && !TextUtils.isEmpty(clickUrl)) {
				clickUrl = convertClickUrl(clickUrl, adpW, adpH, rootW, rootH, downX, downY, upX, upY);
			}
			
			for(Iterator<String> iterator = adDetail.getClick_notice_urls().iterator(); iterator.hasNext();){
				String noticeUrl = iterator.next();
				if(needClickPosition()) {
					noticeUrl = convertClickUrl(noticeUrl, adpW, adpH, rootW, rootH, downX, downY, upX, upY);
					// A second pass fills the brace-style coordinate, device-id and location
					// placeholders.
					noticeUrl = convertClickUrlForOwner(noticeUrl, positions[0].x, positions[0].y, positions[1].x, positions[1].y, rootView);
				}
				
				NoticeTask noticeTask = new NoticeTask(noticeUrl, "click_ad");
				AdvExecutor.getInstance().execute(noticeTask);
				// Feeds ads keep their click notices so every click resends them; other ad types
				// send each one once.
				if(adDetail.getAd_type() != AD_TYPE_FEEDS) {
					iterator.remove();
				}
			}
			reportTrackInfo(2);
			if (ACTION_TYPE_DOWNLOAD == getActionType()) {
				if(!TextUtils.isEmpty(clickUrl)) {
					DownloadClickHandler clickHandler = new DownloadClickHandler();
					clickHandler.start(adDetail, clickUrl);
					adDetail.exposureStartDownloadCompat();
					
					// Clearing the record's click URL makes later clicks skip the handler, though
					// they still return ACTION_TYPE_DOWNLOAD.
					adDetail.setClick_url("");
				}
				return ACTION_TYPE_DOWNLOAD;
			} else if (ACTION_TYPE_BROWSER == getActionType()) {
				// The check reads the record's stored URL, while the intent below carries the
				// locally converted clickUrl.
				if (!TextUtils.isEmpty(getClickUrl())) {
					if(adDetail.getIsShowInSystemBrowser() == 0) {
						Intent intent = new Intent(PM.getInstance().getApplicationContext(), ZXFWebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ZXFBrowser.EXTRA_URL, clickUrl);
						PM.getInstance().getApplicationContext().startActivity(intent);
						return ACTION_TYPE_BROWSER;
					} else if(1 == adDetail.getIsShowInSystemBrowser()) {
						Intent intent;
						if(ZXFWebView.hasDefBrowser(PM.getInstance().getApplicationContext())) {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						} else {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PM.getInstance().getApplicationContext().startActivity(intent);
						
						return ACTION_TYPE_SYSTEM_BROWSER;
					} else {
						return -1;
					}
				}
			} else if (ACTION_TYPE_VERBOSE_DOWNLOAD == getActionType()) {
				if(!TextUtils.isEmpty(clickUrl)) {
					// An empty position is passed because coordinates are already substituted into
					// clickUrl.
					ClickNoticeTask noticeTask = new ClickNoticeTask(clickUrl, "", adDetail);
					AdvExecutor.getInstance().execute(noticeTask);
					
					adDetail.setClick_url("");
				}
				return ACTION_TYPE_VERBOSE_DOWNLOAD;
			} else if(ACTION_TYPE_SYSTEM_BROWSER == getActionType()) {
				if(!TextUtils.isEmpty(clickUrl)) {
					DownloadClickHandler clickHandler = new DownloadClickHandler();
					// Starts the handler with the record's stored URL, not the converted local
					// copy, then clears it.
					clickHandler.start(adDetail, adDetail.getClick_url());
					adDetail.exposureStartDownloadCompat();
					
					adDetail.setClick_url("");
				}
				return ACTION_TYPE_DOWNLOAD;
			}
		}
		return -1;
	}
	
	/**
	 * With adpW 640 and rootW 720, "rw=__REQ_WIDTH__&w=__WIDTH__" becomes "rw=640&w=720";
	 * placeholders not present are left alone.
	 */
	private String convertClickUrl(String clickUrl, String adpW, String adpH, String rootW, String rootH, String downX, String downY, String upX, String upY) {
		clickUrl = clickUrl.replace("__REQ_WIDTH__", adpW).replace("__REQ_HEIGHT__", adpH)
				.replace("__WIDTH__", rootW).replace("__HEIGHT__", rootH)
				.replace("__DOWN_X__", downX).replace("__DOWN_Y__", downY)
				.replace("__UP_X__", upX).replace("__UP_Y__", upY);
		return clickUrl;
	}
	
	private String convertClickUrlForOwner(String clickUrl, int downX, int downY, int upX, int upY, View view) {
		// Without {ABSOLUTE_COORD} the URL comes back untouched, including any other brace
		// placeholders.
		if(!clickUrl.contains("{ABSOLUTE_COORD}")) {
			return clickUrl;
		}
		
		int width = view.getWidth();
		int height = view.getHeight();
		
		String absoluteCoord = "{\"down_x\":\"" + downX + "\",\"down_y\":\"" + downY + "\",\"up_x\":\"" + upX + "\",\"up_y\":\"" + upY + "\"}";
		
		// 相对坐标按千分比计算
		int down_x = 1000*downX/width;
		// Integer division truncates: down x 360 in a 720-wide view gives 1000*360/720 = 500.
		int down_y = 1000*downY/height;
		int up_x = 1000*upX/width;
		int up_y = 1000*upY/height;
		String relativeCoord = "{\"down_x\":\"" + down_x + "\",\"down_y\":\"" + down_y + "\",\"up_x\":\"" + up_x + "\",\"up_y\":\"" + up_y + "\"}";
		
		String uuid = DeviceUtils.getUuid(PM.getInstance().getApplicationContext());
		// Keeps -999 for both values if the location lookup throws.
		PointF pointF = new PointF(-999.0F, -999.0F);
		try {
			pointF = DeviceUtils.getLocation(PM.getInstance().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Encoding keeps the JSON's braces and quotes valid inside a URL, e.g. { becomes %7B and "
		// becomes %22.
		clickUrl = clickUrl.replace("{ABSOLUTE_COORD}", URLEncoder.encode(absoluteCoord));
		clickUrl = clickUrl.replace("{RELATIVE_COORD}", URLEncoder.encode(relativeCoord));
		clickUrl = clickUrl.replace("{UUID}", uuid);
		// {LATITUDE} takes the point's x and {LONGITUDE} its y, matching convertExposure.
		clickUrl = clickUrl.replace("{LATITUDE}", "" + pointF.x);
		clickUrl = clickUrl.replace("{LONGITUDE}", "" + pointF.y);
		
		return clickUrl;
	}
	
	private String convertExposure(String noticeUrl) {
		// Called once per impression URL, so the device id and location are looked up for each
		// URL.
		String uuid = DeviceUtils.getUuid(PM.getInstance().getApplicationContext());
		PointF pointF = new PointF(-999.0F, -999.0F);
		try {
			pointF = DeviceUtils.getLocation(PM.getInstance().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		noticeUrl = noticeUrl.replace("{LONGITUDE}", "" + pointF.y).replace("{LATITUDE}", "" + pointF.x).replace("{UUID}", uuid);
		return noticeUrl;
	}
	
    /**
     * Called with 1 on exposure and 2 on click; nothing happens when the record has no track info.
     */
    private void reportTrackInfo(int event) {
    	if(adDetail != null) {
    		if(!ListUtils.isEmpty(adDetail.getAdTrackInfo())) {
    			TrackReporter trackReporter = new TrackReporter(adDetail.getAdTrackInfo());
    			trackReporter.report(event);
    		}
    	}
	}
    
	@Override
	public String getAdId() {
		return adDetail == null ? "" : adDetail.getAdid();
	}

	@Override
	public String getTitle() {
		return adDetail == null ? "" : adDetail.getTitle();
	}

	@Override
	public List<String> getImageUrls() {
		// Holds exactly one entry whenever a record exists, even if its image URL is empty.
		List<String> list = new ArrayList<String>();
		if(adDetail != null) {
			list.add(adDetail.getImg_url());
		}
		return list;
	}
	
	@Override
	public String getImageUrl() {
        return adDetail == null ? "" : adDetail.getImg_url();
    }

	@Override
	public String getDescription() {
		return adDetail == null ? "" : adDetail.getDescription();
	}

	@Override
	public String getAppIconUrl() {
		return adDetail == null ? "" : adDetail.getApp_icon_url();
	}

	@Override
	public String getClickUrl() {
		return adDetail == null ? "" : adDetail.getClick_url();
	}

	@Override
	public int getPkgSize() {
		int size = 0;
		// isDigitsOnly rejects signs and decimals: "2048" gives 2048, while "1.5" or "-3" leave 0.
		if(adDetail != null && !TextUtils.isEmpty(adDetail.getApp_size()) && TextUtils.isDigitsOnly(adDetail.getApp_size())) {
			size = Integer.parseInt(adDetail.getApp_size());
		}
		return size;
	}

	@Override
	public String getAppPkgName() {
		return adDetail == null ? "" : adDetail.getApp_package();
	}

	@Override
	public String getLogoUrl() {
		return adDetail == null ? "" : adDetail.getLogo_url();
	}

    @Override
    public int getActionType() {
        // -1 is returned when there is no record.
        return adDetail == null ? -1 : adDetail.getAc_type();
    }

	@Override
	public int getAdType() {
		return adDetail == null ? -1 : adDetail.getAd_type();
	}

	@Override
	public String getActionDes() {
		return adDetail == null ? "" : adDetail.getAd_action_description();
	}
	
	@Override
	public String getHTML() {
		return adDetail == null ? "" : adDetail.getHtmlStr();
	}

	@Override
	public int getAdpWidth() {
		return adDetail == null ? 0 : adDetail.getWidth();
	}

	@Override
	public int getAdpHeight() {
		return adDetail == null ? 0 : adDetail.getHeight();
	}

	@Override
	public MediaVideo getMediaVideo() {
		return adDetail == null ? null : adDetail.getAdMaterialInfo();
	}
	
	@Override
	public int getAdCreativeType() {
		return adDetail == null ? -1 : adDetail.getCreative_type();
	}

	@Override
	public String getVideoUrl() {
		return adDetail == null ? "" : adDetail.getVideo_url();
	}

	@Override
	public String getImgSm() {
		return adDetail == null ? "" : adDetail.getImg_sm();
	}

    /**
     * Returns the same value as getImgSm; the other InPlugin variants likewise mirror their
     * overridden counterparts.
     */
    public String getImgSmInPlugin(){
        return adDetail == null ? "" : adDetail.getImg_sm();
    }

	@Override
	public String getImgUrl2() {
		return adDetail == null ? "" : adDetail.getImg_url2();
	}

    public String getImgUrl2InPlugin(){
        return adDetail == null ? "" : adDetail.getImg_url2();
    }

	@Override
	public String getImgUrl3() {
		return adDetail == null ? "" : adDetail.getImg_url3();
	}

    public String getImgUrl3InPlugin(){
        return adDetail == null ? "" : adDetail.getImg_url3();
    }

	@Override
	public String getImgUrl4() {
		return adDetail == null ? "" : adDetail.getImg_url4();
	}

    public String getImgUrl4InPlugin(){
        return adDetail == null ? "" : adDetail.getImg_url4();
    }

	@Override
	public Map<String, Object> getExtra() {
		// A new map with one fixed entry is built on every call, so callers may change it freely.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Whisper", "Dear developer,this is a extra params,prepare for the future!");
		return map;
	}
}
