/*
 * Builds a process-wide singleton that, on first creation, registers a download-complete receiver
 * and a package-change receiver on the application context. It sets up the shared image loader and
 * screen metrics, may submit an update report, and prepares a WebView. The factory methods then
 * hand out a helper for each ad type; the banner and splash helpers need an Activity. Static
 * fields hold the screen metrics and a WebView that the rest of the plugin can read.
 */
package com.belroto.utils.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.belroto.utils.comm.IZXFADFactory;
import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.banner.IZXFBanner;
import com.belroto.utils.comm.feeds.IADProvider;
import com.belroto.utils.comm.icon.IADIcon;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.comm.utils.LogUtils;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.web.IZXFBrowser;
import com.belroto.utils.plugin.banner.BannerHelper;
import com.belroto.utils.plugin.feeds.ZXFADProvider;
import com.belroto.utils.plugin.icon.IconHelper;
import com.belroto.utils.plugin.image.cache.disk.FileNameGenerator;
import com.belroto.utils.plugin.image.core.DisplayOptions;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.image.core.ImageLoaderConfiguration;
import com.belroto.utils.plugin.image.core.assist.QueueProcessingType;
import com.belroto.utils.plugin.image.core.cache.LruMemoryCache;
import com.belroto.utils.plugin.image.core.download.Downloader;
import com.belroto.utils.plugin.interstitial.InterstitialADHelper;
import com.belroto.utils.plugin.net.DeviceInfoCollector;
import com.belroto.utils.plugin.net.NoticeTask;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;
import com.belroto.utils.plugin.receiver.InstallReceiver;
import com.belroto.utils.plugin.splash.SplashHelper;
import com.belroto.utils.plugin.video.ZXFVideoImpl;
import com.belroto.utils.plugin.web.ZXFBrowser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ZXFADCore implements IZXFADFactory {
    // Created once by getInstance, so the constructor's receiver registration and setup run only
    // for the first caller's context.
    private static ZXFADCore instance = null;
    // Held statically so the WebView created in hookWebView stays referenced for the life of the
    // process.
    public static WebView mWebView;
    // Filled only inside the ImageLoader branch of the constructor, so it stays null if
    // ImageLoader was already initialised elsewhere.
    public static DisplayMetrics displayMetrics;

    // Screen size in pixels, density and dpi, set at the end of the constructor; SCREAN_DENSITY
    // and DENSITY hold the same value.
    public static int SCREAN_WIDTH_PX;
    public static int SCREAN_HEIGHT_PX;
    public static float SCREAN_DENSITY;
    public static int SCREEN_DPI;
  	// Preferences file and key that the constructor reads to decide whether to submit an update
  	// report.
  	public static final String LOCAL_CONFIG = "zxf_config";
  	public static final String LATEST_VERSION = "latestVersion";
  	public static float DENSITY;

    private ZXFADCore(Context context){
        // Receivers are registered on the application context, so they are not tied to an Activity
        // passed in as context.
        Application application = (Application) context.getApplicationContext();

        DownloadCompletedReceiver downloadCompletedReceiver = new DownloadCompletedReceiver();
        application.registerReceiver(downloadCompletedReceiver,new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        InstallReceiver installReceiver = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addAction("android.intent.action.INSTALL_PACKAGE");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        intentFilter.addAction("android.intent.action.PACKAGE_FIRST_LAUNCH");
        intentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        intentFilter.addAction("android.intent.action.PACKAGE_VERIFIED");
        // The package scheme is needed because package broadcasts carry a package: URI, and a
        // filter with no data scheme would not match them.
        intentFilter.addDataScheme("package");
        application.registerReceiver(installReceiver,intentFilter);

        // Metrics capture, image loader setup and the update check happen only when ImageLoader is
        // not yet initialised.
        if (!ImageLoader.getInstance().isInited()) {
            //保存下系统的density数据
            displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            initImageLoader(application);

            SharedPreferences localConfig = context.getSharedPreferences(LOCAL_CONFIG,
    				Context.MODE_PRIVATE);
    		// A missing key defaults to the same version string it is compared with, so a fresh
    		// install never reports; only a different stored value (case-insensitive) calls
    		// exposureUpdate.
    		String latestVersion = localConfig.getString(LATEST_VERSION,"2.0.10");
    		if(!latestVersion.equalsIgnoreCase("2.0.10")) {
    			exposureUpdate();
    		}
        }
        // Runs on every construction; hookWebView returns early when a WebView provider already
        // exists.
        hookWebView(application);
        // Fresh metrics are read here instead of reusing displayMetrics, because that field is
        // only filled in the ImageLoader branch above.
        DisplayMetrics display = new DisplayMetrics();
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(display);
        SCREAN_WIDTH_PX = display.widthPixels;
        SCREAN_HEIGHT_PX = display.heightPixels;
        SCREAN_DENSITY = display.density;
        SCREEN_DPI = display.densityDpi;
        DENSITY = display.density;
    }

    /**
     * 更新上报
     */
    private void exposureUpdate(){
		// Collects media and device parameters into a query string and submits a NoticeTask to
		// AdvExecutor instead of sending the report inline.
		Map<String,String> params = new HashMap<String,String>();
		String mediaId = "00000000000000000000";
		String extraParam = "{}";
		// PM's declared fields are scanned for one named mediaId; only when it exists are
		// getMediaId and getExtraParam called.
		Field[] fields = PM.class.getDeclaredFields();
		// mediaId is stored first with the fixed default and overwritten only by a non-empty value
		// from PM.
		params.put("mediaId", mediaId);
		if (isNewVersion(fields)) {
			mediaId = PM.getInstance().getMediaId();
			Map<String, String> advParams = PM.getInstance().getExtraParam();			
			if(advParams != null){
				// extraParam stays "{}" unless PM returns a map; for example {channel=x} becomes
				// {"channel":"x"}.
				extraParam = new JSONObject(advParams).toString();
			}
			if(!TextUtils.isEmpty(mediaId)){	
				params.put("mediaId", mediaId);
			}			
		}
		params.put("extraParam", extraParam);

		DeviceInfoCollector collector = new DeviceInfoCollector();
		Map<String, String> deviceInfo = collector.collect();
		params.put("sdkVersion",deviceInfo.get("sdkVersion"));
		params.put("pluginVersion","2.0.10");
		params.put("os",deviceInfo.get("os"));
		params.put("osv",deviceInfo.get("osv"));
		params.put("make", deviceInfo.get("make"));
		params.put("model", deviceInfo.get("model"));
		params.put("imei", deviceInfo.get("imei"));
		params.put("brand", deviceInfo.get("brand"));
		params.put("packageName", PM.getInstance().getApplicationContext().getPackageName());

		// Every parameter travels in the URL's query string; NoticeTask also gets a tag naming the
		// report type.
		String url = generateUpdateExposureUrl("https://report.example/v2/yd3/sdkUpdateReport",params);
		NoticeTask task = new NoticeTask(url,"update_plugin");
		AdvExecutor.getInstance().execute(task);
	}    

   	private String generateUpdateExposureUrl(String baseUrl, Map<String, String> extra){
   		StringBuffer url = new StringBuffer();
   		// The first key adds the base URL and "?", and later keys add "&". For {a=1, b=2} this
   		// gives base?a=1&b=2, in HashMap order, each value URL-encoded (null stays "null"). An
   		// empty map yields "", not the base URL.
   		for (String key : extra.keySet()) {
   			url.append(url.length() == 0 ? (baseUrl + "?") : "&");
   			url.append(key).append("=").append(Uri.encode(extra.get(key)));
   		}
   		return url.toString().trim();
   	}
    
    // Uses the app's external cache directory when external storage is mounted, else the internal
    // cache directory. For example, internal cache /data/app/cache with name x gives
    // /data/app/cache/x.
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            return new File(externalCacheDir, uniqueName);
        } else {
            cachePath = context.getCacheDir().getPath();
            return new File(cachePath + File.separator + uniqueName);
        }
    }

    // Lazily creates the singleton under a class lock; the first caller's context decides where
    // receivers are registered, and later contexts are ignored.
    public static ZXFADCore getInstance(Context context) {
        if (instance == null) {
            synchronized (ZXFADCore.class) {
                if (instance == null) {
                    instance = new ZXFADCore(context);
                }
            }
        }
        return instance;
    }

    // Ensures a WebView provider exists by building one through reflection, then creates a
    // WebView. API 23 and up ask WebViewFactory.getProviderClass for the provider class, and API
    // 22 asks getFactoryClass. Below 22 a WebView is simply created once. Any failure is caught
    // and only printed, so callers never see an exception.
    public static void hookWebView(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // A non-null provider means WebView is already set up in this process, so no provider
            // is built and no WebView is created.
            if (sProviderInstance != null) {
                return;
            }

            Method getProviderClassMethod = null;
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                if (mWebView == null) {
                    mWebView = new WebView(context);
                }
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            // getConstructor throws NoSuchMethodException when no public constructor takes a
            // WebViewDelegate, and that exception ends in the catch block.
            Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
            if (providerConstructor != null) {
                providerConstructor.setAccessible(true);
                Constructor<?> declaredConstructor = delegateClass.getDeclaredConstructor();
                declaredConstructor.setAccessible(true);
                // The provider is built from a new WebViewDelegate and written back into the
                // static sProviderInstance field.
                sProviderInstance = providerConstructor.newInstance(declaredConstructor.newInstance());
                field.set("sProviderInstance", sProviderInstance);
            }

            LogUtils.d("WebView init!");
            // Reached whenever no provider existed on entry, so each such pass replaces mWebView.
            mWebView = new WebView(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Configures the shared ImageLoader: a disk cache under the SDK cache directory, RGB_565
    // bitmaps cached in memory and on disk, three threads, FIFO ordering and decoding capped at
    // 720 by 1280.
    private void initImageLoader(Context context) {
        String cachePath = "/ZXFSDK/cache";
        File cacheDir = getDiskCacheDir(context, cachePath);
        LogUtils.d("Pic cache dir:" + cacheDir.getAbsolutePath());
        // Creates the directory and any missing parents before the loader is configured with it.
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        DisplayOptions defaultOptions = new DisplayOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .memoryCache(new LruMemoryCache(1000))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .maxImageSize(720, 1280)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .fileNameGenerator(new FileNameGenerator(cacheDir))
                .imageDownloader(new Downloader(context))
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .defaultDisplayOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public IADProvider getADModelProvider(Map<String, Object> params) {
        // Returns the shared ZXFADProvider singleton whatever params hold.
        return ZXFADProvider.getInstance();
    }

    @Override
    public IZXFInterstitialHelper getInterstitialHelper(Context context, Map<String, Object> params) {
        // The helper is built for any context; a non-Activity context only produces a warning.
        InterstitialADHelper helper = new InterstitialADHelper(context);
        if (!(context instanceof Activity)) {
            Log.w("ZXF_ADSDK_TAG","Not Recommended context for interstitial AD");
        }
        return helper;
    }

    @Override
    public IZXFBrowser getBrowserHelper(Context context) {
        // Each call returns a new browser; ZXFWebActivity calls this in onCreate and drives it
        // through its lifecycle.
        return new ZXFBrowser();
    }

    @Override
    public IZXFVideo getVideoHelper(Context context) {
        return new ZXFVideoImpl();
    }

    @Override
    public IZXFBanner getBannerView(Context context, Map<String, Object> params) {
        BannerHelper helper = null;
        // Banner and splash helpers need an Activity; for any other context null is returned, so
        // callers must check for null.
        if (context instanceof Activity) {
            helper = new BannerHelper((Activity)context);
        } else {
            LogUtils.e("ZXF_ADSDK_TAG","Please select activity as the banner view param");
        }
        return helper;
    }

    @Override
    public IZXFSplash getSplashHelper(Context context, Map<String, Object> params) {
        SplashHelper helper = null;
        if (context instanceof Activity) {
            helper = new SplashHelper((Activity)context,params);
        } else {
            LogUtils.e("ZXF_ADSDK_TAG","Please select activity as the splash view param");
        }
        return helper;
    }

    @Override
    public IADIcon getIconHelper(Context context, Map<String, Object> params) {
        return new IconHelper(context);
    }

    // Returns true as soon as one field is named mediaId, ignoring case; an empty array gives
    // false. Each field inspected is made accessible along the way.
    private boolean isNewVersion(Field[] fields) {
        boolean isNew = false;
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            f.setAccessible(true);
            if (f.getName().equalsIgnoreCase("mediaId")) {
                isNew = true;
                break;
            }
        }
        return isNew;
    }
}
