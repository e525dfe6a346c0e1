/*
 * Lets host code ask an object loaded through another class loader for an Activity built from a
 * Bundle. Joiner.join obtains that object from JoinerFactory for this interface and wraps it in
 * Proxy, which calls the object's own getRemoteActivity(Bundle) by reflection on each call.
 */
package com.xiaomi.ad.api;

import android.app.Activity;
import android.os.Bundle;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IPluginActivityProxy extends IJoinerInterface {
    Activity getRemoteActivity(Bundle bundle) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    final class Joiner {
        public static IPluginActivityProxy join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IPluginActivityProxy.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IPluginActivityProxy {
            private Object mJoiner;
            private Class mJoinerClass;
            @SuppressWarnings("unused")
            private ClassLoader mJoinerClassLoader;

            private Proxy(Object target) {
                mJoiner = target;
                // The runtime class is captured once here and every lookup goes against it, so the
                // target method must be declared on that exact class rather than inherited.
                mJoinerClass = mJoiner.getClass();
                mJoinerClassLoader = mJoinerClass.getClassLoader();
            }

            @Override
            public Activity getRemoteActivity(Bundle bundle)
                    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The cast lets a null result through as null, but any other non-Activity result
                // throws ClassCastException. An exception thrown inside the target arrives wrapped
                // in InvocationTargetException.
                return (Activity) mJoinerClass.getDeclaredMethod("getRemoteActivity", Bundle.class).invoke(mJoiner, bundle);
            }
        }
    }
}
