/*
 * A class loader that gives a plug-in its own copies of the api package's classes and of Plugin
 * and its nested classes. It defines them from the same class files the parent sees, so the copies
 * are types distinct from the parent's. All other names go to the parent. Any class whose name
 * starts with Plugin's full name, PluginLoader included, takes the local path.
 */
package com.xiaomi.ad.example;

import java.io.IOException;
import java.io.InputStream;

/**
 * The plug-in's class loader: it defines its own copy of com.xiaomi.ad.api and of the plug-in's
 * classes from the same class files, and asks its parent for everything else.
 */
public class PluginLoader extends ClassLoader {

    public PluginLoader() {
        super(PluginLoader.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("com.xiaomi.ad.api.") && !name.startsWith(Plugin.class.getName())) {
            return super.loadClass(name, resolve);
        }
        // The per-name lock and the findLoadedClass check make sure each name is defined only
        // once; a second defineClass for the same name would throw a LinkageError.
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            // The bytes come from the parent's resources, so the class matches the parent's but
            // belongs to this loader. An I/O failure is reported as ClassNotFoundException.
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException ex) {
                throw new ClassNotFoundException(name, ex);
            }
        }
    }
}
