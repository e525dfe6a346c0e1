/*
 * Process-wide singleton in front of the real ad factory. initSDK stores the application Context
 * and media id, resolves a private jar directory and obtains the factory from ZXFADCore. Each
 * factory method then forwards to that implementation and returns null when initSDK has not
 * succeeded, so callers must handle null results. State is shared through the single instance plus
 * a static Context, and initSDK must run before any getter returns a usable helper.
 */
package com.belroto.utils.comm;

import android.content.Context;

import com.belroto.utils.comm.banner.IZXFBanner;
import com.belroto.utils.comm.feeds.IADProvider;
import com.belroto.utils.comm.icon.IADIcon;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.utils.report.ExceptionReporter;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.web.IZXFBrowser;
import com.belroto.utils.plugin.ZXFADCore;

import java.io.File;
import java.util.Map;

/**
 * 此类用来管理接入的插件
 */
public class PM implements IZXFADFactory{
    public static final String TAG = "ZXF_ADSDK_TAG";
    public static final String DEX_JAR_DIR = "dex_jar";
    public static final String DEX_SYS_BUILD_DIR = "dex_sys_build";
    public static final String DEX_UNZIP_DIR = "dex_unzip";

    /**
     * Static so getApplicationContext works for any caller once initSDK has run; it holds the
     * application Context rather than an Activity, so no screen is kept alive by it.
     */
    private static Context application;
    /**
     * Real factory from ZXFADCore; it stays null until initSDK succeeds, and every forwarding
     * getter checks it.
     */
    private IZXFADFactory factoryImp;
    private File allJarDir;
    private Map<String, String> extraParam;
    private String mediaId;

    private static PM instance = null;

    /**
     * Double-checked locking: the outer check skips the lock after the first creation, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static PM getInstance() {
        if (instance == null) {
            synchronized (PM.class) {
                if (instance == null) {
                    instance = new PM();
                }
            }
        }
        return instance;
    }

    private PM() {
    }


    /**
     * Resolves the app-private directory named by DEX_JAR_DIR through Context.getDir and keeps it
     * in allJarDir.
     */
    private void initFile(Context context) {
        allJarDir = context.getDir(DEX_JAR_DIR, Context.MODE_PRIVATE);
        if (allJarDir.exists()) {
            allJarDir.mkdirs();
        }
    }

    @Override
    public IADProvider getADModelProvider(Map<String, Object> data) {
        // Gives null instead of throwing when the factory is missing; ZXFFeeds logs that case.
        return factoryImp != null ? factoryImp.getADModelProvider(data) : null;
    }

    /**
     * Null until initSDK is called with a non-null context.
     */
    public Context getApplicationContext() {
        return application;
    }

    @Override
    public IZXFBanner getBannerView(Context context, Map<String, Object> data) {
        return factoryImp != null ? factoryImp.getBannerView(context, data) : null;
    }

    @Override
    public IZXFBrowser getBrowserHelper(Context context) {
        return factoryImp != null ? factoryImp.getBrowserHelper(context) : null;
    }

    public Map<String, String> getExtraParam() {
        return extraParam;
    }

    @Override
    public IADIcon getIconHelper(Context context, Map<String, Object> data) {
        return factoryImp != null ? factoryImp.getIconHelper(context, data) : null;
    }

    @Override
    public IZXFInterstitialHelper getInterstitialHelper(Context context, Map<String, Object> data) {
        return factoryImp != null ? factoryImp.getInterstitialHelper(context, data) : null;
    }

    /**
     * Set by initSDK before the factory is loaded, so it is kept even when loading fails.
     */
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public IZXFSplash getSplashHelper(Context context, Map<String, Object> data) {
        return factoryImp != null ? factoryImp.getSplashHelper(context, data) : null;
    }

    @Override
    public IZXFVideo getVideoHelper(Context context) {
        return factoryImp != null ? factoryImp.getVideoHelper(context) : null;
    }

    /**
     * Synchronized so concurrent calls cannot interleave their writes to application, mediaId and
     * factoryImp. Returns false for a null context or when ZXFADCore throws; in that case the
     * exception is reported, application and mediaId are already updated, and factoryImp keeps its
     * earlier value, which is null on a first call.
     */
    public synchronized boolean initSDK(Context context, String mediaId) {
        if (context != null) {
            application = context.getApplicationContext();
            this.mediaId = mediaId;
            initFile(context);
            try {
                factoryImp = ZXFADCore.getInstance(application);
                return true;
            } catch (Exception e) {
                ExceptionReporter.report(context, e, "Unexpected exception happened");
            }
        }
        return false;
    }

    /**
     * The caller's map is stored as given, not copied.
     */
    public void setExtraParam(Map<String, String> extraParam) {
        this.extraParam = extraParam;
    }
}
