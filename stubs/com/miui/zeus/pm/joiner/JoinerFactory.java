// The MiMo SDK's joiner factory, doing its plain work across class loaders: newJoinerObject builds
// the implementation that the other loader names for its own copy of an interface (a
// java.util.ServiceLoader provider there); newJoinerProxyObject makes an object of the other
// loader's copy of an interface that forwards each call to a local object.
package com.miui.zeus.pm.joiner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.ServiceLoader;

public class JoinerFactory {

    public static Object newJoinerObject(ClassLoader loader, Class<? extends IJoinerInterface> type)
            throws ClassNotFoundException {
        Iterator<?> providers = ServiceLoader.load(loader.loadClass(type.getName()), loader).iterator();
        if (!providers.hasNext()) {
            throw new ClassNotFoundException("no implementation of " + type.getName());
        }
        return providers.next();
    }

    public static Object newJoinerProxyObject(ClassLoader loader, final Class<? extends IJoinerInterface> type,
                                              final IJoinerInterface obj) throws ClassNotFoundException {
        return Proxy.newProxyInstance(loader, new Class<?>[]{loader.loadClass(type.getName())}, (proxy, method, args) -> {
            Method target = method.getDeclaringClass() == Object.class
                    ? method : type.getMethod(method.getName(), method.getParameterTypes());
            try {
                return target.invoke(obj, args);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
        });
    }
}
