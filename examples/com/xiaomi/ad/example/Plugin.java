/*
 * Implements the plug-in API's interfaces with minimal behaviour: every call that matters prints
 * itself through log(), which names the object's class and the class of the loader that defined
 * it. NativeAd keeps the listener handed to init and calls its three-argument onAdLoadSucceeded
 * from load, so a host listener is invoked from plug-in code. getView asks the host's
 * IPluginBitmapCreator for a bitmap and wraps it in an ImageView. The other classes only log and
 * return fixed values: true from play and pause, a blank bitmap of the asked size, and an Activity
 * that carries the given bundle.
 */
package com.xiaomi.ad.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.api.IPluginActivityProxy;
import com.xiaomi.ad.api.IPluginBitmapCreator;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;
import com.xiaomi.ad.api.IPluginMimoPluginConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * The plug-in's part: the implementations that PluginLoader builds (named in
 * META-INF/services); each call says which class and class loader it runs in.
 */
public class Plugin {

    /**
     * Uses getClassLoader() on the object's class, so it expects a class from an application
     * loader; a class from the bootstrap loader would give null and throw here.
     */
    static void log(Object self, String call) {
        System.out.println("  " + self.getClass().getSimpleName() + " in " + self.getClass().getClassLoader().getClass().getSimpleName() + ": " + call);
    }

    public static class NativeAd implements IPluginMimoNativeAd {
        /**
         * Set only by init, so load before init throws NullPointerException.
         */
        private IPluginMimoNativeAdListener listener;

        public String init(String appId, String nativeAdUnitIds, IPluginMimoNativeAdListener listener) {
            this.listener = listener;
            return "ready " + appId + " " + nativeAdUnitIds;
        }

        public void load(String placementId) {
            log(this, "load " + placementId + ", calls the host's listener back");
            try {
                // Reports one ad for the placement; the callback's reflective checked exception is
                // wrapped in IllegalStateException because load declares none.
                listener.onAdLoadSucceeded(1, placementId);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }

        public View getView(View contentView, int position, IPluginBitmapCreator bitmapCreator)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // The view is made with the content view's context, so contentView must not be null.
            ImageView view = new ImageView(contentView.getContext());
            // The file name comes from the position, e.g. position 2 asks for "ad-2.png" at 64 by
            // 32.
            view.setImageBitmap(bitmapCreator.getBitmap("ad-" + position + ".png", 64, 32));
            return view;
        }

        public long getGlobalRefreshInterval() {
            return 30000L;
        }

        /**
         * The same value, 3, for every placement; placementId is not read.
         */
        public int getCirculationMaxTime(String placementId) {
            return 3;
        }

        public void recycleResourceForSliderAd(int position) {
            log(this, "recycleResourceForSliderAd " + position);
        }

        public void destroy() {
            log(this, "destroy");
        }
    }

    public static class Listener implements IPluginMimoNativeAdListener {
        public void onAdLoadSucceeded() {
            log(this, "onAdLoadSucceeded");
        }

        public void onAdLoadSucceeded(int count) {
            log(this, "onAdLoadSucceeded " + count);
        }

        public void onAdLoadSucceeded(int count, String appId) {
            log(this, "onAdLoadSucceeded " + count + " " + appId);
        }

        public void onAdLoadFailed() {
            log(this, "onAdLoadFailed");
        }

        public void onAdImpressed() {
            log(this, "onAdImpressed");
        }

        public void onAdClicked() {
            log(this, "onAdClicked");
        }

        public void onAdClosed() {
            log(this, "onAdClosed");
        }

        public void onOtherEvent(int eventType) {
            log(this, "onOtherEvent " + eventType);
        }

        public void onnStimulateSuccess() {
            log(this, "onnStimulateSuccess");
        }
    }

    public static class BitmapCreator implements IPluginBitmapCreator {
        public Bitmap getBitmap(String path) {
            // The one-argument form asks for 16 by 16.
            return getBitmap(path, 16, 16);
        }

        public Bitmap getBitmap(String path, int screenWidth, int screenHeight) {
            log(this, "getBitmap " + path);
            // The path is only logged; the bitmap is blank at the given size, and
            // Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
            // less.
            return Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public static class ActivityProxy implements IPluginActivityProxy {
        public Activity getRemoteActivity(Bundle bundle) {
            // The Activity is constructed directly, not started, so it has only the intent set
            // here, whose extras are the given bundle.
            Activity activity = new Activity();
            activity.setIntent(new Intent().putExtras(bundle));
            return activity;
        }
    }

    public static class MediaManager implements IMediaManagerProxy {
        /**
         * Nothing is played; play and pause always report success.
         */
        public boolean play(String url) {
            log(this, "play " + url);
            return true;
        }

        public boolean pause(String url) {
            log(this, "pause " + url);
            return true;
        }

        public void release(String url) {
            log(this, "release " + url);
        }
    }

    public static class Config implements IPluginMimoPluginConfig {
        public void setDebugOn(boolean debugOpen) {
            log(this, "setDebugOn " + debugOpen);
        }

        public void setStagingOn(boolean stagingOpen) {
            log(this, "setStagingOn " + stagingOpen);
        }

        public void setValidatePair(String key, String value) {
            log(this, "setValidatePair " + key + "=" + value);
        }

        public void setSdkVersion(String sdkVersion) {
            log(this, "setSdkVersion " + sdkVersion);
        }

        public void setVersion(String versionName) {
            log(this, "setVersion " + versionName);
        }
    }
}
