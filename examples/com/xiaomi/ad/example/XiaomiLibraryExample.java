/*
 * A Robolectric test that drives several ad libraries the way their hosts would, printing what
 * each step returns. It runs in five stages on one shared Application. First it joins plug-in
 * proxies through a PluginLoader and calls them. It then parses a canned server answer. It runs a
 * download through to install and restore. It loads and shows an interstitial through the adapter,
 * and finally reads bundled images. Later stages reuse what earlier ones built: the parsed ad
 * feeds the download and the event, so the order of stages matters.
 */
package com.xiaomi.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torvanix.b.a_2;
import com.torvanix.b.d;
import com.torvanix.f.c.a.b;
import com.torvanix.network.ks.KSTorvaNixInterstitialAdapter;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.api.IPluginActivityProxy;
import com.xiaomi.ad.api.IPluginBitmapCreator;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;
import com.xiaomi.ad.api.IPluginMimoPluginConfig;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.app.DownloadInstallManager;
import com.xiaomi.ad.common.app.DownloadInstallTaskStore;
import com.xiaomi.ad.common.pojo.AdIntent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.CacheAssets;
import com.xiaomi.ad.common.pojo.MimoAdEvent;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Xiaomi ad library, the Kuaishou adapter and the Baidu piece, each driven as its host would
 * drive it: run with mvn -q test -Dtest=XiaomiLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLibraryExample {
    /**
     * One ad, with a download link and a package name. It is parsed back at 130, and its download
     * link drives stage 3.
     */
    static final String AD = "{\"id\":7,\"title\":\"Demo Game\",\"actionUrl\":\"http://ads.example/game.apk\","
            + "\"packageName\":\"com.example.game\",\"dspShowName\":\"guangdiantong\",\"targetType\":6,\"adStyle\":20,"
            + "\"clickMonitorUrls\":[\"http://ads.example/click\"],\"parameters\":{\"duration\":5}}";
    /**
     * AD is the only element of adInfos, so getString(0) at 130 returns it; the single cacheAssets
     * entry is read back at 133.
     */
    static final String RESPONSE = "{\"code\":0,\"triggerId\":\"t-1\",\"adInfos\":[" + AD + "],"
            + "\"adSdkControl\":{\"refresh\":30},\"cacheAssets\":[{\"url\":\"http://ads.example/v.mp4\",\"materialType\":3}]}";

    /**
     * Robolectric's application; the stages register receivers, fetch system services and read
     * started activities through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        System.out.println("1. Joiner proxies into the plug-in's class loader");
        // Every proxy below is joined with this one loader instance.
        PluginLoader loader = new PluginLoader();
        IPluginMimoPluginConfig config = IPluginMimoPluginConfig.Joiner.join(loader);
        config.setDebugOn(true);
        config.setValidatePair("key", "value");
        IPluginMimoNativeAd nativeAd = IPluginMimoNativeAd.Joiner.join(loader);
        System.out.println("  init -> " + nativeAd.init("app-1", "unit-1", new HostListener()));
        // The ad is loaded before getView asks for its view.
        nativeAd.load("unit-1");
        View view = nativeAd.getView(new View(app), 2, new HostBitmapCreator());
        // The casts expect an ImageView holding a BitmapDrawable; any other view throws
        // ClassCastException here.
        Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        System.out.println("  getView -> " + view.getClass().getSimpleName() + " with a " + shown.getWidth() + "x" + shown.getHeight() + " bitmap");
        System.out.println("  refresh " + nativeAd.getGlobalRefreshInterval() + " ms, circulation " + nativeAd.getCirculationMaxTime("unit-1"));
        nativeAd.destroy();
        IPluginMimoNativeAdListener.Joiner.join(loader).onAdClicked();
        System.out.println("  plug-in bitmap " + IPluginBitmapCreator.Joiner.join(loader).getBitmap("logo.png").getWidth() + " px wide");
        Bundle bundle = new Bundle();
        bundle.putString("ad", "7");
        Activity remote = IPluginActivityProxy.Joiner.join(loader).getRemoteActivity(bundle);
        System.out.println("  remote activity -> ad " + remote.getIntent().getStringExtra("ad"));
        IMediaManagerProxy media = IMediaManagerProxy.Joiner.join(loader);
        System.out.println("  play -> " + media.play("http://ads.example/v.mp4"));
        media.release("http://ads.example/v.mp4");

        System.out.println("2. Parsing");
        AdResponse response = AdResponse.parse(RESPONSE);
        System.out.println("  response trigger " + response.getTriggerId() + ", " + response.getAdInfos().length() + " ad, control "
                + response.getAdSdkControl() + ", assets " + response.getCacheAssets());
        NativeAdInfo info = NativeAdInfo.deserialize(response.getAdInfos().getString(0));
        System.out.println("  ad " + info.getTitle() + ", GDT " + info.isGDT() + ", GDT report of " + info.getGDTModel().downloadUrl);
        System.out.println("  ad written back " + info);
        System.out.println("  request " + AdRequest.deserialize("{\"upId\":\"1.11.f.1\",\"adCount\":2}").adCount + " ads, video asset "
                + CacheAssets.deserialize(response.getCacheAssets().getString(0)).isVideo());
        System.out.println("  intent " + AdIntent.deserialize(new JSONObject("{\"adType\":2,\"adInfoList\":[\"a\"]}")).toJson()
                + ", type " + AdType.valueOf(12) + ", event " + new MimoAdEvent(MimoAdEvent.TYPE_CREATE_VIEW_FAIL, info).name());

        System.out.println("3. Download and install");
        // The receiver listens for the manager's two completion actions and prints the package
        // each one names.
        IntentFilter filter = new IntentFilter(DownloadInstallManager.ACTION_DOWNLOAD_COMPLETED);
        filter.addAction(DownloadInstallManager.ACTION_INSTALL_COMPLETED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("  broadcast " + intent.getAction() + " " + intent.getStringExtra(DownloadInstallManager.EXTRA_PACKAGE_NAME));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        DownloadInstallManager manager = DownloadInstallManager.getInstance(app);
        Thread.sleep(200); // the start's restore of stored tasks runs first
        manager.enqueue(new DownloadInstallManager.Request("com.example.game", info.getDownloadUrl()));
        // An empty package name is enqueued as well; the printed request count shows how many
        // downloads the manager actually started.
        manager.enqueue(new DownloadInstallManager.Request("", info.getDownloadUrl()));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Takes the newest id, e.g. with one request the id is 0.
        long id = lastDownloadId(downloads);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        System.out.println("  download " + id + " of " + shadowOf(request).getUri() + " to " + shadowOf(request).getDestination()
                + " (" + shadowOf(downloads).getRequestCount() + " request)");
        // The shadow request is marked successful before the completion broadcast, so a status
        // query made when the broadcast arrives sees success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the queued broadcasts to their receivers now.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++, Thread.sleep(20)) {
            install = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("  installer started for " + install.getData() + " (" + install.getType() + ")");
        // Announces the package as installed, the event the manager's install completion follows.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        manager.enqueue(new DownloadInstallManager.Request("com.example.other", "http://ads.example/other.apk"));
        long pending = lastDownloadId(downloads);
        // A fresh store reads the persisted tasks the way a later start would; the loop waits up
        // to about 2 s for the pending download to be written.
        DownloadInstallTaskStore nextStart = new DownloadInstallTaskStore(app);
        for (int i = 0; i < 100 && nextStart.queryDownloadTask(pending) == null; i++) {
            Thread.sleep(20);
        }
        System.out.println("  next start restored download " + pending + ": " + nextStart.queryDownloadTask(pending).serialize());

        System.out.println("4. Kuaishou interstitial adapter");
        KSTorvaNixInterstitialAdapter adapter = new KSTorvaNixInterstitialAdapter();
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "ks-app");
        extras.put("app_name", "Demo Game");
        extras.put("position_id", "1001");
        // Loading needs app_id, app_name and position_id in the extras; the looper is idled
        // afterwards so the listener's callbacks run.
        adapter.loadInterstitialAd(app, extras, new d(), new MediationListener());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  ready " + adapter.isAdReady() + ", SDK " + adapter.getSDKVersion());
        // The adapter's b_3 field is given a fully set-up activity before show() is called.
        adapter.b_3 = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Loads again without position_id, so the listener prints the outcome of a request missing
        // that key.
        extras.remove("position_id");
        adapter.loadInterstitialAd(app, extras, new d(), new MediationListener());

        System.out.println("5. Baidu image resources");
        com.baidu.mobad.b.a.a_2 images = new com.baidu.mobad.b.a.a_2();
        // Prints the size of each of the four bitmaps the class returns.
        for (Bitmap bitmap : new Bitmap[]{images.a(), images.b(), images.c(), images.d()}) {
            System.out.println("  image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    /** The system numbers downloads from 0 on. */
    static long lastDownloadId(DownloadManager downloads) {
        // Ids run 0..count-1, so with three requests the newest is 2.
        return shadowOf(downloads).getRequestCount() - 1;
    }

    /**
     * Subclasses a Plugin type loaded by the test's own loader, not PluginLoader's copy, and hands
     * it to the plug-in.
     */
    static class HostListener extends Plugin.Listener {
    }

    static class HostBitmapCreator extends Plugin.BitmapCreator {
    }

    /**
     * Prints each mediation callback; the two-argument a also prints the error's a() and b().
     */
    static class MediationListener implements b {
        public void a(com.torvanix.f.c.a.a_2 adapter) {
            System.out.println("  mediation: loaded");
        }

        public void a(com.torvanix.f.c.a.a_2 adapter, a_2 error) {
            System.out.println("  mediation: load failed " + error.a() + " " + error.b());
        }

        public void d(com.torvanix.f.c.a.a_2 adapter) {
            System.out.println("  mediation: dismissed");
        }

        public void e(com.torvanix.f.c.a.a_2 adapter) {
            System.out.println("  mediation: clicked");
        }

        public void f(com.torvanix.f.c.a.a_2 adapter) {
            System.out.println("  mediation: video started");
        }
    }
}
