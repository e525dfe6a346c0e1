/*
 * Defines the ad event callbacks and lets host code call them on an object loaded through another
 * class loader. Joiner.join gets that object from JoinerFactory for this interface and wraps it in
 * Proxy. Proxy maps each callback to the same-named method with the same parameter list on the
 * object's runtime class and invokes it reflectively. IPluginMimoNativeAd.init passes its
 * listener, with this interface's class, to JoinerFactory.newJoinerProxyObject before handing the
 * result to its target. Callers typed against the interface must still handle the
 * ClassNotFoundException and InstantiationException declared on the onAdLoadSucceeded overloads,
 * even though Proxy does not throw them.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IPluginMimoNativeAdListener extends IJoinerInterface {
    /**
     * Called when ad is requested successfully.
     */
    @Deprecated
    void onAdLoadSucceeded()
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /**
     * @param count： the number of ad returned
     */
    @Deprecated
    void onAdLoadSucceeded(int count)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /**
     *
     * @param count： the number of ad returned
     * @param appId： the id of this ad
     */
    void onAdLoadSucceeded(int count, String appId)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /**
     * Called when ad is requested failed.
     */
    void onAdLoadFailed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Called when ad has been impressed.
     */
    void onAdImpressed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Called when ad has been clicked.
     */
    void onAdClicked() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Called when closing action triggered.
     */
    void onAdClosed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Called back to notify about other events.
     *
     * @param eventType：the type of the event
     */
    void onOtherEvent(int eventType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * 激励视频激活
     *
     */
    void onnStimulateSuccess() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;


    final class Joiner {
        public static IPluginMimoNativeAdListener join(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Each join call builds a new Proxy.
            return new Proxy(newJoinerObject(classLoader));
        }

        private static Object newJoinerObject(ClassLoader classLoader)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IPluginMimoNativeAdListener.class);
        }

        private static Object newProxyObject(
                ClassLoader classLoader,
                Class<? extends IJoinerInterface> clazz,
                IJoinerInterface obj)
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, clazz, obj);
        }

        private static class Proxy implements IPluginMimoNativeAdListener {
            private Object mJoiner;
            private Class mJoinerClass;
            @SuppressWarnings("unused")
            private ClassLoader mJoinerClassLoader;

            /**
             * A null target throws NullPointerException at getClass, so a Proxy never exists
             * without a target.
             */
            private Proxy(Object target) {
                mJoiner = target;
                mJoinerClass = mJoiner.getClass();
                mJoinerClassLoader = mJoinerClass.getClassLoader();
            }

            @Override
            public void onAdLoadSucceeded()
                    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // With no parameter types given, only the zero-argument onAdLoadSucceeded matches.
                // Each of the three overloads is found by its exact parameter list, so a missing
                // overload on the target shows up only when its entry point is called, as
                // NoSuchMethodException.
                mJoinerClass.getDeclaredMethod("onAdLoadSucceeded").invoke(mJoiner);
            }

            @Override
            public void onAdLoadSucceeded(int adCount)
                    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // invoke boxes the count and the target receives it as a primitive int parameter.
                // A target that declares Integer instead would not be found.
                mJoinerClass.getDeclaredMethod("onAdLoadSucceeded", int.class).invoke(mJoiner, adCount);
            }

            @Override
            public void onAdLoadSucceeded(int adCount, String placeAppId)
                    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // Both arguments are forwarded in order, count first, matching the (int, String)
                // signature. A null String is passed through unchanged.
                mJoinerClass.getDeclaredMethod("onAdLoadSucceeded", int.class, String.class).invoke(mJoiner, adCount, placeAppId);
            }

            @Override
            public void onAdLoadFailed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // Exceptions the target throws arrive wrapped in InvocationTargetException, and
                // getCause returns the original.
                mJoinerClass.getDeclaredMethod("onAdLoadFailed").invoke(mJoiner);
            }

            @Override
            public void onAdImpressed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("onAdImpressed").invoke(mJoiner);
            }

            @Override
            public void onAdClicked() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("onAdClicked").invoke(mJoiner);
            }

            @Override
            public void onAdClosed() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("onAdClosed").invoke(mJoiner);
            }

            @Override
            public void onOtherEvent(int eventType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The event code is forwarded unchanged; this layer gives no meaning to its
                // values.
                mJoinerClass.getDeclaredMethod("onOtherEvent", int.class).invoke(mJoiner, eventType);
            }

            @Override
            public void onnStimulateSuccess() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The lookup string must match the target's method name exactly, double n
                // included, or the call fails with NoSuchMethodException.
                mJoinerClass.getDeclaredMethod("onnStimulateSuccess").invoke(mJoiner);
            }
        }
    }
}
