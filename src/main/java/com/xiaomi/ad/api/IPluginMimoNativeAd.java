/*
 * Drives native ads through an object loaded behind another class loader. Joiner.join gets that
 * object from JoinerFactory and wraps it in Proxy, which forwards every call by reflective lookup
 * on the object's runtime class. The two methods that take host callbacks, init and getView, first
 * pass the callback through JoinerFactory.newJoinerProxyObject with the target's loader. They then
 * look up the callback interface under that same loader, because the target's method signature
 * names the interface as that loader sees it.
 */
package com.xiaomi.ad.api;

import android.view.View;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IPluginMimoNativeAd extends IJoinerInterface {
    String init(String appId, String nativeAdUnitIds, IPluginMimoNativeAdListener listener)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    void load(String placementId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    View getView(View contentView, int position, IPluginBitmapCreator bitmapCreator)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    long getGlobalRefreshInterval() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    int getCirculationMaxTime(String placementId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void recycleResourceForSliderAd(int position) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void destroy() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    final class Joiner {
        public static IPluginMimoNativeAd join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IPluginMimoNativeAd.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IPluginMimoNativeAd {
            private Object mJoiner;
            private Class mJoinerClass;
            /**
             * Unlike in the other proxies, this loader is actually read: init and getView use it
             * to build callback wrappers and to resolve the callback interface.
             */
            private ClassLoader mJoinerClassLoader;

            private Proxy(Object target) {
                mJoiner = target;
                mJoinerClass = mJoiner.getClass();
                mJoinerClassLoader = mJoinerClass.getClassLoader();
            }

            @Override
            public String init(String appId, String nativeAdUnitIds, IPluginMimoNativeAdListener listener)
                    throws ClassNotFoundException, IllegalAccessException, InstantiationException,
                    NoSuchMethodException, InvocationTargetException {
                // The target is handed the object that newJoinerProxyObject returns rather than
                // the host listener. Method.invoke throws IllegalArgumentException if that object
                // is not an instance of the parameter type loaded on the next line.
                Object proxyObject = Joiner.newProxyObject(mJoinerClassLoader, IPluginMimoNativeAdListener.class, listener);
                // The host's own IPluginMimoNativeAdListener.class may be a different Class object
                // from the target's, so looking up init with it could fail with
                // NoSuchMethodException. The canonical name works as the binary name loadClass
                // expects only because the interface is top-level.
                Class listenerClass = mJoinerClassLoader.loadClass(IPluginMimoNativeAdListener.class.getCanonicalName());
                Object object = mJoinerClass.getDeclaredMethod("init", String.class, String.class, listenerClass)
                        .invoke(mJoiner, appId, nativeAdUnitIds, proxyObject);
                // Any result that is not a String, null included, comes back as null. For example,
                // a returned Integer yields null rather than an exception.
                return object instanceof String ? (String) object : null;
            }

            @Override
            public void load(String placementId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("load", String.class).invoke(mJoiner, placementId);
            }

            @Override
            public View getView(View contentView, int position, IPluginBitmapCreator bitmapCreator)
                    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
                // Same wrapping as in init: the bitmap creator is converted with the target's
                // loader, and its interface is resolved there so the getView signature matches.
                Object proxyObject = Joiner.newProxyObject(mJoinerClassLoader, IPluginBitmapCreator.class, bitmapCreator);
                Class bitmapCreatorClass = mJoinerClassLoader.loadClass(IPluginBitmapCreator.class.getCanonicalName());
                return (View) mJoinerClass.getDeclaredMethod("getView", View.class, int.class, bitmapCreatorClass)
                        .invoke(mJoiner, contentView, position, proxyObject);
            }

            @Override
            public long getGlobalRefreshInterval() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The Object result is cast through Long and unboxed, so the target must return a
                // long. A null result throws NullPointerException and any other type throws
                // ClassCastException.
                return (long) mJoinerClass.getDeclaredMethod("getGlobalRefreshInterval").invoke(mJoiner);
            }

            @Override
            public int getCirculationMaxTime(String placementId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The result is unboxed the same way, through Integer.
                return (int) mJoinerClass.getDeclaredMethod("getCirculationMaxTime", String.class).invoke(mJoiner, placementId);
            }

            @Override
            public void recycleResourceForSliderAd(int position) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // int.class matches only a primitive int parameter on the target.
                mJoinerClass.getDeclaredMethod("recycleResourceForSliderAd", int.class).invoke(mJoiner, position);
            }

            @Override
            public void destroy() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("destroy").invoke(mJoiner);
            }
        }
    }
}
