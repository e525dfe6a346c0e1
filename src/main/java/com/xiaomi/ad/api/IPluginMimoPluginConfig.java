/*
 * Passes configuration settings to an object loaded through another class loader. Joiner.join
 * obtains that object from JoinerFactory for this interface and wraps it in Proxy. Each Proxy
 * setter finds the same-named method with the same parameter types on the object's runtime class
 * and invokes it with the caller's values. Nothing is stored on the host side, so every value
 * reaches only the target, and a missing or renamed target method surfaces as
 * NoSuchMethodException on the call that needs it.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IPluginMimoPluginConfig extends IJoinerInterface {
    void setDebugOn(boolean debugOpen) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setStagingOn(boolean stagingOpen) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setValidatePair(String key, String value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setSdkVersion(String sdkVersion) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setVersion(String versionName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    final class Joiner {
        public static IPluginMimoPluginConfig join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // A null object from the factory would throw NullPointerException in the Proxy
            // constructor.
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IPluginMimoPluginConfig.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IPluginMimoPluginConfig {
            private Object mJoiner;
            private Class mJoinerClass;
            @SuppressWarnings("unused")
            private ClassLoader mJoinerClassLoader;

            private Proxy(Object target) {
                mJoiner = target;
                // Lookups use only this runtime class, so setters inherited from a superclass of
                // the target are not found.
                mJoinerClass = mJoiner.getClass();
                mJoinerClassLoader = mJoinerClass.getClassLoader();
            }

            @Override
            public void setDebugOn(boolean debugOpen) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // boolean.class matches only a primitive boolean parameter. invoke boxes the flag
                // and the target receives it unboxed.
                mJoinerClass.getDeclaredMethod("setDebugOn", boolean.class).invoke(mJoiner, debugOpen);
            }

            @Override
            public void setStagingOn(boolean stagingOpen) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("setStagingOn", boolean.class).invoke(mJoiner, stagingOpen);
            }

            @Override
            public void setValidatePair(String key, String value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // Key and value are passed in that order to a (String, String) method. Either may
                // be null and is forwarded as is.
                mJoinerClass.getDeclaredMethod("setValidatePair", String.class, String.class).invoke(mJoiner, key, value);
            }

            @Override
            public void setSdkVersion(String sdkVersion) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("setSdkVersion", String.class).invoke(mJoiner, sdkVersion);
            }

            @Override
            public void setVersion(String versionName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // Each call repeats the reflective lookup; nothing is cached between setter calls.
                mJoinerClass.getDeclaredMethod("setVersion", String.class).invoke(mJoiner, versionName);
            }
        }
    }

}
