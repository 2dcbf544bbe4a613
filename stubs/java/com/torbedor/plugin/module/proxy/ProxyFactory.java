// Stand-in for the plugin framework's proxy factory, which cannot be had here: it instantiates the class itself.
package com.torbedor.plugin.module.proxy;

public class ProxyFactory {

    public static <T> T createProxy(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
