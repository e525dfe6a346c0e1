/*
 * Gives host code a typed handle for media playback calls on an object that lives behind another
 * class loader. Joiner.join asks JoinerFactory for an object tied to this interface under the
 * given loader and wraps it in Proxy. Proxy forwards play, pause and release by looking up a
 * same-named method that takes one String on the object's runtime class, then invoking it
 * reflectively. No method is cached, so each call repeats the lookup and every reflection failure
 * reaches the caller as a checked exception.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IMediaManagerProxy extends IJoinerInterface {
    boolean play(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    boolean pause(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void release(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    final class Joiner {
        public static IMediaManagerProxy join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // A null result from the factory would make the Proxy constructor throw
            // NullPointerException at getClass.
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IMediaManagerProxy.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IMediaManagerProxy {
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
            public boolean play(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // getDeclaredMethod sees only methods declared directly on the runtime class, not
                // inherited ones. The Boolean result is unboxed, so a null or non-Boolean return
                // throws instead of yielding false.
                return (boolean) mJoinerClass.getDeclaredMethod("play", String.class).invoke(mJoiner, url);
            }

            @Override
            public boolean pause(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                return (boolean) mJoinerClass.getDeclaredMethod("pause", String.class).invoke(mJoiner, url);
            }

            @Override
            public void release(String url) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("release", String.class).invoke(mJoiner, url);
            }
        }
    }
}
