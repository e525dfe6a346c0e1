/*
 * Hosts an ad browser inside a plain Activity. onCreate asks the PM singleton for an IZXFBrowser
 * and uses the view it builds as the content. Later back, configuration, lifecycle and
 * state-saving events are forwarded to that browser. When no browser was obtained, each callback
 * only logs an error and the activity shows no content.
 */
package com.belroto.utils.comm.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.utils.LogUtils;

public final class ZXFWebActivity extends Activity {
	
	public static final String LIFECYCLE_CREATE = "com.belroto.utils.web.create";
	public static final String LIFECYCLE_RESUME = "com.belroto.utils.web.resume";
	public static final String LIFECYCLE_PAUSE = "com.belroto.utils.web.pause";
	public static final String LIFECYCLE_DESTROY = "com.belroto.utils.web.destroy";
	private IZXFBrowser mBrowser;
	
	@Override
	public void onBackPressed() {
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			// The browser decides whether back leaves the activity; a false return means it
			// handled the press itself and the activity stays open.
			if (mBrowser.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			mBrowser.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBrowser = PM.getInstance().getBrowserHelper(this);
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		}else{
			// The launching intent and any saved state are handed to the browser, which returns
			// the root view to show.
			setContentView(mBrowser.buildBrowser(this, savedInstanceState , getIntent()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			mBrowser.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			mBrowser.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			mBrowser.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mBrowser == null) {
			LogUtils.e("ZXF_ADSDK_TAG", "IZXFBrowser instance is null,sdk init may be failed");
		} else {
			// The browser may add to or replace the bundle before the platform saves it; when
			// there is no browser, super is not called at all.
			super.onSaveInstanceState(mBrowser.onSaveInstanceState(outState));
		}
	}

}
