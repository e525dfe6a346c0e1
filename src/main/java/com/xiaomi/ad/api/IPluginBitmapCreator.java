/*
 * Exposes bitmap creation from an object loaded behind another class loader. Joiner.join builds
 * that object through JoinerFactory for this interface and wraps it in Proxy. Each of Proxy's two
 * getBitmap overloads looks up the matching getBitmap on the object's runtime class and invokes
 * it. IPluginMimoNativeAd.getView also hands an instance of this interface to
 * JoinerFactory.newJoinerProxyObject before passing the result on to its own target.
 */
package com.xiaomi.ad.api;

import android.graphics.Bitmap;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IPluginBitmapCreator extends IJoinerInterface {
    Bitmap getBitmap(String path) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    Bitmap getBitmap(String path, int screenWidth, int screenHeight) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    final class Joiner {
        public static IPluginBitmapCreator join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IPluginBitmapCreator.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IPluginBitmapCreator {
            private Object mJoiner;
            private Class mJoinerClass;
            @SuppressWarnings("unused")
            private ClassLoader mJoinerClassLoader;

            private Proxy(Object target) {
                mJoiner = target;
                mJoinerClass = mJoiner.getClass();
                mJoinerClassLoader = mJoinerClass.getClassLoader();
            }

            @Override
            public Bitmap getBitmap(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // Looking up by the exact parameter list picks the one-String overload, so the
                // three-argument target method is never reached from here.
                return (Bitmap) mJoinerClass.getDeclaredMethod("getBitmap", String.class)
                        .invoke(mJoiner, url);
            }

            @Override
            public Bitmap getBitmap(String url, int screenWidth, int screenHeight) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // int.class matches only primitive int parameters, not Integer. invoke boxes the
                // two sizes and the target unboxes them, so a target declared with Integer
                // parameters would fail the lookup with NoSuchMethodException.
                return (Bitmap) mJoinerClass.getDeclaredMethod("getBitmap", String.class, int.class, int.class)
                        .invoke(mJoiner, url, screenWidth, screenHeight);
            }
        }
    }
}
